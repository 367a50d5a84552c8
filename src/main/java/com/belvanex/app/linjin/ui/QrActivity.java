/*
 * Shows a full-window image decoded from the byte array in the intent's "byte" extra, or a failure
 * toast when the extra is missing; tapping the image closes the screen.
 */
package com.belvanex.app.linjin.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvanex.app.linjin.R;

public class QrActivity extends Activity implements OnClickListener{
	private ImageView qr_code_image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr_code);
		super.onCreate(savedInstanceState);
		
		qr_code_image = (ImageView) findViewById(R.id.qr_code_image);

		byte[] by = getIntent().getByteArrayExtra("byte");

		if (by != null) {
			// decodeByteArray returns null for bytes it cannot decode, which leaves the image view
			// empty.
			Bitmap bt = BitmapFactory.decodeByteArray(by, 0, by.length);

			qr_code_image.setImageBitmap(bt);
		} else {
			Toast.makeText(QrActivity.this, "打开失败", Toast.LENGTH_SHORT).show();
		}

		qr_code_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		finish();
	}

}
