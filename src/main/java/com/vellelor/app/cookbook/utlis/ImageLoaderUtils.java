/*
 * Builds the shared display options and configures the process-wide ImageLoader singleton. Images
 * must not be displayed before initialization; createImageLoader initializes lazily on first use,
 * so callers can rely on it instead of calling initImageLoader themselves. OPTIONS becomes the
 * default for display calls that pass no options.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.vellelor.app.cookbook.R;

/**
 * universal-image-loader 的初始化与获取
 */
public class ImageLoaderUtils {

    /**
     * 通用图片显示选项：加载中、空地址和失败时显示默认图，内存和磁盘都缓存
     */
    public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_img_default)
            .showImageForEmptyUri(R.drawable.app_img_default)
            .showImageOnFail(R.drawable.app_img_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /**
     * 初始化全局的 ImageLoader，在 Application.onCreate 中调用一次
     */
    public static void initImageLoader(Context context) {
        // Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2); only one decoded size per
        // URI is kept in memory; the disk cache holds up to 52,428,800 bytes under MD5 file names;
        // LIFO serves the newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(OPTIONS)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 返回全局的 ImageLoader，尚未初始化时先初始化
     */
    public static ImageLoader createImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // The application context is passed so that the singleton does not hold on to an
            // Activity given by the caller.
            initImageLoader(context.getApplicationContext());
        }
        return imageLoader;
    }
}
