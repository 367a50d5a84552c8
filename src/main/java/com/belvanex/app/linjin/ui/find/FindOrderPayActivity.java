/*
 * Shows an order's payable amount and the wallet balance, then pays the order from the wallet.
 * initView fills the screen from the intent's order result when there is one, and initData starts
 * two loads whose results come back in onGetAsyncLoadDataCompleted, keyed by the WHAT_ codes. The
 * pay button stays disabled until showPayDetail has run with a non-null order result, so
 * payOrderBo is always set by the time the wallet dialog can confirm. The password from the dialog
 * goes out as a third load, and on success the pay-success screen opens with the consignee,
 * address and amount taken from payOrderBo.
 */
package com.belvanex.app.linjin.ui.find;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.find.PayTypeNeoController;
import com.belvanex.app.linjin.ui.widget.PayWalletDialog;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * 订单支付。订单号在 "key_id"，下单结果（可为 null）在 "key_data"；应付金额从 order/getPayDetail
 * 读取。钱包支付输入密码后调用 wallet/pay/0.7，成功后进入支付成功界面并返回 RESULT_OK。
 * 应用中没有支付宝 SDK，选择支付宝时订单保持待支付。
 */
@BindLayout(layout = R.layout.activity_order_pay)
public class FindOrderPayActivity extends BaseSimpleTopbarActivity {

    /**
     * Request codes carried in LoadData.what; both onGetAsyncLoadData and
     * onGetAsyncLoadDataCompleted switch on them, so each one must stay distinct.
     */
    private static final int WHAT_PAY_DETAIL = 1;
    private static final int WHAT_BALANCE = 2;
    private static final int WHAT_WALLET_PAY = 3;

    @BindView(id = R.id.tv_order_pay_number)
    private TextView tvOrderNo;
    @BindView(id = R.id.tv_order_pay_price)
    private TextView tvPrice;
    @BindView(id = R.id.tv_wallet_balance)
    private TextView tvBalance;
    @BindView(id = R.id.btn_order_pay, click = true, clickEvent = "onPayClick")
    private Button btnPay;

    private String orderNo;
    /**
     * 支付详情；读到之前为调用方传入的下单结果
     */
    private CreateOrderResultBo payOrderBo;

    private PayTypeNeoController payTypeController;
    private PayWalletDialog walletDialog;

    @Override
    protected String getTitleName() {
        return "订单支付";
    }

    @Override
    protected void initParams() {
        super.initParams();
        orderNo = getIntent().getStringExtra("key_id");
        payOrderBo = (CreateOrderResultBo) getIntent().getSerializableExtra("key_data");
    }

    @Override
    protected void initView() {
        payTypeController = new PayTypeNeoController(this);
        // 默认钱包支付
        payTypeController.setPayType(false);
        // The dialog must exist before showPayDetail runs further down, because showPayDetail
        // passes the amount to it.
        walletDialog = new PayWalletDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWalletPayConfirm();
            }
        });

        tvOrderNo.setText(orderNo);
        // 读到应付金额之前不能支付
        btnPay.setEnabled(false);
        if (payOrderBo != null) {
            showPayDetail(payOrderBo);
        }
    }

    @Override
    protected void initData() {
        // The pay-detail request can replace the order result from the intent with the server's
        // amount, while the balance request only fills tvBalance.
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_PAY_DETAIL), true, true);
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_BALANCE), false, false);
    }

    /**
     * Shared by the intent path and the server path, and the only place that enables the pay
     * button. For a payment of 12.5 the price reads ¥12.5, with the currency sign in small type.
     */
    private void showPayDetail(CreateOrderResultBo bo) {
        tvPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(bo.getUserPayment())));
        walletDialog.setOrderPrice(bo.getUserPayment());
        btnPay.setEnabled(true);
    }

    protected void onPayClick(View v) {
        if (payTypeController.isAlipayOrWallet()) {
            // 没有支付宝 SDK，订单保持待支付
            Toast.makeText(this, "暂不支持支付宝支付，订单未支付", Toast.LENGTH_SHORT).show();
        } else {
            walletDialog.show();
        }
    }

    /**
     * The password reaches the background request through LoadData.obj and is cast back to a
     * String there.
     */
    private void onWalletPayConfirm() {
        String passwd = walletDialog.getInputPasswd();
        // 键盘的完成键在密码为空时也会确认
        if (TextUtils.isEmpty(passwd)) {
            Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
            return;
        }
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_WALLET_PAY, passwd), true, true);
    }

    /**
     * Whatever a branch returns is cast to ClientHttpResult in onGetAsyncLoadDataCompleted, so
     * each branch must return one; unknown codes go to the superclass.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        Object result;
        switch (data.what) {
            case WHAT_PAY_DETAIL:
                result = UserCenterBus.getPayDetail(this, orderNo);
                break;
            case WHAT_BALANCE:
                result = UserCenterBus.getUserBalance(this);
                break;
            case WHAT_WALLET_PAY:
                result = UserCenterBus.walletPay(this, orderNo, (String) data.obj);
                break;
            default:
                result = super.onGetAsyncLoadData(loadAsyncTask, data);
                break;
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;
        // Only successful results change the screen. A failed pay detail keeps the intent's
        // amount, and a failed wallet pay leaves the dialog open. In every case the result is
        // still passed to the superclass afterwards.
        if (ClientHttpResult.isSuccess(result)) {
            switch (data.what) {
                case WHAT_PAY_DETAIL:
                    // A successful reply with no body keeps whatever order result is already on
                    // screen.
                    if (result.getBo() != null) {
                        payOrderBo = (CreateOrderResultBo) result.getBo();
                        showPayDetail(payOrderBo);
                    }
                    break;
                case WHAT_BALANCE:
                    if (result.getBo() != null) {
                        // The balance arrives as a Double and is narrowed to float for getMoney.
                        float balance = ((Double) result.getBo()).floatValue();
                        tvBalance.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(balance)));
                    }
                    break;
                case WHAT_WALLET_PAY:
                    walletDialog.dismiss();
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    // Set before finish so the calling screen receives RESULT_OK when this one
                    // closes.
                    setResult(RESULT_OK);
                    ActivityBuilder.toOrderPaySuccess(this, orderNo, payOrderBo.getConsignee(),
                            payOrderBo.getShippingAddress(), payOrderBo.getUserPayment());
                    finish();
                    break;
            }
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }
}
