/*
 * Shows a one-time guide overlay for the butler list screen. The constructor inflates it from a
 * ViewStub, sets the top bar title, and styles the right-hand action text with an icon. Tapping
 * the "known" button hides the overlay and saves in preferences that the guide has run. If a
 * ticket was set beforehand through setRegisterTicketPresent, the tap also opens a ticket dialog.
 */
package com.belvanex.app.linjin.ui.view.bullet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.widget.TicketObtainDialog;

public class ButlerTalkGuideController {

	private final View guideView;
	
	/**
	 * Read only when the guide is dismissed, so it has to be set before the user taps the button.
	 */
	private MyTicketBo registerTicketPresent = null;

	public ButlerTalkGuideController(ViewStub guideStub) {
		// A ViewStub can be inflated only once, so create only one controller per stub.
		guideView = guideStub.inflate();

		TopbarLayout topbar = (TopbarLayout) guideView
				.findViewById(R.id.topbar_layout);
		topbar.setTitle("管家");

		topbar.changeBackImageStatus(true);
		
		guideView.findViewById(R.id.iv_guide_known).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						guideView.setVisibility(View.GONE);
						LinjinPref.setGuideRunned(guideView.getContext(), "butlerList", true);
						
						if(null != registerTicketPresent){
							final TicketObtainDialog dilog = new TicketObtainDialog(v.getContext(), registerTicketPresent);
							dilog.show();
						}
					}
				});

		final TextView tvPriceOrg = (TextView) guideView.findViewById(R.id.tv_butler_talk_goods_price_org);
		tvPriceOrg.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);

		final TextView tvTopbarRight = topbar.getOperateText();

		final Context c = topbar.getContext();
		final Drawable d = c.getResources().getDrawable(R.drawable.icon_butler_talk_cell);
		// setCompoundDrawables uses the bounds exactly as set, so they are set here to the
		// drawable's minimum size; without them the icon would not show at a usable size.
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		tvTopbarRight.setCompoundDrawablePadding(4);
		tvTopbarRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvTopbarRight.setTextColor(Color.parseColor("#09b548"));
		tvTopbarRight.setCompoundDrawables(d, null, null, null);

		topbar.changeOperateText("慕和南道");
	}
	
	public void setRegisterTicketPresent(MyTicketBo ticket){
		registerTicketPresent = ticket;
	}

	public void show() {
		guideView.setVisibility(View.VISIBLE);
	}
}
