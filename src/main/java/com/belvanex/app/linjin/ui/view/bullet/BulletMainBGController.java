/*
 * Switches the bullet main screen between its normal title and a call mode by setting the
 * visibility of three views, which are looked up once from the activity in the constructor, so the
 * activity's layout must already be set.
 */
package com.belvanex.app.linjin.ui.view.bullet;

import android.app.Activity;
import android.view.View;

import com.belvanex.app.linjin.R;

/**
 * bullet主界面背景
 *
 */
public class BulletMainBGController {

    private final View mainHintLayout;
    private final View callHintLayout;
    private final View callLayerLayout;

    public BulletMainBGController(Activity act) {
        this.mainHintLayout = act.findViewById(R.id.llt_bullet_title);
        this.callHintLayout = act.findViewById(R.id.iv_bullet_call_title);

        this.callLayerLayout = act.findViewById(R.id.view_bullet_call_bg);
    }

    /**
     * 开启拨打电话模式
     * 
     * @param isCallEnable
     */
    public void setCallEnable(boolean isCallEnable) {
        // Each branch shows the title and the call views in opposite states, so only one of the
        // two hints is visible at a time, and the call layer always matches the call hint.
        if (isCallEnable) {
            mainHintLayout.setVisibility(View.GONE);
            callHintLayout.setVisibility(View.VISIBLE);

            callLayerLayout.setVisibility(View.VISIBLE);
        } else {
            mainHintLayout.setVisibility(View.VISIBLE);
            callHintLayout.setVisibility(View.GONE);

            callLayerLayout.setVisibility(View.GONE);
        }
    }

}
