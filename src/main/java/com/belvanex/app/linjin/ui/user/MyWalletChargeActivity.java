/*
 * Shows the wallet balance and submits a top-up request for the amount typed in. initData loads
 * the balance, and the confirm button checks the text before starting a second load with the
 * amount string. Both results come back through onGetAsyncLoadDataCompleted, keyed by the WHAT_
 * codes. A successful top-up closes the screen with RESULT_OK.
 */
package com.belvanex.app.linjin.ui.user;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * 钱包充值：显示当前余额，输入金额后提交 wallet/recharge 生成充值单。应用中没有支付 SDK，
 * 充值单保持未支付，到账由服务端确认；提交成功后返回 RESULT_OK，钱包界面随之刷新。
 */
@BindLayout(layout = R.layout.activity_wallet_charge)
public class MyWalletChargeActivity extends BaseSimpleTopbarActivity {

    private static final int WHAT_BALANCE = 1;
    private static final int WHAT_CHARGE = 2;

    @BindView(id = R.id.tv_wallet_balance)
    private TextView tvBalance;
    @BindView(id = R.id.et_charge_money)
    private EditText etMoney;
    @BindView(id = R.id.btn_charge_confirm, click = true, clickEvent = "onChargeClick")
    private Button btnCharge;

    @Override
    protected String getTitleName() {
        return "钱包充值";
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_BALANCE), false, true);
    }

    protected void onChargeClick(View v) {
        String money = etMoney.getText().toString().trim();
        float amount = 0;
        try {
            amount = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            // 空或不是数字时按 0 处理
        }
        // Zero and negative amounts are rejected. For example "0", "-5" and "abc" all show the
        // prompt, while "10.50" passes.
        if (amount <= 0) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed text is sent, not the parsed float, so "10.50" reaches the server exactly as
        // typed.
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_CHARGE, money), true, true);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object result;
        if (data.what == WHAT_BALANCE) {
            result = UserCenterBus.getUserBalance(this);
        } else if (data.what == WHAT_CHARGE) {
            // The amount string is read back out of LoadData.obj.
            result = UserCenterBus.payWallet(this, (String) data.obj);
        } else {
            result = super.onGetAsyncLoadData(loadAsyncTask, data);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;
        // A failed request changes nothing here, and the result goes to the superclass in every
        // case.
        if (ClientHttpResult.isSuccess(result)) {
            if (data.what == WHAT_BALANCE && result.getBo() != null) {
                // The balance comes as a Double and is narrowed to float for getMoney.
                float balance = ((Double) result.getBo()).floatValue();
                tvBalance.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(balance)));
            } else if (data.what == WHAT_CHARGE) {
                // 充值单号；没有支付 SDK，充值单未支付
                Toast.makeText(this, "充值单" + result.getBo() + "已提交，待支付", Toast.LENGTH_SHORT).show();
                // Set before finish so the result is delivered as the screen closes.
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }
}
