/*
 * A configurable top bar with a title, a back or logo image, two action images and an action text.
 * The binding annotations send clicks on all four buttons to dealOperate, which maps the clicked
 * view to a TopbarOperateType and passes it to the registered listener. init hides every button,
 * so a screen shows only those it turns on through changeBackImageStatus, changeOperateText or
 * changeOperateImages.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_topbar)
public class TopbarLayout extends VelleLorRelativeLayout {

    @BindView(id = R.id.title)
    protected TextView titleText;

    /**
     * The clickEvent string names the dealOperate method, so the two must stay in step.
     */
    @BindView(click = true, id = R.id.img_back_logo, clickEvent = "dealOperate")
    protected ImageView backOrLogoImg;

    @BindView(id = R.id.operate_img_01, click = true, clickEvent = "dealOperate")
    protected ImageView operate01Img;

    @BindView(id = R.id.operate_img_02, click = true, clickEvent = "dealOperate")
    protected ImageView operate02Img;

    @BindView(id = R.id.operate_text, click = true, clickEvent = "dealOperate")
    protected TextView operateText;

    @BindView(id = R.id.topbar_background)
    protected RelativeLayout backgroundView;

    private TopbarListener listener;

    public TopbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TopbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopbarLayout(Context context) {
        super(context);
    }

    /**
     * 初始化回调
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Every button starts hidden, which leaves only the title until a caller enables controls.
        operate01Img.setVisibility(View.GONE);
        operate02Img.setVisibility(View.GONE);
        operateText.setVisibility(View.GONE);
        backOrLogoImg.setVisibility(View.GONE);
    }

    /**
     * 修改back按钮的show or hide
     */
    public void changeBackImageStatus(boolean isShow) {
        // INVISIBLE keeps the button's space in the layout, and disabling it also blocks clicks
        // while hidden.
        backOrLogoImg.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        backOrLogoImg.setEnabled(isShow);
    }

    public void changeBackGround(int color) {
        // Despite the parameter name, this takes a drawable or color resource id, not a color
        // value.
        backgroundView.setBackgroundResource(color);
    }

    /**
     * 修改右边文字
     */
    public void changeOperateText(String text) {
        // Blank text is ignored and the current buttons are left as they are. Showing text hides
        // both action images, because the text and the images share that space.
        if (!StringUtils.isBlank(text)) {
            operate01Img.setVisibility(View.GONE);
            operate02Img.setVisibility(View.GONE);
            operateText.setVisibility(View.VISIBLE);
            operateText.setText(text);
        }
    }

    /**
     * 修改右边显示的图片
     */
    public void changeOperateImages(int[] imageIds) {
        // One id sets only the first image and hides the second; two ids set both. A zero id hides
        // its slot, so {id, 0} shows only the first image. With three or more ids, neither image
        // changes, but the text is still hidden.
        if (imageIds == null || imageIds.length == 0) return;
        if (imageIds.length <= 1) {
            operate01Img.setVisibility(imageIds[0] == 0 ? View.GONE : View.VISIBLE);
            operate01Img.setImageResource(imageIds[0]);
            operate02Img.setVisibility(View.GONE);
        } else if (imageIds.length <= 2) {
            operate01Img.setVisibility(imageIds[0] == 0 ? View.GONE : View.VISIBLE);
            operate01Img.setImageResource(imageIds[0]);

            operate02Img.setVisibility(imageIds[1] == 0 ? View.GONE : View.VISIBLE);
            operate02Img.setImageResource(imageIds[1]);
        }
        operateText.setVisibility(View.GONE);

    }

    public void setListener(TopbarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The id is looked up as a string resource for the title.
     */
    public void setTitle(int iconId) {
        setTitle(getContext().getResources().getString(iconId));
    }

    /**
     * 处理事件
     */
    protected void dealOperate(View view) {
        if (listener != null) {
            // BACK is the fallback, so any view not matched below is reported as BACK.
            TopbarOperateType type = TopbarOperateType.BACK;
            if (view == operate01Img) {
                type = TopbarOperateType.IMG01;
            } else if (view == operate02Img) {
                type = TopbarOperateType.IMG02;
            } else if (view == backOrLogoImg) {
                type = TopbarOperateType.BACK;
            } else if (view == operateText) {
                type = TopbarOperateType.TEXT;
            }
            // Clicks are dropped while no listener is set.
            listener.onTopbarEvent(type);
        }
    }

    /**
     * 按钮/文字类型
     */
    public enum TopbarOperateType {
        TEXT,
        IMG01,
        IMG02,
        BACK
    }

    /**
     * 按钮监听器
     */
    public interface TopbarListener {
        public void onTopbarEvent(TopbarOperateType type);
    }

    public ImageView getOperate01Img() {
        return operate01Img;
    }

    public ImageView getOperate02Img() {
        return operate02Img;
    }

    public TextView getOperateText() {
        return operateText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public ImageView getBackOrLogoImg() {
        return backOrLogoImg;
    }
}
