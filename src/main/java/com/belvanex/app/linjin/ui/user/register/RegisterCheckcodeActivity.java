/*
 * First registration step: it collects a phone number, an SMS code and an optional inviter phone.
 * dealCheckCode sends request 1 to text a code, and on success waitTime starts a 60-second
 * countdown on the button. dealSubmit sends request 2 to check the code. On success, the
 * "operationCode" from the reply JSON is stored in regBo, which is then passed to the account
 * step. Both requests go through LinjinLoadDataAsyncTask with this activity as listener:
 * onGetAsyncLoadData does the network call and onGetAsyncLoadDataCompleted handles the result.
 */
package com.belvanex.app.linjin.ui.user.register;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.RegexpUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.widget.RegisterProtocolDialog;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册验证码
 */
@BindLayout(layout = R.layout.activity_register_checkcode)
public class RegisterCheckcodeActivity extends BaseSimpleTopbarActivity
        implements AsyncLoadDataListener {
    private static final int LOGIN_CHECKCODE = 11;

    @BindView(id = R.id.name_code_text)
    private EditText namecodeText;

    @BindView(id = R.id.read_text, clickEvent = "dealShowProtocol", click = true)
    private TextView readText;

    @BindView(id = R.id.register1_phone_text)
    private EditText phoneText;

    @BindView(click = true, clickEvent = "dealCheckCode", id = R.id.register1_check_btn)
    private Button checkcodeBtn;

    @BindView(id = R.id.checkcode_text)
    private EditText checkcodeText;

    @BindView(click = true, clickEvent = "dealSubmit", id = R.id.submit_btn)
    private Button submitBtn;
    /**
     * Set to false for the whole countdown so dealCheckCode ignores taps. It is set back to true
     * when the countdown reaches 0.
     */
    private boolean canRequestCode = true;
    /**
     * Created again by each waitTime call, and used by the countdown thread to post ticks.
     */
    private Handler handler;
    /**
     * Built in initData and filled here with the phone, inviter phone and operation code before
     * being passed on.
     */
    private RegisterBo regBo;
    private Context context;

    private RegisterProtocolDialog mRegisterProtocolDialog;

    @Override
    protected String getTitleName() {
        return getString(R.string.register1_verfication);
    }

    @Override
    protected void initView() {

        checkcodeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both buttons are enabled only once the phone field has at least 11 characters;
                // 10 characters disables both. Editing the phone during a countdown can enable the
                // code button again, but canRequestCode still blocks a new request.
                if (phoneText.getText().length() >= 11) {
                    checkcodeBtn.setEnabled(true);
                    submitBtn.setEnabled(true);

                } else {
                    checkcodeBtn.setEnabled(false);
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    @Override
    protected void initData() {
        regBo = new RegisterBo();
        context = this;
    }

    /**
     * The dialog is created on first use and reused after that.
     */
    private void showRegisterProtocolDialog() {
        if (mRegisterProtocolDialog == null) {
            mRegisterProtocolDialog = new RegisterProtocolDialog(this);
        }
        mRegisterProtocolDialog.show();
    }

    protected void dealShowProtocol(View v) {
        showRegisterProtocolDialog();
    }

    /**
     * One Toast is reused, so a new message replaces the text of the current toast instead of
     * stacking another one.
     */
    private Toast toast = null;

    private void showTextToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();

    }


    protected void dealSubmit(View v) {
        String phone = phoneText.getText().toString();
        // The phone is checked in two steps, blank and then format, on both submit and code
        // request, with a separate message for each.
        if (StringUtils.isBlank(phone)) {
            showTextToast(getString(R.string.error_phone_null));
            return;
        } else if (!RegexpUtils.checkPhoneContent(phone)) {
            showTextToast(getString(R.string.error_phone_format));
            return;
        }
        String checkcode = checkcodeText.getText().toString();
        if (!CheckUtils.checkNotBlank(this, checkcode,
                R.string.error_checkcode_null)) {
            return;
        }

        regBo.setPhone(phone);
        // The inviter phone is stored as typed and may be empty; it is not validated.
        regBo.setInvitePeoplePhone(namecodeText.getText().toString());
        // what 2: validate the SMS code
        LinjinLoadDataAsyncTask.execute(
                this,
                this,
                new LoadDataAsyncTask.LoadData(2, new String[]{phone, checkcode}),
                false, false);

    }

    protected void dealCheckCode(View v) {
        // While a countdown runs, the tap is ignored completely and gives no message.
        if (canRequestCode) {
            String phone = phoneText.getText().toString();
            if (StringUtils.isBlank(phone)) {
                showTextToast(getString(R.string.error_phone_null));
                return;
            } else if (!RegexpUtils.checkPhoneContent(phone)) {
                showTextToast(getString(R.string.error_phone_format));

                return;
            }


            // Disabled before the request to block double taps. If sending fails, it is enabled
            // again when the result arrives, and canRequestCode stays true.
            checkcodeBtn.setEnabled(false);
            // what 1: send the SMS code
            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
                    1, phone), true, true);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData data) {
        // Request codes other than 1 and 2 return a null result.
        ClientHttpResult result = null;
        if (data.what == 1) {
            result = OtherBus.sendSms(this, (String) data.obj,
                    OtherBus.SmsType.REGISTER);
        } else if (data.what == 2) {
            result = UserBus.validateMobileCode(this, ((String[]) data.obj)[0], ((String[]) data.obj)[1]);

        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == 1) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // On success the countdown starts and then the toast shows. On failure only the button
            // is enabled again, and canRequestCode stays true, so the user can retry.
            if (ClientHttpResult.isSuccess(result)) {
                waitTime();
                MessageUtils.showToast(this, R.string.sms_send_success);
            } else {
                checkcodeBtn.setEnabled(true);
            }
        } else if (data.what == 2) {
            ClientHttpResult result = (ClientHttpResult) resultData;

            if (ClientHttpResult.isSuccess(result)) {
                try {
                    // The reply data is parsed as JSON, and a missing "operationCode" gives null.
                    // The value is stored in regBo even when empty, but only a non-empty code
                    // moves on to the account step. Malformed JSON is only printed, and the user
                    // stays on this screen.
                    JSONObject jsonObject = new JSONObject(result.getData());
                    String operationCode = JSONUtils.getString(jsonObject,
                            "operationCode", null);
                    regBo.setOperationCode(operationCode);

                    if (TextUtils.isEmpty(operationCode)) {
                        MessageUtils.showToast(this, "操作码获取失败");
                    } else {
                        ActivityBuilder.toRegisterAccountView(context, regBo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (result.getCode() == ResultEnum.FAIL) {
                showTextToast("验证码错误，请重新输入");
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
    }

    /**
     * The no-argument Handler is tied to the thread calling waitTime, which here is the completion
     * callback. That lets handleMessage update the button from the posted ticks. Each message's
     * what is the number of seconds left. For example, the first tick shows 60, and the tick with
     * 0 restores the button and sets canRequestCode back to true.
     */
    public void waitTime() {
        canRequestCode = false;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    canRequestCode = true;
                    checkcodeBtn.setText("重新获取");
                    checkcodeBtn.setEnabled(true);
                } else {
                    checkcodeBtn.setText("剩余" + msg.what + "秒");

                    super.handleMessage(msg);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                int time = 60;
                // The thread sends 61 messages, 60 down to 0 inclusive, about one second apart. If
                // sleep is interrupted, time is not decreased, so the same count is sent again.
                while (time >= 0) {
                    try {
                        handler.sendEmptyMessage(time);
                        Thread.sleep(1000);
                        time--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
