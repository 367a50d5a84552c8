/*
 * A zoomable full-screen photo with a progress spinner, loaded through Universal Image Loader. The
 * constructors inflate the layout into this view and inject the spinner and PhotoView. fillView
 * then starts an asynchronous load of the large image. Because this view acts as the loading
 * listener, each callback shows or hides the spinner as the load begins, fails, completes or is
 * cancelled.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvanex.app.linjin.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewLayout extends RelativeLayout implements ImageLoadingListener {
    @BindView(id = R.id.loading)
    private ProgressBar loadingBar;

    @BindView(id = R.id.photoview)
    private PhotoView photoView;

    /**
     * The default image covers the loading, empty-URI and failed cases. RGB_565 uses two bytes per
     * pixel instead of four. NONE_SAFE keeps the original size unless it exceeds the loader's
     * limits. The view is reset before each load, results are cached in memory and on disk, and
     * EXIF orientation is honoured.
     */
    public static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.app_img_default)
            .showImageForEmptyUri(R.drawable.app_img_default)
            .showImageOnFail(R.drawable.app_img_default)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();

    public PhotoViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PhotoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoViewLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children directly to this RelativeLayout.
        inflater.inflate(R.layout.layout_photoview, this, true);

        // Must run after inflation, because the bound ids are looked up among the children just
        // added.
        AnnotateUtil.initBindView(this, this);

    }

    public void fillView(String smallImage, String largeImage) {

        Context context = PhotoViewLayout.this.getContext();
        // A loader is obtained from the helper on each call, using this view's context.
        ImageLoader imageLoader = ImageLoaderUtils.createImageLoader(context);
        // Only the large image is displayed; this view is the listener, so the spinner follows the
        // load state.
        imageLoader.displayImage(largeImage, photoView, OPTIONS, this);

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        loadingBar.setVisibility(View.GONE);
    }

}
