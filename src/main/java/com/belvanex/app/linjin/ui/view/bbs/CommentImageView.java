/*
 * Image view that loads a remote image through Universal Image Loader and acts as its own loading
 * listener. Once the bitmap arrives, the view resizes itself to it, scaled down to the screen
 * width with the aspect ratio kept. Both fill methods use the same display options and differ only
 * in where the URL comes from.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.util.LinjinConstants;

public class CommentImageView extends ImageView implements ImageLoadingListener {

	/**
	 * Screen width in pixels, read once at construction; loaded images wider than this are scaled
	 * down to it.
	 */
	private int maxWidth;

	public CommentImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public CommentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CommentImageView(Context context) {
		super(context);
		initView(context, null);
	}

	private void initView(Context context, AttributeSet attrs) {
		
		maxWidth = AndroidUtils.getScreenWidthByContext(context);
	}

	/**
	 * 填充图片内容
	 * 
	 * @param bo 图片信息
	 */
	public void fillView(PicBo bo) {
		Context context = getContext();

		ImageLoaderUtils.createImageLoader(context).displayImage(bo.url, this, LinjinConstants.FIND_IMAGE_OPTIONS, this);
	}

	
	/**
	 * 填充图片内容
	 * 
	 * @param url 图片地址
	 */
	public void fillGoodsDetailView(String url) {
		Context context = getContext();

		ImageLoaderUtils.createImageLoader(context).displayImage(url, this,
				LinjinConstants.FIND_IMAGE_OPTIONS, this);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		// Images no wider than the screen keep their pixel size (rate 1). A 2160×1000 bitmap on a
		// 1080 px screen gives rate 2, so the view becomes 1080×500. The view needs layout params,
		// that is a parent, for this to work.
		if (loadedImage != null) {
			int width = loadedImage.getWidth(), height = loadedImage.getHeight();
			float rate = 1;
			if (width > maxWidth) {
				rate = width * 1.0f / maxWidth;
				width = maxWidth;
			}

			height = (int) (height / rate);
			getLayoutParams().width = width;
			getLayoutParams().height = height;
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
