/*
 * Shows the confirmation after an order is placed. The consignee, shipping address and price are
 * read from the launching intent and displayed once in initView, and the order number is kept for
 * the button that opens the order details. Each of the two buttons opens its next screen and then
 * closes this one.
 */
package com.belvanex.app.linjin.ui.find;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.DateFormatUtils;

@BindLayout(layout = R.layout.activity_pay_success)
public class OrderPaySuccessActivity extends BaseSimpleTopbarActivity {


    /**
     * Each clickEvent string names the private handler method further down, so a handler and its
     * annotation must be renamed together.
     */
    @BindView(click = true, clickEvent = "onGoButlerTalk", id = R.id.btn_pay_success_bultertalk)
    private Button btnGoButlerTalk;
    @BindView(click = true, clickEvent = "onGoOrderClick", id = R.id.btn_pay_success_order)
    private Button btnGoOrder;

    @BindView(id = R.id.tv_pay_success_item_price)
    private TextView tvPrice;
    @BindView(id = R.id.tv_pay_success_item_consignee)
    private TextView tvConsignee;
    @BindView(id = R.id.tv_pay_success_item_shippingaddress)
    private TextView tvShippingAddress;

    private String orderNo;

    @Override
    protected String getTitleName() {
        return "下单成功";
    }

    @Override
    protected void initParams() {
        orderNo = getIntent().getStringExtra("key_id");
    }

    @Override
    protected void initView() {
        String consignee = getIntent().getStringExtra("key_consignee");
        String shippingAddress = getIntent().getStringExtra("key_shippingAddress");
        // If the price extra is missing, 0 is used and shown as a formatted zero amount.
        float price = getIntent().getFloatExtra("key_price", 0);

        tvConsignee.setText(consignee);
        tvShippingAddress.setText(shippingAddress);

        tvPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(price)));
    }

    @Override
    protected void initData() {

    }

    /**
     * Opens the details for the order number from "key_id" and then closes this screen.
     */
    private void onGoOrderClick(View v) {
        ActivityBuilder.toOrderDetail(this, orderNo, null);
        finish();
    }

    /**
     * Opens the butler chat screen and then closes this screen.
     */
    private void onGoButlerTalk(View v) {
        ActivityBuilder.toBulletTalk(this);
        finish();
    }
}
