/*
 * Shows a full-width dialog at the bottom of the screen with camera, album and cancel buttons.
 * Button clicks go through onClick to three empty hook methods meant to be overridden. Tapping the
 * outer container dismisses the dialog and also finishes the owning Activity with a fade
 * transition.
 */
package com.vellelor.app.cookbook.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.vellelor.app.cookbook.R;

public class TakePhotoDialog extends Dialog implements View.OnClickListener {
	/**
	 * onClick compares the clicked view's id against these.
	 */
	private final int photo_id = R.id.btn_dialog_photo;
	private final int album_id = R.id.btn_dialog_album;
	private final int cancel_id = R.id.btn_dialog_cancel;
	/**
	 * Kept so that a tap on the outer container can finish this Activity.
	 */
	private Activity context;
	private Button btn_camera;
	private Button btn_album;
	private Button btn_photocancel;

	public TakePhotoDialog(Activity context) {
		super(context, R.style.photodialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_take_photo);

		initDialogView();
	}

	private void initDialogView() {
		this.setCanceledOnTouchOutside(true);
		findViewById(R.id.llt_dialog).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TakePhotoDialog.this.dismiss();
						// overridePendingTransition is called right after finish, so the Activity
						// exit uses the platform fade animations.
						context.finish();
						context.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});

		btn_camera = (Button) findViewById(R.id.btn_dialog_photo);
		btn_camera.setOnClickListener(this);
		btn_album = (Button) findViewById(R.id.btn_dialog_album);
		btn_album.setOnClickListener(this);
		btn_photocancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btn_photocancel.setOnClickListener(this);

		// Window attributes are changed after the content is set and applied with setAttributes,
		// anchoring the dialog at the bottom at full screen width.
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Empty by default; callers override these hooks to act on each choice.
	 */
	public void onTakePhotoClick() {
	}

	public void onSelectAlbumClick() {
	}

	public void onCancelDialog() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == photo_id) {
			onTakePhotoClick();
		} else if (v.getId() == album_id) {
			onSelectAlbumClick();
		} else {
			// Any other view sends its click here, including the cancel button. This hook does not
			// dismiss the dialog itself.
			onCancelDialog();
		}
	}
}
