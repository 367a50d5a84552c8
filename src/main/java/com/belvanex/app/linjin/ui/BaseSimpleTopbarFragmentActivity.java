/*
 * Fragment-activity version of the simple topbar base. onCreate pushes the subclass title,
 * back-button state, operate images and operate text into the bound TopbarLayout and registers
 * itself as its listener. Clicks come back through onTopbarEvent and reach the matching hook only
 * while that topbar view is visible. Back finishes by default. Unlike the plain activity variant,
 * it has no background-colour hook and no exit-event handler.
 */
package com.belvanex.app.linjin.ui;

import android.os.Bundle;
import android.view.View;

import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.view.TopbarLayout.TopbarOperateType;

public abstract class BaseSimpleTopbarFragmentActivity extends LinjinBaseFragmentActivity implements TopbarLayout.TopbarListener{
    @BindView(id = R.id.topbar_layout)
    protected TopbarLayout topbarLayout;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the topbar from being configured when setup has already called finish().
        if (!isFinishing()) {
            topbarLayout.setListener(this);
            topbarLayout.setTitle(getTitleName());
            
            topbarLayout.changeBackImageStatus(isShowBack());
            topbarLayout.changeOperateImages(getOperateImgs());
            topbarLayout.changeOperateText(getOperateText());
        }
    }


    /**
     * 是否显示返回按钮，默认显示
     */
    protected boolean isShowBack() {
        return true;
    }


    /**
     * 获取右边操作文字，默认为空
     */
    protected String getOperateText() {
        return "";
    }


    /**
     * 获取右边操作按钮，默认为null
     */
    protected int[] getOperateImgs() {
        return null;
    }


    @Override
    public void onTopbarEvent(TopbarOperateType ttype) {
       // Hidden topbar views are ignored, even if an event for them arrives.
       if (ttype == TopbarOperateType.TEXT && topbarLayout.getOperateText().getVisibility() == View.VISIBLE) {
           onTopbarTextClickEvent();
       }
       
       if (ttype == TopbarOperateType.IMG01 && topbarLayout.getOperate01Img().getVisibility() == View.VISIBLE) {
           onTopbarImage01ClickEvent();
       }
       
       if (ttype == TopbarOperateType.IMG02 && topbarLayout.getOperate02Img().getVisibility() == View.VISIBLE) {
           onTopbarImage02ClickEvent();
       }
       
       if (ttype == TopbarOperateType.BACK && topbarLayout.getBackOrLogoImg().getVisibility() == View.VISIBLE) {
           onTopbarBackClickEvent();
       }
    }


    public void onTopbarTextClickEvent() {
    }


    /**
     * 方便其它子类重写，以操作文字或图片
     */
    public void onTopbarImage01ClickEvent() {
    }


    public void onTopbarImage02ClickEvent() {
    }


    /**
     * The default back behaviour closes this activity; override it to intercept back, for example
     * to confirm before leaving.
     */
    public void onTopbarBackClickEvent() {
        finish();
    }
    
    
    protected abstract String getTitleName();
}
