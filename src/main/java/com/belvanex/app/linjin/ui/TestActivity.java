/*
 * Picks an image and shows it. The button asks ActivityBuilder's image screen for a picture named
 * test.png under request code 33. onActivityResult then reads the returned path and displays a
 * scaled bitmap of that file.
 */
package com.belvanex.app.linjin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.BitmapUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.test_activity)
public class TestActivity extends BaseSimpleTopbarActivity {
	
	@BindView(id = R.id.iv)
	private ImageView ivImg;
	
	@BindView(id = R.id.btn, click = true, clickEvent = "onTakePhotoClick")
	private Button btnTakePhoto;
	
	@Override
	protected String getTitleName() {
		return "测试";
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
	}
	
	protected void onTakePhotoClick(View v) {
		ActivityBuilder.toGetImageView(this, 0, true, "test.png", 33);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result for request 33 with RESULT_OK and non-null data is handled. An empty or
		// missing path shows a failure toast instead of an image.
		if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
			String path = data.getStringExtra("path");
			System.out.println("=======path : " + path + "========");
			if (TextUtils.isEmpty(path)) {
				Toast.makeText(this, "图像获取失败", Toast.LENGTH_SHORT).show();
			} else {
				setImage(path);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void setImage(String path) {
		// BitmapUtils loads the file scaled with 725 and 825 as its size arguments before the view
		// shows it.
		Bitmap bmp = BitmapUtils.resizeBitmap(path, 725, 825);
		ivImg.setImageBitmap(bmp);
	}

}
