/*
 * Decides where the app goes after launch. initView starts a task that reads the saved user and
 * default cell in the background, and arms a 5000 ms timeout on a handler. Whichever finishes
 * first calls onOpenMainContentPage; a timeout cancels the task, and a finished task removes the
 * pending timeout. The task pads its run to at least 3000 ms so the splash stays visible. The
 * target is the guide until it has run once, then login when the application has no user, else the
 * main screen, and Back is swallowed meanwhile.
 */
package com.belvanex.app.linjin;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.LinjinBaseActivity;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.lang.ref.WeakReference;

@BindLayout(layout = R.layout.activity_splash)
public class SplashActivity extends LinjinBaseActivity {


    /**
     * Request code handed to LinjinLoadDataAsyncTask in initView.
     */
    private final int LOAD_ORDER_STATE = 3;
    private LoginConnectAsyncTask loginConnectAsyncTask;

    private LinjinUserBo userBo;
	private GroupBo cellBo;
    // 是否需要跳转到登录界面
    private boolean isNatural = true;
    /**
     * Upper bound on the splash: after this delay the handler drops the login task and navigates
     * anyway.
     */
    private static final int SPLASH_LOGIN_TIMEOUT = 5000;
    /**
     * splash最少显示时间，3000毫秒
     */
    private static final int SPLASH_MIN_SHOW_TIME = 3000;

    private static final int SPLASH_MESSENGTYPE_LOGIN_TIMEOUT = 2;
    private SplashHandler splashHandler;
    private int resultCode = 0;
    private PushBo pushBo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushBo = (PushBo) getIntent().getSerializableExtra("key_push");
    }

    /**
     * Static with a weak reference so a pending delayed message does not keep a finished activity
     * alive; if the activity is gone the message is ignored.
     */
    private static class SplashHandler extends Handler {
        private WeakReference<SplashActivity> splashActivityReference;

        public SplashHandler(SplashActivity context) {
            splashActivityReference = new WeakReference<SplashActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SPLASH_MESSENGTYPE_LOGIN_TIMEOUT:
                    /* 处理限时页面加载任务 */
                    SplashActivity splashActivity = splashActivityReference.get();
                    if (splashActivity == null)
                        return;
                    // Cancelled first so the task's onPostExecute cannot navigate a second time.
                    splashActivity.cancleLoginTask();

                    splashActivity.onOpenMainContentPage();

                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 取消登录连接任务
     */
    private void cancleLoginTask() {
        if (loginConnectAsyncTask != null) {
            loginConnectAsyncTask.cancel(true);
            loginConnectAsyncTask = null;
        }
    }
    @Override
    protected void initParams() {

    }

    /**
     * 跳到主界面
     */
    public void onOpenMainContentPage(){
        LinjinUserBo userBo = ((LinjinApplication) getApplication()).getCurrentUser();
        // The guide check comes before the user check, so a first launch shows the guide even when
        // a user is saved; GuideActivity then makes the same login-or-main choice.
        if (!LinjinPref.isGuideRun(this)) {
            ActivityBuilder.toGuideView(this, pushBo, isNatural);
        } else if(userBo == null){
            ActivityBuilder.toLoginView(this, isNatural, resultCode);
        } else {
        	ActivityBuilder.toMainView(this,pushBo,null);
        }

        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consuming Back keeps the user on the splash until navigation happens.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the task and the pending timeout so neither can navigate after the activity
        // is gone.
        cancleLoginTask();
        if (splashHandler != null) {
            splashHandler.removeMessages(SPLASH_MESSENGTYPE_LOGIN_TIMEOUT);
        }
        
    }

    @Override
    protected void initView() {
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(LOAD_ORDER_STATE), false, false);
        loginConnectAsyncTask = new LoginConnectAsyncTask(SplashActivity.this);
        loginConnectAsyncTask.execute();
        // 设置立即显示的最长时间
        splashHandler = new SplashHandler(SplashActivity.this);
        // onPostExecute removes this message when loading finishes before 5000 ms.
        splashHandler.sendEmptyMessageDelayed(SPLASH_MESSENGTYPE_LOGIN_TIMEOUT, SPLASH_LOGIN_TIMEOUT);
    }

    @Override
    protected void initData() {

    }

    
    /**
     * <p>
     * 读取本地登录用户及默认小区
     * </p>
     */
    private class LoginConnectAsyncTask extends AsyncTask<Void, Void, Object> {
        private WeakReference<SplashActivity> splashActivityReference;

        public LoginConnectAsyncTask(SplashActivity splashActivity) {
            splashActivityReference = new WeakReference<SplashActivity>(splashActivity);
        }

        @Override
        protected Object doInBackground(Void... params) {
            long startTime = System.currentTimeMillis();
            SplashActivity mainActivity = splashActivityReference.get();
            if (null != mainActivity) {
                // Writes the activity's userBo and cellBo fields, which onPostExecute reads back
                // on the main thread.
                userBo = UserBus.getLoginUserBo(mainActivity);
                if (userBo != null) {
                    UserBus.dealOldCellData(mainActivity, userBo.getId());
                    cellBo = UserBus.getDefalutCellBo(mainActivity, userBo.getId());
                }
                long endTime=System.currentTimeMillis();
                long useTime=endTime-startTime;
                //如果运行时间小于3s则Splash页面继续等待
                if(useTime < SPLASH_MIN_SHOW_TIME){
                	try {
                		Thread.sleep(SPLASH_MIN_SHOW_TIME-useTime);
                	} catch (InterruptedException e) {
                		e.printStackTrace();
                	}
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // After the timeout has cancelled the task, this check stops a second navigation.
            if (!isCancelled()) {
                SplashActivity mainActivity = splashActivityReference.get();
                if (null != mainActivity) {
                    // A restored user and its cell are installed in the application, which posts
                    // change events; with no user, logout with the FAIL code broadcasts the
                    // cleared state instead.
                    if (userBo != null) {
                        ((LinjinApplication) mainActivity.getApplication()).setCurrentUser(userBo);
                        ((LinjinApplication) mainActivity.getApplication()).setCurrentCell(cellBo);
                    } else {
                        ((LinjinApplication) mainActivity.getApplication()).logout(ResultEnum.FAIL.to());
                        isNatural = true;
                    }

                    //清空splashAsyncTask内存释放
                    loginConnectAsyncTask = null;
                    //取消闪屏延迟任务
                    splashHandler.removeMessages(SPLASH_MESSENGTYPE_LOGIN_TIMEOUT);

                    onOpenMainContentPage();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

}
