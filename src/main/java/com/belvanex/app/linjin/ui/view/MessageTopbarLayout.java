/*
 * A top bar for message screens with a back or logo image, a title and one optional action image.
 * The base class inflates the annotated layout and injects the views. No click behaviour is wired
 * here, so callers reach the back image through its getter and attach the action through
 * setOperateImg01.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_message_topbar)
public class MessageTopbarLayout extends VelleLorRelativeLayout {

    @BindView(id = R.id.img_back_logo)
    protected ImageView backOrLogoImg;

    @BindView(id = R.id.operate_img_01)
    protected ImageView operateImg01;

    @BindView(id = R.id.title_text)
    protected TextView titleText;

    public MessageTopbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MessageTopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTopbarLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * Exposed so callers can set the image and its click handling themselves.
     */
    public ImageView getBackOrLogoImg() {
        return backOrLogoImg;
    }

    /**
     * Sets the icon, makes the action visible and attaches the given listener in one call, so an
     * action never appears without its handler.
     */
    public void setOperateImg01(int res, View.OnClickListener listner) {
        operateImg01.setImageResource(res);
        operateImg01.setVisibility(VISIBLE);
        operateImg01.setOnClickListener(listner);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

}
