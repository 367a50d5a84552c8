/*
 * Settings screen whose rows are wired by @BindView with click enabled, each clickEvent naming a
 * handler method in this class. Most handlers open another screen through ActivityBuilder or start
 * an update check. The switch-account and exit rows share one handler, which tells them apart by
 * the clicked view and shows a confirmation dialog. Confirming the switch logs out through
 * LinjinApplication, while confirming the exit posts an ExitAppEvent on the default EventBus.
 */
package com.belvanex.app.linjin.ui.fragment;

import android.view.View;

import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.event.ExitAppEvent;
import com.belvanex.app.linjin.ui.view.center.SettingItemView;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;

import de.greenrobot.event.EventBus;

/**
 * 系统设置
 */
@BindLayout(layout = R.layout.activity_setting)
public class SettingFragment extends BaseMainFragment {

    /**
     * The clickEvent string matches the handler method name (checkUpdate here); keep the two in
     * step when renaming either.
     */
    @BindView(click = true, clickEvent = "checkUpdate", id = R.id.update_layout)
    private SettingItemView updateView;

    @BindView(click = true, clickEvent = "toFeedbackView", id = R.id.feedback_layout)
    private SettingItemView feedbackView;

    @BindView(click = true, clickEvent = "toAboutusView", id = R.id.aboutus_layout)
    private SettingItemView aboutusView;

    /**
     * Logout and switch-account rows both route to showCloseSpinner, which decides by view
     * identity which dialog to show.
     */
    @BindView(click = true, clickEvent = "showCloseSpinner", id = R.id.logout_layout)
    private SettingItemView logoutView;

    @BindView(click = true, clickEvent = "showCloseSpinner", id = R.id.switch_account_layout)
    private SettingItemView mSwitchView;
    // 管家地址设置
    @BindView(click = true, clickEvent = "toDispatchAddress", id = R.id.user_dispatch_view)
    private SettingItemView dispatchView;

    @BindView(click = true, clickEvent = "toMsgHintView", id = R.id.msghint_layout)
    private SettingItemView msgHintView;

    @BindView(click = true, clickEvent = "toChangePwdView", id = R.id.changepwd_layout)
    private SettingItemView changePswView;

    /**
     * Nothing to set up here, because every row is bound and wired by the annotations above.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {

    }

    protected void toDispatchAddress(View v) {
        ActivityBuilder.toDispatchAddressActivity(getActivity());
    }

    protected void toChangePwdView(View v) {
        ActivityBuilder.toChangePwdView(getActivity(), false);
    }

    protected void checkUpdate(View v) {
        OtherBus.checkUprade(getActivity(), true, true);
    }

    protected void toMsgHintView(View v) {
        ActivityBuilder.toChangeMessageHintView(getActivity());
    }

    protected void toFeedbackView(View v) {
        ActivityBuilder.toFeedbackView(getActivity(), OtherBus.FeedbackType.SOFT);
    }

    protected void toAboutusView(View v) {
        ActivityBuilder.toAboutusView(getActivity());
    }


    protected void showCloseSpinner(View view) {
        // Compares by reference against the injected fields; a view that is neither of the two
        // does nothing.
        if (view == mSwitchView)
            showSwitchAccount();
        else if (view == logoutView)
            showLoginAccount();
    }

    protected void showLogoutAppDialog() {
        // Builds the confirmation dialog from string resources; confirming logs out through the
        // application with ResultEnum.FAIL.to() as the argument.
        new LinjinMsgDialog(
                getActivity(),
                getString(R.string.logout_confirm_title),
                getString(R.string.logout_confirm_content),
                new LinjinMsgDialog.LinjinMsgDialogListener() {

                    @Override
                    public boolean onLinjinMsgConfirm() {
                        ((LinjinApplication) getActivity().getApplication())
                                .logout(ResultEnum.FAIL.to());
                        return true;
                    }

                    @Override
                    public boolean onLinjinMsgCancel() {

                        return true;
                    }
                }).show();
    }

    private void showSwitchAccount() {
        SingleContentDialog collectDeleteDialog = null;
        if (null == collectDeleteDialog) {
            // Confirming logs out through the application in the same way as showLogoutAppDialog;
            // cancelling does nothing beyond returning true.
            collectDeleteDialog = new SingleContentDialog(getActivity())
                    .setContent("确定要切换账户么？")
                    .setAction("确定", "取消", new LinjinMsgDialog.LinjinMsgDialogListener() {

                        @Override
                        public boolean onLinjinMsgConfirm() {
                            ((LinjinApplication) getActivity()
                                    .getApplication()).logout(ResultEnum.FAIL
                                    .to());
                            return true;
                        }

                        @Override
                        public boolean onLinjinMsgCancel() {

                            return true;
                        }
                    });
        }
        if (!collectDeleteDialog.isShowing()) {
            collectDeleteDialog.show();
        }
    }

    private void showLoginAccount() {
        SingleContentDialog collectDeleteDialog = null;
        if (null == collectDeleteDialog) {
            collectDeleteDialog = new SingleContentDialog(getActivity())
                    .setContent("确定要退出应用么？")
                    .setAction("确定", "取消", new LinjinMsgDialog.LinjinMsgDialogListener() {

                        @Override
                        public boolean onLinjinMsgConfirm() {
                            // Exiting goes through the event bus instead of a direct logout;
                            // subscribers to ExitAppEvent carry out the exit.
                            EventBus.getDefault().post(new ExitAppEvent());
                            return true;
                        }

                        @Override
                        public boolean onLinjinMsgCancel() {

                            return true;
                        }
                    });
        }
        if (!collectDeleteDialog.isShowing()) {
            collectDeleteDialog.show();
        }
    }

}
