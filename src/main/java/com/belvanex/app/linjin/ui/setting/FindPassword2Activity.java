/*
 * Lets the user set a new password once a reset code has been obtained, taking the code and phone
 * number from the launching intent. On submit the two typed passwords are checked, then the plain
 * text goes to a background load with request id 99. onGetAsyncLoadData hashes it with MD5 and
 * calls UserBus.resetPsw, and onGetAsyncLoadDataCompleted turns the outcome into an activity
 * result.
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
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_findpwd_2)
public class FindPassword2Activity extends BaseSimpleTopbarActivity {

	@BindView(id = R.id.new_pwd_text)
	private EditText newPwdText;
	@BindView(id = R.id.new_pwd_comfirm_text)
	private EditText newPwdConfirmText;
	@BindView(click = true, clickEvent = "dealShowPwd", id = R.id.check)
	private LinjinSelectImageView checkImg;

	@BindView(click = true, clickEvent = "dealShowPwd", id = R.id.check_layout)
	private LinearLayout checkLayout;

	@BindView(click = true, clickEvent = "dealSubmit", id = R.id.submit_btn)
	private Button submitBtn;

	@Override
	protected String getTitleName() {
		return getString(R.string.title_resetpwd);
	}

	/**
	 * Both are read once in initParams and used later by the background reset call; the code comes
	 * from the extra named param_entity.
	 */
	private String checkCode;
	private String phone;

	@Override
	protected void initParams() {
		checkCode = getIntent().getStringExtra("param_entity");
		phone = getIntent().getStringExtra("param_phone");

		// The screen closes unless StringUtils.isBlank reports -1 for the pair, so both extras are
		// needed to go on.
		if (StringUtils.isBlank(checkCode, phone) != -1) {
			finish();
		}

	}

	@Override
	protected void initView() {

		// Starts the square check unselected, so the first tap handled by dealShowPwd selects it
		// and shows the passwords.
		checkImg.init(LinjinSelectImageView.SelectImageType.SQUARE, false);

	}

	@Override
	protected void initData() {
	}

	protected void dealSubmit(View v) {

		String newPwd = newPwdText.getText().toString();

		// The new password must pass CheckUtils.checkPassword first; on failure nothing else
		// happens here.
		if (!CheckUtils.checkPassword(this, newPwd)) {
			return;
		}

		String newPwdComfirm = newPwdConfirmText.getText().toString();

		// The confirmation must be non-blank and equal to the first entry; both failures share one
		// toast.
		if (StringUtils.isBlank(newPwdComfirm)
				|| !newPwdComfirm.equals(newPwd)) {
			MessageUtils.showToast(this, R.string.error_password_new_not_same);
			return;
		}

		// The plain password travels in the LoadData object, and the hashing happens on the
		// background side, keyed by what 99.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
				99, newPwd));

	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {

		Object result = null;

		if (data.what == 99) {
			// Only the MD5 digest reaches resetPsw, with the phone and code from initParams; other
			// request ids go to the superclass.
			String password = MD5Util.MD5((String) data.obj);
			result = UserBus.resetPsw(this, phone, checkCode, password);
		} else {
			result = super.onGetAsyncLoadData(loadAsyncTask, data);
		}

		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

		if (data.what == 99) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			// Success and ordinary failure both set RESULT_OK and finish; the caller tells them
			// apart by the boolean param_type extra, true here and false below. A no-connection
			// result sets nothing and keeps the screen open.
			if (ClientHttpResult.isSuccess(result)) {
				MessageUtils.showToast(this, R.string.msg_findpwd_success);

				Intent intent = new Intent();
				intent.putExtra("param_type", true);
				setResult(RESULT_OK, intent);
				finish();

			} else if (result != null && result.isNoConnect()) {
				// 网络连接异常
			} else {
				Intent intent = new Intent();
				intent.putExtra("param_type", false);
				setResult(RESULT_OK, intent);
				finish();
			}
		}

		// The superclass still sees every completed load, whatever its id.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	protected void dealShowPwd(View v) {
		checkImg.changeStatus();
		boolean isShow = checkImg.isBeSelected();
		// One toggle drives both fields, so they always show or hide together.
		changeEditTextShwoPassword(newPwdText, isShow);
		changeEditTextShwoPassword(newPwdConfirmText, isShow);
	}

	private void changeEditTextShwoPassword(EditText editText, boolean isShow) {
		// Since TYPE_TEXT_VARIATION_PASSWORD is 0x80 and TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is
		// 0x90, OR-ing them gives 0x90, the visible-password variation; the hidden branch keeps
		// 0x80.
		editText.setInputType(isShow ? InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
				: InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}
}
