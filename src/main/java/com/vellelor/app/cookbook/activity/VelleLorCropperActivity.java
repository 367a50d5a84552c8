/*
 * Shows the image file named in the launching intent inside a CropImageView. The bitmap is loaded
 * scaled to fit the screen width and the screen height minus the top bar.
 */
package com.vellelor.app.cookbook.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.edmodo.cropper.CropImageView;
import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.BitmapUtils;

public class VelleLorCropperActivity extends Activity{
	public static final String PARAM_IMAGEFILEPATH = "imagefilepath";
    public static final String PARAM_IMAGESIZE = "imagesize";

	private String imagePath;
	private int imageSize;
	private int maxWidth;
	private int maxHeight;
	private CropImageView cropImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.imagePath = getIntent().getStringExtra(PARAM_IMAGEFILEPATH);
		this.imageSize = getIntent().getIntExtra(PARAM_IMAGESIZE, 0);
		
		maxWidth = AndroidUtils.getScreenWidthByContext(this);
		// The top bar height is taken off the usable height; for example a 1920-pixel screen with
		// a 144-pixel bar gives 1776.
		maxHeight = AndroidUtils.getScreenHeightByContext(this) 
				- getResources().getDimensionPixelOffset(R.dimen.topbar_height);
	
		setContentView(R.layout.activity_cropper);
		this.cropImageView = (CropImageView) findViewById(R.id.cropview);
		
		// The image is decoded within the maximum size worked out above before it is shown.
		Bitmap b = BitmapUtils.resizeBitmap(imagePath, maxWidth, maxHeight);
		this.cropImageView.setImageBitmap(b);
	}
}
