/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, then
 * submits the number with a six-digit code. Both network calls run through
 * LinjinLoadDataAsyncTask, where onGetAsyncLoadData performs the request chosen by the what value
 * and onGetAsyncLoadDataCompleted handles its result. A successful send starts a worker thread
 * that posts the remaining seconds once per second to countDownHandler, which relabels the send
 * button until the count reaches zero. A successful validation returns an operationCode that is
 * passed to step two, and this screen then finishes.
 */
package com.belvanex.app.linjin.ui.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.activity_findpwd_1)
public class FindPassword1Activity extends BaseSimpleTopbarActivity {

	/**
	 * Request code passed to the step-two screen; onActivityResult acts only on results carrying
	 * it.
	 */
	private static final int REQUESTCODE = 11;

	@BindView(id = R.id.phone_text)
	private EditText phoneText;

	@BindView(id = R.id.checkcode_text)
	private EditText checkCodeText;

	@BindView(click = true, clickEvent = "dealSendSms", id = R.id.check_btn)
	private Button sendSmsBtn;

	@BindView(click = true, clickEvent = "dealFindPwd", id = R.id.submit_btn)
	private Button submitBtn;

	/**
	 * The first two values pick the async job in onGetAsyncLoadData and its completion; the third
	 * tags countdown handler messages.
	 */
	private static final int WHAT_SENDCHECK = 1;
	private static final int WHAT_VALID_CODE = 2;
	private static final int MSG_COUNTDOWN = 3;

	@Override
	protected String getTitleName() {
		return getString(R.string.title_findpwd);
	}

	/**
	 * Bound to the submit button by its BindView clickEvent. CheckUtils.checkPhone returning false
	 * aborts; the code must be non-blank and exactly six characters long, so "12345" is rejected.
	 */
	protected void dealFindPwd(View view) {

		// 拿到手机号码
		String phone = phoneText.getText().toString();

		if (!CheckUtils.checkPhone(this, phone)) {
			return;
		}

		String checkCode = checkCodeText.getText().toString();
		if (StringUtils.isBlank(checkCode)) {
			showCodeError(R.string.error_checkcode_null);
			return;
		} else if (checkCode.length() != 6) {
			showCodeError("验证码错误，请重新输入");
			return;
		}

		// Phone and code go in that order as a String[]; both async callbacks read index 0 as
		// phone and index 1 as code.
		LinjinLoadDataAsyncTask.execute(this, this,
				new LoadDataAsyncTask.LoadData(WHAT_VALID_CODE, new String[] {
						phone, checkCode }), true, true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			// A missing extra defaults to true, so a RESULT_OK with no flag still closes this
			// screen.
			boolean isSuccess = data.getBooleanExtra("param_type", true);
			if (isSuccess == true) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void dealSendSms(View view) {

		// isSending stays true for the whole countdown, so this blocks a resend even if the phone
		// watcher has re-enabled the button.
		if (isSending) {
			return;
		}

		String phone = phoneText.getText().toString();

		if (!CheckUtils.checkPhone(this, phone)) {
			return;
		}

		// Disabled before the request so repeated taps cannot queue duplicate sends; it is
		// re-enabled only if the send fails.
		sendSmsBtn.setEnabled(false);

		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
				WHAT_SENDCHECK, phone), true, true);

	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {

		Object result = null;
		if (data.what == WHAT_SENDCHECK) {

			String phone = (String) data.obj;

			result = OtherBus.sendSms(this, phone,
					OtherBus.SmsType.FINDPASSWORD);
		} else if (data.what == WHAT_VALID_CODE) {
			String phone = ((String[]) data.obj)[0];
			String checkCode = ((String[]) data.obj)[1];
			result = UserBus.validateMobileCode(this, phone, checkCode);

		} else {
			// Any what value not handled here is delegated to the superclass.
			result = super.onGetAsyncLoadData(loadAsyncTask, data);
		}

		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

		if (data.what == WHAT_SENDCHECK) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				MessageUtils.showToast(this, R.string.sms_send_success);
				startCountDown();
			} else {
				sendSmsBtn.setEnabled(true);
			}
		} else if (data.what == WHAT_VALID_CODE) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {

				try {

					JSONObject json = new JSONObject(result.getData());

					String operationCode = JSONUtils.getString(json,
							"operationCode", null);

					// Without an operationCode, step two cannot start, so the user stays on this
					// screen.
					if (TextUtils.isEmpty(operationCode)) {
						MessageUtils.showToast(this, "操作码获取失败");
					} else {
						String phone = ((String[]) data.obj)[0];
						ActivityBuilder.toFindPwdStep2View(this, phone,
								operationCode, REQUESTCODE);
						finish();
					}

				} catch (JSONException e) {
					// A malformed response body is only logged; the screen shows nothing to the
					// user.
					e.printStackTrace();
				}

			}
		}

		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	/**
	 * Set by startCountDown and cleared by endCountDown; read by both the worker thread and
	 * dealSendSms.
	 */
	private boolean isSending = false;

	/**
	 * Called on the handler's thread with the seconds left: 60 shows that number on a disabled
	 * button, while 0 resets the state and restores the label.
	 */
	private void changeCheckUI(int count) {

		if (count == 0) {
			endCountDown();
			sendSmsBtn.setText(R.string.getcheckcode);
			sendSmsBtn.setEnabled(true);
		} else {
			sendSmsBtn.setText(getString(R.string.reast_second,
					String.valueOf(count)));
			sendSmsBtn.setEnabled(false);
		}
	}

	/**
	 * Seconds left in the countdown, decremented by the worker thread; endCountDown puts it back
	 * to 60 for the next send.
	 */
	private int count = 60;
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the activity, and
	 * handleMessage changes views there.
	 */
	private Handler countDownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == MSG_COUNTDOWN) {
				changeCheckUI((Integer) msg.obj);

			}

		}

	};

	private void startCountDown() {
		isSending = true;

		// Posts the current count, sleeps a second and decrements it, stopping once count drops
		// below zero or isSending is cleared.
		new Thread(new Runnable() {

			@Override
			public void run() {

				for (;;) {
					if (count < 0 || !isSending) {
						break;
					}

					Message msg = new Message();
					msg.what = MSG_COUNTDOWN;
					msg.obj = count;
					countDownHandler.sendMessage(msg);

					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					count--;
					if (count == -1) {
						break;
					}
				}

			}
		}).start();
	}

	private void endCountDown() {
		isSending = false;
		count = 60;
	}

	@Override
	protected void initView() {
		// 初始化时，将发送验证码的功能设为不可用
		sendSmsBtn.setEnabled(false);
		sendSmsBtn.setText(R.string.getcheckcode);
	}

	@Override
	protected void initData() {

		// Both buttons become usable once the field holds at least 11 characters and are disabled
		// again below that.
		phoneText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 校验手机号码的长度
				boolean enable = phoneText.getText().length() >= 11;

				submitBtn.setEnabled(enable);
				sendSmsBtn.setEnabled(enable);
			}

		});

	}

	/**
	 * A single reused Toast, so repeated errors replace the shown text instead of stacking.
	 */
	private Toast toast = null;

	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Any non-empty argument shows the same fixed message; the argument's own text is not
	 * displayed.
	 */
	private void showCodeError(String codeErrorMsg) {
		if (!TextUtils.isEmpty(codeErrorMsg)) {
			showTextToast("验证码错误，请重新输入");
		}
	}

	private void showCodeError(int msgResId) {
		showCodeError(getResources().getString(msgResId));
	}

}
