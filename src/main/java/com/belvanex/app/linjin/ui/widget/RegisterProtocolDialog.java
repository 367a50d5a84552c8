/*
 * Shows the user-agreement layout as a dialog that closes on a tap outside it.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.belvanex.app.linjin.R;

public class RegisterProtocolDialog extends Dialog {

	public RegisterProtocolDialog(Context context) {
		super(context, R.style.CustomDialog);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.activity_user_agreement);
		// A tap anywhere on the root layout, including inside the content, also closes it.
		findViewById(R.id.rlt_root).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});
	}
}
