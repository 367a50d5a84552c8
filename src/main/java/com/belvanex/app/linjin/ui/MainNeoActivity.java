/*
 * Runs the app's main screen: five tab buttons, each switching to a fragment in one content frame,
 * plus routing of push notification data. onCreate finishes and logs out when there is no user.
 * Otherwise it registers with EventBus and ListenerCenter, starts push, handles the launch
 * intent's push data on a fresh start, and shows the butler tab. goFragment is the single path for
 * every tab switch. It hides the current fragment instead of removing it, so each tab keeps its
 * state, and onStart and onResume are passed to the visible fragment through currentFragment.
 */
package com.belvanex.app.linjin.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.utlis.AppUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.db.NotifyDbHelper;
import com.belvanex.app.linjin.event.ExitAppEvent;
import com.belvanex.app.linjin.event.LoginLoseEvent;
import com.belvanex.app.linjin.ui.fragment.BaseMainFragment;
import com.belvanex.app.linjin.ui.fragment.ButlerFragment;
import com.belvanex.app.linjin.ui.fragment.CellFragment;
import com.belvanex.app.linjin.ui.fragment.MessageFragment;
import com.belvanex.app.linjin.ui.fragment.SettingFragment;
import com.belvanex.app.linjin.ui.fragment.UserMainFragment;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;
import com.belvanex.app.linjin.util.LinjinHelper;

import de.greenrobot.event.EventBus;

public class MainNeoActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, ListenerCenter.ReceiveMessageListener {

    private static final String TAG = "MainActivity";

    /**
     * The fragment on screen now. Only goFragment sets it, and onStart and onResume forward their
     * events to this fragment alone.
     */
    private BaseMainFragment currentFragment;

    /**
     * Each tab fragment is created on the first tap of its tab and reused afterwards;
     * butlerFragment is also built in initData.
     */
    private BaseMainFragment msgFragment;
    private BaseMainFragment myFragment;
    private BaseMainFragment butlerFragment;
    private BaseMainFragment cellFragment;
    private BaseMainFragment settingFragment;

    /**
     * Index of the last tab shown, as set in onCheckedChanged: 1 message, 2 my, 3 butler, 4 cell,
     * 5 setting. initData sets 3.
     */
    private int pos = 1;
    /**
     * Becomes true after the butler fragment's first animated entrance, so goFragment plays that
     * animation once per activity instance.
     */
    private boolean isShowAnim = false;

    protected LinjinUserBo userBo;

    // ======================================================================
    // life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs' fragments are not restored: initData adds the butler tab again on every create.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // Replaces the resources' configuration with default values (fontScale 1.0, for example)
        // for resources loaded after this point.
        Configuration mconfig = new Configuration();
        // 初始化
        mconfig.setToDefaults();
        getResources().updateConfiguration(mconfig, getResources().getDisplayMetrics());

        // Both registrations are undone in onDestroy. EventBus delivers LoginLoseEvent and
        // ExitAppEvent to the onEventMainThread methods below.
        EventBus.getDefault().register(this);
        ListenerCenter.getInstance().registerReceiveMessageListener(this);
        initParams();
        if (isFinishing()) {
            return;
        }

        // 百度云推送初始化
        PushManager.startWork(MainNeoActivity.this, 0, AppUtils.getMetaValue(MainNeoActivity.this, "api_key"));

        // True only on a fresh create. After recreation the bundle is non-null, so the launch
        // intent's push data is not handled again and the upgrade check is skipped. super.onCreate
        // was given null, but this test still sees the real bundle.
        if (savedInstanceState == null) {
            dealAppFirstRun();
            OtherBus.checkUprade(this, false, false);
        }

        // 清空购物车数据
        FindOrderBarLayout.clearShopCart();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (currentFragment != null) {
            currentFragment.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onActivityResume();
        }
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ListenerCenter.getInstance().unRegisterReceiveMessageListener(this);
    }

    /**
     * Ends the activity and logs out when there is no current user or the user id is 0; onCreate
     * then stops there.
     */
    protected void initParams() {
        userBo = ((LinjinApplication) getApplication()).getCurrentUser();
        if (userBo == null || userBo.getId() == 0) {
            this.finish();
            ((LinjinApplication) getApplication()).logout(ResultEnum.LOGIN_LOSE.to());
            return;
        }
    }

    private void initView() {
        RadioGroup rgroup = (RadioGroup) findViewById(R.id.rgroup_main_tab);
        rgroup.setOnCheckedChangeListener(this);
    }

    private void initData() {

        // A ticket passed in the launch intent under key_ticket goes to the butler fragment;
        // without one, a plain butler fragment is built.
        MyTicketBo registerTicketPresent = (MyTicketBo) getIntent().getSerializableExtra("key_ticket");
        if (registerTicketPresent != null) {
            butlerFragment = new ButlerFragment(registerTicketPresent);
        } else {
            butlerFragment = new ButlerFragment();
        }
        // This is the first tab shown. Since isShowAnim is still false, it plays the one-time
        // butler animation.
        goFragment(butlerFragment, false, false);
        pos = 3;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case reuses or creates its fragment, switches to it through goFragment and records
        // its index in pos.
        switch (checkedId) {
            case R.id.rbtn_main_tab_msg: {
                if (msgFragment == null) {
                    msgFragment = new MessageFragment();
                }
                // The direction flag is true when the previous tab index was 3 or more, for
                // example when coming from the cell tab (4).
                goFragment(msgFragment, false, pos > 2);
                pos = 1;
            }
            break;
            case R.id.rbtn_main_tab_my: {
                if (myFragment == null) {
                    myFragment = new UserMainFragment();
                }
                goFragment(myFragment, false, false);
                pos = 2;
            }
            break;
            case R.id.rbtn_main_tab_butler: {
                if (butlerFragment == null) {
                    butlerFragment = new ButlerFragment();
                }
                goFragment(butlerFragment, false, false);
                pos = 3;
            }
            break;
            case R.id.rbtn_main_tab_cell: {
                if (cellFragment == null) {
                    cellFragment = new CellFragment();
                }
                goFragment(cellFragment, false, true);
                pos = 4;
            }
            break;
            case R.id.rbtn_main_tab_setting: {
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                }
                goFragment(settingFragment, false, false);
                pos = 5;
            }
            break;
            default:
                break;
        }
    }

    // ======================================================================
    // onKeyDown

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Back opens the home screen instead of finishing, so this activity and its hidden
        // fragments stay alive in the background, and the key is reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

            isConsumed = true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Home键不处理
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        // The Home key leaves isConsumed false, so the system handles it.
        return isConsumed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.i(TAG, "onNewIntent");
        // A new intent given to this already-created activity carries its push data here; a
        // missing extra yields null, and dealShowPushView then does nothing.
        PushBo pushBo = (PushBo) intent.getSerializableExtra("key_push");
        dealShowPushView(pushBo);
    }

    // ======================================================================
    // deal push view

    private void dealAppFirstRun() {
        // Reads the push data from the intent that started the activity.
        PushBo pushBo = (PushBo) getIntent().getSerializableExtra("key_push");
        dealShowPushView(pushBo);
    }

    @Override
    public void onReceiveMessageEvent(int scope) {
    }

    private void dealShowPushView(PushBo pushBo) {

        if (pushBo != null) {
            // Before routing, the notification is cancelled from the tray and its stored row is
            // deleted, keyed by the push's user id and notify id.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(pushBo.notifyId);

            NotifyDbHelper.getInstance().deleteNotifys(this, pushBo.userId, pushBo.notifyId);

            // Type 1 routes a message. Scope 2 is tested before any category. Categories 401, 500,
            // 501, 503 and 502 each open their own screen, and scope 1 is only the last fallback,
            // so a scope 1 push with category 500 opens the event screen. Any other combination
            // opens nothing.
            if (pushBo.notiType == 1) {
                if (pushBo.messageBo.scope == 2) {
                    // 跳转 个人消息列表 页面
                    ActivityBuilder.toPersonalView(this, new QuexpressListBo(pushBo.messageBo.messageId, pushBo.category));
                } else if (pushBo.category == 401) {
                    ActivityBuilder.toExpressInfoActivity(this, new QuexpressListBo(pushBo.messageBo.messageId, pushBo.category));
                } else if (pushBo.category == 500) {
                    ActivityBuilder.toEventInfoActivity(this, new QuexpressListBo(pushBo.messageBo.messageId, pushBo.category));
                } else if (pushBo.category == 501) {
                    // Categories 501, 503 and 502 pass relatedId and the message id as a string,
                    // not a QuexpressListBo.
                    ActivityBuilder.toDrawCarView(this, null, pushBo.relatedId, null, String.valueOf(pushBo.messageBo.messageId));
                } else if (pushBo.category == 503) {
                    ActivityBuilder.toLimitSale(this, pushBo.relatedId, null, null, String.valueOf(pushBo.messageBo.messageId));
                } else if (pushBo.category == 502) {
                    ActivityBuilder.toEventDetailActivity(this, null, pushBo.relatedId, String.valueOf(pushBo.messageBo.messageId));
                } else if (pushBo.messageBo.scope == 1) {
                    // 跳转 个人消息列表 页面
                    ActivityBuilder.toPersonalView(this, new QuexpressListBo(pushBo.messageBo.messageId, pushBo.category));
                }
            } else if (pushBo.notiType == 2) {
                // 切换当前小区，跳转到话题页
                LinjinHelper.changeCurrentCell(this, pushBo.cellId, ((LinjinUserBo) userBo).id);
                ActivityBuilder.toBBSMyInfoView(this, true);
            }
        }
    }

    // ======================================================================
    // EventBus methods

    public void onEventMainThread(LoginLoseEvent messageEvent) {
        // On a lost login, opens the login screen with the LOGIN_LOSE code and closes this screen.
        // EventBus calls it on the main thread by its method-name convention.
        ActivityBuilder.toLoginView(this, false, ResultEnum.LOGIN_LOSE.to());
        this.finish();
    }

    public void onEventMainThread(ExitAppEvent messageEvent) {
        // Stops the push work started in onCreate before closing.
        PushManager.stopWork(this);
        this.finish();
    }

    // ======================================================================
    // go fragment
    private void goFragment(BaseMainFragment frag, boolean hasToRight, boolean isGoLeft) {

        // Tapping the tab already shown, or passing null, changes nothing.
        if (frag != null && currentFragment != frag) {

            if (currentFragment != null) {
                // Tells the outgoing fragment it is leaving view; the incoming fragment gets
                // onForeground if it was already added.
                currentFragment.onBackground();
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // 自定义动画
            if (hasToRight) {
                if (isGoLeft) {
                    ft.setCustomAnimations(R.anim.main_slide_right_in, R.anim.main_slide_right_out);
                } else {
                    ft.setCustomAnimations(R.anim.main_slide_left_in, R.anim.main_slide_left_out);
                }
            } else {
                // When hasToRight is false, only the butler fragment's first appearance is
                // animated; every other switch through this branch is instant.
                if (butlerFragment == frag && !isShowAnim) {
                    isShowAnim = true;
                    ft.setCustomAnimations(R.anim.bullet_main_zoom_out, R.anim.main_slide_left_out);
                }
            }

            /* step 1 : add not add*/
            if (frag.isAdded()) {
                // An already added fragment is just notified and shown again. A new one is added
                // to the content frame, where its own lifecycle starts.
                frag.onForeground();
            } else {
                ft.add(R.id.flt_main_activity_content, frag);
            }

            /* step 2 : hide current frag*/
            if (currentFragment != null) {
                // The fragment is hidden, not removed, so its views and state survive for the next
                // switch back.
                ft.hide(currentFragment);
            }

            ft.show(frag);
            currentFragment = frag;
            // This commit does not throw after the state has been saved, but such a transaction is
            // lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
    }
}
