/*
 * Base activity that binds a TopbarLayout to settings supplied by the subclass and sends its
 * clicks back to hooks the subclass can override. During onCreate it reads the title, the
 * back-button state, the operate images, the operate text and the background colour from the
 * template methods, pushes them into the bound topbar and registers itself as the topbar's
 * listener. A click reaches its hook only while the matching topbar view is visible. Back and an
 * ExitAppEvent both finish the activity. Subclasses must supply getTitleName and may override the
 * other getters, which onCreate reads once.
 */
package com.belvanex.app.linjin.ui;

import android.os.Bundle;
import android.view.View;

import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.event.ExitAppEvent;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.view.TopbarLayout.TopbarOperateType;

public abstract class BaseSimpleTopbarActivity<T> extends LinjinBaseActivity implements TopbarLayout.TopbarListener{
    @BindView(id = R.id.topbar_layout)
    protected TopbarLayout topbarLayout;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when setup has already called finish(), so a subclass that closes itself during
        // creation never configures the topbar.
        if (!isFinishing()) {
            topbarLayout.setListener(this);
            topbarLayout.setTitle(getTitleName());
            
            topbarLayout.changeBackImageStatus(isShowBack());
            topbarLayout.changeOperateImages(getOperateImgs());
            topbarLayout.changeOperateText(getOperateText());
            topbarLayout.changeBackGround(getBackgroundColor());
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
    
    
    /**
     * 修改背景颜色
     */
    protected int getBackgroundColor(){
        return 0;
    }


    @Override
    public void onTopbarEvent(TopbarOperateType ttype) {
       // Each branch also checks visibility, so an event for a hidden button triggers no hook.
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


    public void onTopbarBackClickEvent() {
        finish();
    }

    
    public void onEventMainThread(ExitAppEvent event){
        finish();
    }
    
    
    protected abstract String getTitleName();

}
