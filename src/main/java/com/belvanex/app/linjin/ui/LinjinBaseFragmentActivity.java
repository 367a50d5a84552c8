/*
 * Fragment-activity base with the same setup order as the plain base screen: register with
 * EventBus, read the client type, load user and cell, then, if not finishing, inflate the
 * annotated layout, bind views and call initView then initData. It does not reset the resource
 * configuration and has no GoMainEvent handler, so a go-to-main event does not close these
 * screens; login loss does, except for excepted classes.
 */
package com.belvanex.app.linjin.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.vellelor.app.cookbook.activity.VelleLorBaseFragmentActivity;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.event.LoginLoseEvent;
import com.belvanex.app.linjin.util.LinjinHelper;

import de.greenrobot.event.EventBus;

public abstract class LinjinBaseFragmentActivity extends VelleLorBaseFragmentActivity
        implements ListenerCenter.LoginLoseListener, View.OnClickListener,
        AsyncLoadDataListenerEx {
    /**
     * Current user and cell, null for classes that LinjinHelper.isExcept excepts.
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

        // Skips layout and init when initParams has already finished the screen for a missing
        // user.
        if (!isFinishing()) {
            setContentView(AnnotateUtil.getBindLayoutResId(this));
            // Views are bound before initView so subclasses can use the fields there.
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

    protected void initParams() {
        if (!LinjinHelper.isExcept(getClass())) {
            LinjinApplication app = (LinjinApplication) getApplication();
            userBo = app.getCurrentUser();
            cellBo = app.getCurrentCell();

            // No logged-in user: close and log out with the login-lost code.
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

        // Default loader returns null; subclasses override it for their own what codes.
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
    public void onEventMainThread(LoginLoseEvent event) {
        // Excepted classes stay open when the login-lost event arrives.
        if (!LinjinHelper.isExcept(getClass())) {
            finish();
        }
    }

}
