/*
 * Collects the old password and a new one typed twice, checks them locally, then submits the
 * change on the LinjinLoadDataAsyncTask path. dealChangePwd packs both passwords into a LoadData,
 * onGetAsyncLoadData calls UserBus.changePassword, and onGetAsyncLoadDataCompleted closes the
 * screen on success. The param_firstlogin extra, read in initParams, switches to a first-login
 * mode: the old password is prefilled, the back button is hidden and a change-later action is
 * offered. One check box switches all three fields between masked and plain text.
 */
package com.belvanex.app.linjin.ui.setting;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView.SelectImageType;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_changepwd)
public class ChangePasswordActivity extends BaseSimpleTopbarActivity {

	@BindView(id = R.id.oldpwd_text)
	private EditText oldPwdText;

	@BindView(id = R.id.newpwd_text)
	private EditText newPwdText;

	@BindView(id = R.id.newpwd_confirm_text)
	private EditText newPwdConfirmText;

	@BindView(clickEvent = "dealShowPwd", id = R.id.check, click = true)
	private LinjinSelectImageView checkImg;

	@BindView(clickEvent = "dealShowPwd", id = R.id.check_layout, click = true)
	private LinearLayout checkLayout;

	@BindView(click = true, clickEvent = "dealChangePwd", id = R.id.submit_btn)
	private Button submitBtn;

	/**
	 * Set from the intent in initParams; isShowBack, getOperateText and initView all read it.
	 */
	private boolean isFirstLogin;

	private final static int WHAT_CHANGEPWD = 1;

	@Override
	protected boolean isShowBack() {
		return !isFirstLogin;
	}

	@Override
	protected String getOperateText() {
		// On first login a change-later action takes the place of the back button; otherwise no
		// operate text is returned.
		return isFirstLogin ? getString(R.string.change_later) : null;
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_changepwd);
	}

	@Override
	protected void initParams() {
		super.initParams();
		Intent intent = getIntent();
		isFirstLogin = intent.getBooleanExtra("param_firstlogin", false);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		checkImg.init(SelectImageType.SQUARE, false);

		if (isFirstLogin) {// 首次登录将不用输入原密码
			// userBo is inherited from the base activity, and its stored password lets the
			// old-password check in dealChangePwd pass.
			oldPwdText.setText(userBo.getPassword());
		}
	}

	protected void dealChangePwd(View view) {
		// Validation stops at the first failed check, in this order: old password blank, new
		// password blank, confirmation blank, new and confirmation different, then
		// CheckUtils.checkPassword on the confirmation, which by then equals the new password.
		String oldPwd = oldPwdText.getText().toString();
		if (!CheckUtils.checkNotBlank(this, oldPwd, R.string.error_oldpassword_null)) {
			return;
		}
		String newPwd = newPwdText.getText().toString();
		if (!CheckUtils.checkNotBlank(this, newPwd, R.string.error_newpassword_null)) {
			return;
		}
		String newPwdConfirm = newPwdConfirmText.getText().toString();
		if (!CheckUtils.checkNotBlank(this, newPwdConfirm, R.string.error_newpasswordconfirm_null)) {
			return;
		}
		if (!newPwd.equals(newPwdConfirm)) {
			MessageUtils.showToast(this, R.string.error_password_new_not_same);
			return;
		}
		if (!CheckUtils.checkPassword(this, newPwdConfirm)) {
			return;
		}

		// The array order matters, because onGetAsyncLoadData reads index 0 as the old password
		// and index 1 as the new one.
		LoadData loadData = new LoadData(WHAT_CHANGEPWD, new String[] {
				oldPwd, newPwd });
		LinjinLoadDataAsyncTask.execute(this, this, loadData);
	}

	protected void dealShowPwd(View view) {
		// Tapping either the check image or its layout lands here. The image's selected state
		// after the toggle decides whether all three fields show plain text.
		checkImg.changeStatus();
		boolean isShow = checkImg.isBeSelected();
		changeEditTextShwoPassword(oldPwdText, isShow);
		changeEditTextShwoPassword(newPwdText, isShow);
		changeEditTextShwoPassword(newPwdConfirmText, isShow);
	}

	/**
	 * Call back when should load async asynchronous data.
	 * 
	 * @param loadAsyncTask
	 *            {@link LoadDataAsyncTask} object
	 * @param data
	 *            {@link LoadData} object
	 * @return User should return data.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		Object result = null;
		if (data.what == WHAT_CHANGEPWD) {
			result = UserBus
					.changePassword(this, ((String[]) data.obj)[0],
							((String[]) data.obj)[1]);
		}
		return result;
	}

	/**
	 * Call back after to get the data of loading.
	 * 
	 * @param data
	 *            {@link LoadData} object
	 * @param resultData
	 *            User should convert this object to the type you want.
	 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data,
			Object resultData) {
		if (data.what == WHAT_CHANGEPWD) {
			ClientHttpResult httpResult = (ClientHttpResult) resultData;
			// A null or unsuccessful result leaves the screen open with the user's input intact.
			if (httpResult == null || !httpResult.isSuccess()) {
				return;
			}
			
			MessageUtils.showToast(this, R.string.msg_changepwd_success);
			finish();
		}
	}

	private void changeEditTextShwoPassword(EditText editText, boolean isShow) {
		// Selected shows plain text with the visible-password variation; not selected goes back to
		// the masked password variation.
		editText.setInputType(isShow ? InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_NORMAL
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
