/*
 * Settings screen whose rows open other screens through ActivityBuilder, start an update check, or
 * end the session. The update row shows either a no-update text or a new-version icon. That choice
 * comes from the application's stored AppUpgradeBo at startup and again on each
 * UpgradeChangeEvent. The logout and switch-account rows act at once through showCloseSpinner. The
 * exit and logout confirmation dialogs are reached through onSpinnerSelected, using the option ids
 * listed in closeSpinners.
 */
package com.belvanex.app.linjin.ui.setting;

import android.view.View;

import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.upgrade.AppUpgradeBo;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.event.ExitAppEvent;
import com.belvanex.app.linjin.event.UpgradeChangeEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.SettingItemView;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.LinjinSpinner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_setting)
public class SettingActivity extends BaseSimpleTopbarActivity implements
		LinjinSpinner.LinjinSpinnerListener {

	/**
	 * The only dealId that onSpinnerSelected acts on; 11 and 12 below are the option ids it
	 * dispatches on.
	 */
	private static final int CODE_CLOSE_SELECT = 15;
	private static final int SPINNER_EXITAPP = 11;
	private static final int SPINNER_LOGOUTAPP = 12;

	@BindView(click = true, clickEvent = "toDispatchAddress", id = R.id.user_dispatch_view)
	private SettingItemView dispatchView;

	@BindView(click = true, clickEvent = "toChangePwdView", id = R.id.changepwd_layout)
	private SettingItemView changePswView;

	@BindView(click = true, clickEvent = "checkUpdate", id = R.id.update_layout)
	private SettingItemView updateView;

	@BindView(click = true, clickEvent = "toMsgHintView", id = R.id.msghint_layout)
	private SettingItemView msgHintView;

	@BindView(click = true, clickEvent = "toFeedbackView", id = R.id.feedback_layout)
	private SettingItemView feedbackView;

	@BindView(click = true, clickEvent = "toAboutusView", id = R.id.aboutus_layout)
	private SettingItemView aboutusView;

	@BindView(click = true, clickEvent = "showCloseSpinner", id = R.id.logout_layout)
	private SettingItemView logoutView;
	@BindView(click = true, clickEvent = "showCloseSpinner", id = R.id.switch_account_layout)
	private SettingItemView mSwitchLayout;

	/**
	 * A static option list shared by all instances and filled once when the class loads; each
	 * entry pairs an option id with its label string.
	 */
	private static final List<LinjinSpinner.LinjinSpinnerBo> closeSpinners = new ArrayList<LinjinSpinner.LinjinSpinnerBo>();

	static {
		closeSpinners.add(new LinjinSpinner.LinjinSpinnerBo(SPINNER_EXITAPP,
				R.string.exitapp));
		closeSpinners.add(new LinjinSpinner.LinjinSpinnerBo(SPINNER_LOGOUTAPP,
				R.string.logoutapp));
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_setting);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initParams() {
		super.initParams();
	}

	@Override
	protected void initView() {

		// Reads the cached upgrade info so the row is correct on first display, before any event
		// arrives.
		AppUpgradeBo upgradeBo = ((LinjinApplication) getApplication())
				.getUpdateBo();
		showUpgradeInfo(upgradeBo);

	}

	protected void toDispatchAddress(View view) {
		ActivityBuilder.toDispatchAddressActivity(this);
	}

	protected void toUserInfoView(View view) {
		ActivityBuilder.toUserInfoView(this);
	}

	protected void toChangePwdView(View view) {
		ActivityBuilder.toChangePwdView(this, false);
	}

	protected void checkUpdate(View view) {
		OtherBus.checkUprade(this, true, true);
	}

	protected void toMsgHintView(View view) {
		ActivityBuilder.toChangeMessageHintView(this);
	}

	protected void toFeedbackView(View view) {
		ActivityBuilder.toFeedbackView(this, OtherBus.FeedbackType.SOFT);
	}

	protected void toAboutusView(View view) {
		ActivityBuilder.toAboutusView(this);
	}

	/**
	 * No spinner is shown here: the clicked view is compared by identity. The switch-account row
	 * logs out with ResultEnum.FAIL.to(), and the logout row posts ExitAppEvent, both without
	 * confirmation. A click from any other view does nothing.
	 */
	protected void showCloseSpinner(View view) {
		// 用户切换账户
		if (view == mSwitchLayout) {
			((LinjinApplication) getApplication()).logout(ResultEnum.FAIL.to());
		} else if (view == logoutView) {
			EventBus.getDefault().post(new ExitAppEvent());
		}
	}

	protected void showExitAppDialog() {

		// Confirming posts ExitAppEvent on the default EventBus; cancelling does nothing beyond
		// returning true.
		LinjinMsgDialog dialog = new LinjinMsgDialog(this,
				getString(R.string.exit_confirm_title),
				getString(R.string.exit_confirm_content),
				new LinjinMsgDialog.LinjinMsgDialogListener() {

					@Override
					public boolean onLinjinMsgConfirm() {
						EventBus.getDefault().post(new ExitAppEvent());
						return true;
					}

					@Override
					public boolean onLinjinMsgCancel() {
						return true;
					}
				});

		dialog.show();

	}

	protected void showLogoutAppDialog() {

		LinjinMsgDialog dialog = new LinjinMsgDialog(this,
				getString(R.string.logout_confirm_title),
				getString(R.string.logout_confirm_content),
				new LinjinMsgDialog.LinjinMsgDialogListener() {

					@Override
					public boolean onLinjinMsgConfirm() {
						((LinjinApplication) getApplication())
								.logout(ResultEnum.FAIL.to());
						return true;
					}

					@Override
					public boolean onLinjinMsgCancel() {
						return true;
					}
				});

		dialog.show();

	}

	private void showUpgradeInfo(AppUpgradeBo upgradeBo) {
		// A null info shows the no-update text; any non-null info shows the new-version icon
		// instead.
		if (upgradeBo == null) {
			updateView.fillInfoText(getString(R.string.update_no));
		} else {
			// FIXME 到底需不需要显示呢?
			updateView.fillInfoImg(R.drawable.icon_update_new);

		}
	}

	/**
	 * For a subscriber registered with greenrobot EventBus, this runs on the main thread, so it
	 * may update the row view directly.
	 */
	public void onEventMainThread(UpgradeChangeEvent event) {
		showUpgradeInfo(event.updateBo);
	}

	@Override
	public void onSpinnerSelected(int dealId, LinjinSpinner.LinjinSpinnerBo bo) {
		// Selections from other spinners, and unknown option ids, are ignored.
		if (dealId == CODE_CLOSE_SELECT) {
			if (bo.id == SPINNER_EXITAPP) {
				showExitAppDialog();
			} else if (bo.id == SPINNER_LOGOUTAPP) {
				showLogoutAppDialog();
			}
		}
	}
}
