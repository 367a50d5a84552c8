/*
 * Evicts one image URL from both caches of the given ImageLoader, so the next display of that URL
 * fetches it again.
 */
package com.vellelor.app.cookbook.utlis;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * ImageLoader 缓存操作
 */
public class ImageLoaderCacheUtils {

    /**
     * 从内存缓存和磁盘缓存中删除该地址的图片，下次显示时重新下载
     */
    public static void removeCache(String url, ImageLoader imageLoader) {
        MemoryCacheUtils.removeFromCache(url, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(url, imageLoader.getDiskCache());
    }
}
