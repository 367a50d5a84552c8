/*
 * Base for the app's screens. onCreate registers with EventBus, reads the client type and loads
 * the current user and cell; only if the screen is not already finishing does it reset the
 * resource configuration, inflate the layout named by @BindLayout, bind @BindView fields and call
 * the subclass's initView then initData. Clicks go to the handler named in each view's binding,
 * the async-load callbacks have empty defaults for subclasses to override, statistics are reported
 * on pause and resume, and login-loss or go-to-main events close the screen.
 */
package com.belvanex.app.linjin.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.vellelor.app.cookbook.activity.VelleLorBaseActivity;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.event.GoMainEvent;
import com.belvanex.app.linjin.event.LoginLoseEvent;
import com.belvanex.app.linjin.util.LinjinHelper;

import de.greenrobot.event.EventBus;

public abstract class LinjinBaseActivity extends VelleLorBaseActivity implements ListenerCenter.LoginLoseListener, View.OnClickListener, AsyncLoadDataListenerEx {
    /**
     * Current user and cell, set in initParams; they stay null for classes that
     * LinjinHelper.isExcept excepts.
     */
    protected LinjinUserBo userBo;
    protected GroupBo cellBo;

    protected int clientType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //默认注册消息总线
        EventBus.getDefault().register(this);

        //默认加载客户端类型
        clientType = getResources().getInteger(R.integer.client_type);

        initParams();

        // initParams may already have called finish for a missing user; skipping setup then keeps
        // initView and initData from running without a user.
        if (!isFinishing()) {
            //恢复默认配置
            android.content.res.Configuration mconfig = new android.content.res.Configuration();
            // Default configuration is applied before inflating, so the layout is built with
            // default settings such as font scale instead of the device's current ones.
            mconfig.setToDefaults();
            getResources().updateConfiguration(mconfig, getResources().getDisplayMetrics());

            setContentView(AnnotateUtil.getBindLayoutResId(this));
            // Fields must be bound before initView, which works on them.
            AnnotateUtil.initBindView(this);
            initView();
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消消息总线
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onLoginLoseEvent(int resutlCode) {
        finish();
    }

    @Override
    public void onClick(View v) {
        AnnotateUtil.invokeMehode(v, this); //view 事件注解.
    }

    protected void initParams(){
        if (!LinjinHelper.isExcept(getClass())) {
            LinjinApplication app = (LinjinApplication)getApplication();
            userBo = app.getCurrentUser();
            cellBo = app.getCurrentCell();

            // No logged-in user: close this screen and log out with the login-lost code.
            if (userBo == null) {
                finish();
                app.logout(ResultEnum.LOGIN_LOSE.to());
            }
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {

        // Default loader returns null; subclasses return results for the what codes they handle
        // and call super for the rest.
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

    }

    /**
     * 消息总线事件
     */
    public void onEventMainThread(LoginLoseEvent event){
        // Excepted classes stay open when login is lost.
        if (!LinjinHelper.isExcept(getClass())) {
            finish();
        }
    }

    public void onEventMainThread(GoMainEvent event){
        finish();
    }


    /**
     * 发送消息主页事件总线，关闭相关页面
     */
    protected void toMainPage(PushBo pushBo, MyTicketBo ticketPresent) {
        ActivityBuilder.toMainView(this, pushBo, ticketPresent);

        //发送消息总线，finish本页面中
        GoMainEvent event = new GoMainEvent();
        // Every open screen built on this class receives the event in
        // onEventMainThread(GoMainEvent) and finishes, this one included, leaving the main view
        // just started.
        EventBus.getDefault().post(event);
    }

    /**
     * 回首页发送消息总线
     * @param targetMainPagePos
     */

    protected void toMainPage(int targetMainPagePos) {
        ActivityBuilder.toMainView(this, targetMainPagePos);

        //发送消息总线，finish本页面中
        GoMainEvent event = new GoMainEvent();
        // Same close-all step as the other toMainPage, after opening the main view at the given
        // position.
        EventBus.getDefault().post(event);
    }




}
