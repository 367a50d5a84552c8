/*
 * Edits the user's secret phone number. initView prefills the field from the logged-in userBo,
 * dealChangeSecretPhone checks the number with CheckUtils.checkPhone and starts a
 * LinjinLoadDataAsyncTask, and onGetAsyncLoadData sends the number through
 * UserBus.changePasswordPhone. On success the new number is written into userBo and saved through
 * UserBus.changeLoginUserBo before the result is returned, so onGetAsyncLoadDataCompleted only
 * shows a toast and finishes. The param_firstlogin extra hides the back button and offers a
 * change-later action instead.
 */
package com.belvanex.app.linjin.ui.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_changesecretphone)
public class ChangeSecretPhoneActivity extends BaseSimpleTopbarActivity {

	@BindView(click = true, clickEvent = "dealChangeSecretPhone", id = R.id.submit_btn)
	private Button submitBtn;

	@BindView(id = R.id.phone_text)
	private EditText phoneText;
	
	@BindView(id = R.id.firstlogin_hint)
	private TextView firstLoginText;

	private boolean isFirstLogin;

	private final static int WHAT_CHANGESECRETPHONE = 1;

	@Override
	protected boolean isShowBack() {
		return !isFirstLogin;
	}

	@Override
	protected String getOperateText() {
		return isFirstLogin ? getString(R.string.change_later) : null;
	}

	@Override
	protected void initView() {
		// The stored number goes through LinjinHelper.getMobileInfo before it is shown; the
		// first-login hint view is hidden in every case.
		phoneText.setText(LinjinHelper.getMobileInfo(userBo.getSecretPhone()));
		firstLoginText.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initParams() {
		super.initParams();
		Intent intent = getIntent();
		isFirstLogin = intent.getBooleanExtra("param_firstlogin", false);
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_changeSecretPhone);
	}

	public void dealChangeSecretPhone(View view) {
		String phoneStr = phoneText.getText().toString();
		if (!CheckUtils.checkPhone(this, phoneStr)) {
			return;
		}

		// The raw field text is sent as the LoadData object, and onGetAsyncLoadData casts it back
		// to String.
		LoadData loadData = new LoadData(WHAT_CHANGESECRETPHONE, phoneStr);
		LinjinLoadDataAsyncTask.execute(this, this, loadData);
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
		switch (data.what) {
		case WHAT_CHANGESECRETPHONE:
			ClientHttpResult httpResult = UserBus.changePasswordPhone(this,
					(String) data.obj);
			// userBo is updated only when the server call succeeds, so a failed request leaves the
			// locally stored number unchanged.
			if (ClientHttpResult.isSuccess(httpResult)) {
				userBo.setSecretPhone((String) data.obj);
				UserBus.changeLoginUserBo(this, userBo);
			}

			result = httpResult;
			break;
		default:
			// Request codes other than WHAT_CHANGESECRETPHONE are left to the base activity.
			result = super.onGetAsyncLoadData(loadAsyncTask, data);
			break;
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
		switch (data.what) {
		case WHAT_CHANGESECRETPHONE:
			ClientHttpResult httpResult = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(httpResult)) {
				MessageUtils.showToast(this,
						R.string.msg_changesecretphone_success);
				finish();
			}
			break;
		}
		// The base completion handler runs for every request, including this one after a success
		// has already called finish.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
