/*
 * Drives the ordering flow of the app end to end under Robolectric: confirm screen, butler choice,
 * pay screen, pay-success page, order list, order detail and both evaluation screens. Helpers
 * build on each other: shopper makes a logged-in user with a default address and optional wallet
 * money, confirmScreen puts one product in the cart, submit reaches the pay screen, and paidOrder,
 * unpaidOrder and servedOrder each return an order number at a given stage. Tests then check the
 * screens and read the order back through UserCenterBus, where its state goes from 0 after submit
 * to 3 after wallet payment, 6 via a test route, 7 after confirming receipt and 8 after
 * evaluation. AppDriver.next hands over the activity just started, and idleUntil waits for
 * asynchronous loads.
 */
package com.belvanex.app.linjin.order;

import static com.belvanex.app.linjin.AppDriver.text;
import static com.belvanex.app.linjin.AppDriver.all;
import static com.belvanex.app.linjin.AppDriver.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.find.FindOrderPayActivity;
import com.belvanex.app.linjin.ui.find.FindShopMainActivity;
import com.belvanex.app.linjin.ui.find.OrderPaySuccessActivity;
import com.belvanex.app.linjin.ui.user.ChooseOrderButlerActivity;
import com.belvanex.app.linjin.ui.user.ConfirmOrderActivity;
import com.belvanex.app.linjin.ui.user.EvaluateGoodsBulterActivity;
import com.belvanex.app.linjin.ui.user.EvaluateOrderActivity;
import com.belvanex.app.linjin.ui.user.MyOrderListActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;
import com.vellelor.app.cookbook.http.JsonCreator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order jobs J58–J65: confirm, butler, pay, success page, my orders, detail, evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderJobsTest {

    /**
     * Waits until no dialog is showing, either because none was ever created or because the latest
     * one was dismissed, so the next click or ShadowDialog.getLatestDialog lookup does not hit a
     * dialog left over from loading.
     */
    static void settle() {
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs up, adds a default address and puts money in the wallet (recharge confirmed). */
    static Activity shopper(String phone, String money) throws Exception {
        // Login password "abc123" is also the wallet password that every paying test passes to
        // payWithWallet.
        Activity main = AppDriver.registerAndLogin(phone, "abc123");
        // The address is created as the default; its consignee 张三 and room 3栋2单元501 are what j58
        // and j61 later expect to see on the order and the success page.
        DispatchAddressBo address = (DispatchAddressBo) UserCenterBus.addDispatchAddress(main, "张三", phone, 101,
                "锦江花园", "锦江花园", null, "3栋2单元501", true).getBo();
        // as the add-address screen does with a new default address
        ((LinjinApplication) main.getApplication()).setCurrentDefaultAddress(address);
        // A null amount skips the recharge, as in j58 and j59, whose orders are never paid.
        if (money != null) {
            // payWallet returns a recharge number as its Bo, and the test route confirms that
            // recharge so the balance is credited without a real payment.
            route("/test/confirmrecharge?number=" + UserCenterBus.payWallet(main, money).getBo());
        }
        return main;
    }

    /** Shop 201 → one "赣南脐橙 5斤装" in the cart → "选好了" → the confirm screen with its recommendation. */
    static ConfirmOrderActivity confirmScreen(Activity main) {
        ActivityBuilder.toFindShopMain(main, 0, 201, null, null);
        FindShopMainActivity shop = (FindShopMainActivity) AppDriver.next(main);
        // The shop's goods appear only after loading; card returns null until then, which keeps
        // this wait going.
        AppDriver.idleUntil(() -> card(shop, "赣南脐橙 5斤装") != null);
        card(shop, "赣南脐橙 5斤装").findViewById(R.id.iv_add_btn).performClick();
        shop.findViewById(R.id.btn_order_goods_takeorder).performClick();
        ConfirmOrderActivity confirm = (ConfirmOrderActivity) AppDriver.next(shop);
        // The test treats the submit button becoming enabled as the sign that the confirm screen
        // has finished loading its prices and butler.
        AppDriver.idleUntil(() -> confirm.findViewById(R.id.submit_btn).isEnabled());
        settle();
        return confirm;
    }

    /**
     * Searches every FindGoodsLayout under the window and skips any whose item root is not
     * VISIBLE, so only shown cards match. Returns the first card with that exact name, or null.
     */
    static FindGoodsLayout card(Activity a, String name) {
        for (FindGoodsLayout card : all(a.getWindow().getDecorView(), FindGoodsLayout.class)) {
            if (card.findViewById(R.id.llt_goods_item_root).getVisibility() == View.VISIBLE
                    && text(card, R.id.tv_goods_name).equals(name)) {
                return card;
            }
        }
        return null;
    }

    /** Submits the confirm screen and follows it to the pay screen. */
    static FindOrderPayActivity submit(ConfirmOrderActivity confirm) {
        // Submitting finishes the confirm screen and starts the pay screen, so the wait on
        // isFinishing has to come before AppDriver.next picks up the started activity.
        confirm.findViewById(R.id.submit_btn).performClick();
        AppDriver.idleUntil(() -> confirm.isFinishing());
        FindOrderPayActivity pay = (FindOrderPayActivity) AppDriver.next(confirm);
        AppDriver.idleUntil(() -> pay.findViewById(R.id.btn_order_pay).isEnabled());
        settle();
        return pay;
    }

    /** Pays with the wallet password; the dialog stays open when the password is refused. */
    static void payWithWallet(FindOrderPayActivity pay, String password) {
        // Expects the wallet pay type to be selected, so that the latest dialog after the click is
        // the password dialog holding et_passwd and btn_confirm_pay.
        pay.findViewById(R.id.btn_order_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_passwd)).setText(password);
        // Clearing toasts first makes the wait below end on a toast from this attempt and not on
        // an earlier one such as "下单成功".
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_confirm_pay).performClick();
        // Success and refusal both show a toast, so this wait ends in either case, and the caller
        // checks its text.
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        settle();
    }

    /** The order detail as the detail screen reads it (Gson on the raw data). */
    static OrderDetailBo detail(Activity a, String number) {
        // Parses the raw detail data with Gson into OrderDetailBo; j64 and j65 parse the same data
        // with fastjson to reach the comment fields.
        return new com.google.gson.Gson().fromJson(UserCenterBus.getOrderDetail(a, number).getData(), OrderDetailBo.class);
    }

    /**
     * String.valueOf of the balance Bo; j60 expects "75.2" after paying ¥24.80 from 100.
     */
    static String balance(Activity a) {
        return String.valueOf(UserCenterBus.getUserBalance(a).getBo());
    }

    @Test
    public void j58_confirmAndSubmitAnOrder() throws Exception {
        Activity main = shopper("13930000058", null);
        ConfirmOrderActivity confirm = confirmScreen(main);
        // 29.80 + 5.00 freight − the new user's 10-yuan coupon; a free butler of the community
        assertEquals("¥24.80", text(confirm, R.id.order_total_price));
        // The app picks the butler, so the test accepts either of the two butlers it expects and
        // later checks that the order stored the one shown.
        String butler = text(confirm, R.id.butler_name);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.order_ticket_view).getVisibility());
        assertTrue(butler.equals("小李") || butler.equals("小周"));
        ((EditText) confirm.findViewById(R.id.order_remark_edit)).setText("放门口");
        ((CheckBox) confirm.findViewById(R.id.order_anonymity_cb)).setChecked(true);
        // Submitting also shows the "下单成功" toast checked just below.
        FindOrderPayActivity pay = submit(confirm);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        // The pay screen gets the order number as extra "key_id"; numbers start with "DD".
        String number = pay.getIntent().getStringExtra("key_id");
        assertTrue(number.startsWith("DD"));
        assertEquals(number, text(pay, R.id.tv_order_pay_number));
        // The pay screen drops the trailing zero: the confirm screen shows ¥24.80, the pay screen
        // ¥24.8.
        assertEquals("¥24.8", text(pay, R.id.tv_order_pay_price));

        OrderDetailBo order = OrderJobsTest.detail(main, number);
        // State 0 right after submit: the order exists but is unpaid, with remark, coupon NEW10,
        // butler and address stored.
        assertEquals(0, order.getOrder().getState());
        assertEquals("放门口", order.getOrder().getRemark());
        assertEquals("NEW10", order.getOrder().getCouponCode());
        assertEquals(butler, order.getDeliveryStaff().getName());
        assertEquals("张三", order.getAddress().getusername());
    }

    /** The row of the list whose view of that id shows the text, laid out by the list's adapter. */
    static View row(android.widget.ListView list, int id, String shown) {
        // Builds each row afresh through getView with no recycled view, so the rows are new views
        // carrying the adapter's text and click listeners. Returns null when no row matches, which
        // lets callers use it as a wait condition.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(id) != null && text(row, id).equals(shown)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Robolectric does not deliver onActivityResult by itself; this checks that the started screen
     * has finished and then passes its result code and intent back to the screen that started it.
     */
    static void returnResult(Activity from, Activity started) {
        assertTrue(started.isFinishing());
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    @Test
    public void j59_chooseTheButlerOfTheOrder() throws Exception {
        Activity main = shopper("13930000059", null);
        ConfirmOrderActivity confirm = confirmScreen(main);
        // offline, the list of butlers says so, and its reload button loads it once online
        NetworkInfo online = AppDriver.offline();
        confirm.findViewById(R.id.butler_info_layout).performClick();
        ChooseOrderButlerActivity choose = (ChooseOrderButlerActivity) AppDriver.next(confirm);
        AppDriver.reloadOnline(((SwipeRefreshListView) choose.findViewById(R.id.linjinlist)).getEmptyView(), online);
        android.widget.ListView list = ((SwipeRefreshListView) choose.findViewById(R.id.linjinlist)).getListView();
        // Waits until the adapter is set and a row for 小周 exists before clicking that row's choose
        // layout.
        AppDriver.idleUntil(() -> list.getAdapter() != null && row(list, R.id.butler_name, "小周") != null);
        row(list, R.id.butler_name, "小周").findViewById(R.id.choose_butler_layout).performClick();
        // Choosing a row finishes the choose screen with a result; only after it is returned does
        // the confirm screen show 小周.
        returnResult(confirm, choose);
        assertEquals("小周", text(confirm, R.id.butler_name));
        FindOrderPayActivity pay = submit(confirm);
        String number = pay.getIntent().getStringExtra("key_id");
        OrderDetailBo order = OrderJobsTest.detail(main, number);
        assertEquals("小周", order.getDeliveryStaff().getName());
    }

    @Test
    public void j60_payFromTheWalletOrLeaveItUnpaidWithAlipay() throws Exception {
        Activity main = shopper("13930000060", "100");
        FindOrderPayActivity pay = submit(confirmScreen(main));
        String number = pay.getIntent().getStringExtra("key_id");
        // The wallet balance loads asynchronously; ¥100 is the amount recharged by shopper.
        AppDriver.idleUntil(() -> text(pay, R.id.tv_wallet_balance).equals("¥100"));
        assertEquals("¥100", text(pay, R.id.tv_wallet_balance));
        // Alipay has no SDK: the order stays unpaid
        ((android.widget.RadioButton) pay.findViewById(R.id.rbtn_pay_type_zfb)).setChecked(true);
        ShadowToast.reset();
        // The Alipay toast is read right after the click without waiting, and the order stays in
        // state 0.
        pay.findViewById(R.id.btn_order_pay).performClick();
        assertEquals("暂不支持支付宝支付，订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(0, OrderJobsTest.detail(main, number).getOrder().getState());

        ((android.widget.RadioButton) pay.findViewById(R.id.rbtn_pay_type_wallet)).setChecked(true);
        // Switching back to the wallet radio button makes the next click open the password dialog.
        payWithWallet(pay, "abc123");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // A successful payment finishes the pay screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // 100 − 24.80 = 75.20, shown as "75.2".
        assertEquals("75.2", balance(main));
        OrderDetailBo order = OrderJobsTest.detail(main, number);
        assertEquals(3, order.getOrder().getState());
        // payBy is stored as a string; parsed to an int, getPayWay maps it to the label "钱包".
        assertEquals("钱包", order.getOrder().getPayWay(Integer.parseInt(order.getOrder().getPayBy())));
        // The pay screen also starts the success page with the same number under "key_id".
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(OrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(number, success.getStringExtra("key_id"));
    }

    @Test
    public void j61_paySuccessPageOpensTheOrderOrTheButler() throws Exception {
        // 50 is enough to cover the ¥24.80 order.
        Activity main = shopper("13930000061", "50");
        FindOrderPayActivity pay = submit(confirmScreen(main));
        String number = pay.getIntent().getStringExtra("key_id");
        payWithWallet(pay, "abc123");
        Activity success = AppDriver.next(pay);
        assertEquals("张三", text(success, R.id.tv_pay_success_item_consignee));
        assertTrue(text(success, R.id.tv_pay_success_item_shippingaddress).contains("3栋2单元501"));
        // The order button opens the order detail with the number under "order_id", a different
        // key from the "key_id" the pay screens use.
        success.findViewById(R.id.btn_pay_success_order).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(com.belvanex.app.linjin.ui.user.OrderDetailActivity.class.getName(),
                detail.getComponent().getClassName());
        assertEquals(number, detail.getStringExtra("order_id"));
        success.findViewById(R.id.btn_pay_success_bultertalk).performClick();
        assertEquals(com.belvanex.app.linjin.ui.bullet.BulletTalkActivity.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    /** An order of one orange paid from the wallet; its number. */
    static String paidOrder(Activity main) {
        // Runs the full UI path and assumes the wallet holds at least ¥24.80.
        FindOrderPayActivity pay = submit(confirmScreen(main));
        payWithWallet(pay, "abc123");
        return pay.getIntent().getStringExtra("key_id");
    }

    /**
     * Stops at the pay screen, leaving the order in state 0.
     */
    static String unpaidOrder(Activity main) {
        return submit(confirmScreen(main)).getIntent().getStringExtra("key_id");
    }

    /** The shown states of the order rows on the screen, e.g. "邻家鲜果铺 待支付". */
    static List<String> orderRows(Activity screen) {
        // Visits every ListView in the window and reads each row through getView; a row counts
        // only when it has a state view, and it is added as shop name, space, state, in list and
        // then position order.
        List<String> rows = new ArrayList<String>();
        for (android.widget.ListView list : all(screen.getWindow().getDecorView(), android.widget.ListView.class)) {
            // Lists without an adapter or not currently shown are skipped, so only the list on
            // display contributes rows.
            if (list.getAdapter() == null || !list.isShown()) {
                continue;
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row.findViewById(R.id.tv_order_list_state) != null) {
                    rows.add(text(row, R.id.tv_order_list_shop_name) + " " + text(row, R.id.tv_order_list_state));
                }
            }
        }
        return rows;
    }

    @Test
    public void j62_myOrdersInProgressAndFinished() throws Exception {
        Activity main = shopper("13930000062", "100");
        String paid = paidOrder(main);
        String unpaid = unpaidOrder(main);
        ActivityBuilder.toOrderList(main);
        Activity list = AppDriver.next(main);
        // Waits for both orders; the unpaid one (待支付) comes before the paid one (待接单).
        AppDriver.idleUntil(() -> orderRows(list).size() == 2);
        assertEquals("[邻家鲜果铺 待支付, 邻家鲜果铺 待接单]", orderRows(list).toString());
        // The unpaid order is cancelled through the bus, not the UI; switching to the finished tab
        // must then show it as 已关闭.
        UserCenterBus.cancelOrder(main, unpaid);
        ((android.widget.RadioButton) list.findViewById(R.id.rbtn_order_finished)).performClick();
        AppDriver.idleUntil(() -> orderRows(list).toString().contains("已关闭"));
        assertTrue(orderRows(list).contains("邻家鲜果铺 已关闭"));
    }

    @Test
    public void j63_orderDetailStateGoodsLogConfirmAndCall() throws Exception {
        Activity main = shopper("13930000063", "100");
        String number = paidOrder(main);
        // The test route forces state 6 and answers with the new state.
        assertEquals("6", route("/test/orderstate?number=" + number + "&state=6"));
        ActivityBuilder.toOrderDetail(main, number, null);
        com.belvanex.app.linjin.ui.user.OrderDetailActivity detail =
                (com.belvanex.app.linjin.ui.user.OrderDetailActivity) AppDriver.next(main);
        AppDriver.idleUntil(() -> text(detail, R.id.order_detail_state).length() > 0);
        settle();
        assertEquals("待确认", text(detail, R.id.order_detail_state));
        // By state 6 the detail's log list holds three entries.
        assertEquals(3, ((android.widget.ListView) detail.findViewById(R.id.detail_log_list)).getAdapter().getCount());
        detail.findViewById(R.id.consult_btn).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The consult button dials the butler's phone from the stored order with ACTION_CALL.
        assertEquals("tel:" + OrderJobsTest.detail(main, number).getDeliveryStaff()
                .getPhone(), call.getDataString());
        // At state 6 the submit button asks for confirmation of receipt; the test answers the
        // dialog by calling its confirm callback directly.
        detail.findViewById(R.id.submit_btn).performClick();
        // the dialog's "是"
        ShadowToast.reset();
        detail.onLinjinMsgConfirm();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        assertEquals(com.belvanex.app.linjin.ui.user.EvaluateGoodsBulterActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Confirming moves the order from 6 to 7 and opens the butler and goods evaluation screen.
        assertEquals(7, OrderJobsTest.detail(main, number).getOrder().getState());
    }
    /** A paid order that the shop served and I confirmed: waiting for my evaluation (state 7). */
    static String servedOrder(Activity main) throws Exception {
        // Same transitions as j63, but receipt is confirmed through UserCenterBus.receiveOrder
        // rather than the detail screen.
        String number = paidOrder(main);
        assertEquals("6", route("/test/orderstate?number=" + number + "&state=6"));
        assertTrue(UserCenterBus.receiveOrder(main, number).isSuccess());
        return number;
    }

    @Test
    public void j64_evaluateTheButlerThenTheGoods() throws Exception {
        Activity main = shopper("13930000064", "100");
        String number = servedOrder(main);
        ActivityBuilder.toOrderDetail(main, number, null);
        com.belvanex.app.linjin.ui.user.OrderDetailActivity detail =
                (com.belvanex.app.linjin.ui.user.OrderDetailActivity) AppDriver.next(main);
        AppDriver.idleUntil(() -> text(detail, R.id.order_detail_state).length() > 0);
        settle();
        // At state 7 the same submit button opens the butler evaluation instead of confirming
        // receipt.
        detail.findViewById(R.id.submit_btn).performClick();
        EvaluateGoodsBulterActivity butler = (EvaluateGoodsBulterActivity) AppDriver.next(detail);
        GridView tags = (GridView) butler.findViewById(R.id.bulter_commit_texts);
        // Waits for both the tag grid's adapter and the butler's name before rating.
        AppDriver.idleUntil(() -> tags.getAdapter() != null && text(butler, R.id.bulter_name).length() > 0);
        ((RatingBar) butler.findViewById(R.id.bulter_rating_comment)).setRating(5);

        // the goods: four stars and a word, then back to the butler with "完成"
        butler.findViewById(R.id.evaluate_goods_view).performClick();
        Activity goods = AppDriver.next(butler);
        AppDriver.idleUntil(() -> !all(goods.getWindow().getDecorView(), EditText.class).isEmpty());
        // The order holds one product, so the first RatingBar and EditText on the goods screen
        // belong to it.
        all(goods.getWindow().getDecorView(), RatingBar.class).get(0).setRating(4);
        all(goods.getWindow().getDecorView(), EditText.class).get(0).setText("很甜");
        Button done = (Button) goods.findViewById(R.id.evaluate_submit_btn);
        assertEquals("完成", done.getText().toString());
        done.performClick();
        // The goods screen finishes on "完成" and its result goes back to the butler screen, which
        // submits the goods ratings together with the butler's.
        returnResult(butler, goods);

        // a five-star tag, then submit
        View tag = tags.getAdapter().getView(0, null, tags);
        ((CheckBox) tag.findViewById(R.id.bulter_commit_state)).setChecked(true);
        ShadowToast.reset();
        butler.findViewById(R.id.evaluate_submit_btn).performClick();
        // Submitting finishes the butler screen once the server answers.
        AppDriver.idleUntil(butler::isFinishing);
        assertEquals("您的评价已提交", ShadowToast.getTextOfLatestToast());
        com.alibaba.fastjson.JSONObject order = com.alibaba.fastjson.JSON.parseObject(
                UserCenterBus.getOrderDetail(main, number).getData());
        // State 8 after evaluation, with the butler's five stars, one tag and the goods' four
        // stars and text all stored.
        assertEquals(8, order.getJSONObject("order").getIntValue("state"));
        assertEquals(5, order.getJSONObject("butlerComment").getIntValue("star"));
        // Only the first tag was checked, so exactly one tag id is expected.
        assertEquals(1, order.getJSONObject("butlerComment").getJSONArray("tagIds").size());
        com.alibaba.fastjson.JSONObject goodsComment = order.getJSONObject("comment").getJSONArray("goodsComments").getJSONObject(0);
        assertEquals(4, goodsComment.getIntValue("star"));
        assertEquals("很甜", goodsComment.getString("content"));
    }

    @Test
    public void j65_oldEvaluationOfAnOrderFromTheOldList() throws Exception {
        Activity main = shopper("13930000065", "100");
        String number = servedOrder(main);
        // Page 1 of this user's orders; the served order is the user's only one, so it is the
        // first entry.
        OrderBo listed = (OrderBo) ((JsonCreator.PageList) UserCenterBus.getOrderByUser(main, 1).getBo()).getList().get(0);
        assertEquals(number, listed.getNumber());
        Intent intent = new Intent(main, EvaluateOrderActivity.class).putExtra("operation", 11).putExtra("param_entity", listed);
        // The evaluation screen is built directly with the listed OrderBo as "param_entity", not
        // reached through another screen.
        EvaluateOrderActivity evaluate = Robolectric.buildActivity(EvaluateOrderActivity.class, intent).setup().get();
        assertEquals("邻家鲜果铺", text(evaluate.findViewById(R.id.evaluate_shop_view), R.id.evaluate_shop_name));

        // each goods needs its stars, after the shop's
        evaluate.findViewById(R.id.submit_btn).performClick();
        // Validation checks the shop's rating before any goods' rating, so the first submit is
        // refused with 请评价店铺.
        assertEquals("请评价店铺", ShadowToast.getTextOfLatestToast());
        View shop = evaluate.findViewById(R.id.evaluate_shop_view);
        ((RatingBar) shop.findViewById(R.id.rating_comment)).setRating(5);
        evaluate.findViewById(R.id.submit_btn).performClick();
        // With the shop rated, the next refusal is about the goods.
        assertEquals("请评价商品", ShadowToast.getTextOfLatestToast());
        android.widget.ListView goods = (android.widget.ListView) evaluate.findViewById(R.id.evaluate_goods_view)
                .findViewById(R.id.linjinlist);
        ((RatingBar) goods.getAdapter().getView(0, null, goods).findViewById(R.id.rating_comment)).setRating(4);
        evaluate.findViewById(R.id.submit_btn).performClick();
        AppDriver.idleUntil(evaluate::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // On success the screen finishes with a result intent carrying the order number as
        // "order_id".
        assertEquals(number, shadowOf(evaluate).getResultIntent().getStringExtra("order_id"));
        com.alibaba.fastjson.JSONObject order = com.alibaba.fastjson.JSON.parseObject(
                UserCenterBus.getOrderDetail(main, number).getData());
        assertEquals(8, order.getJSONObject("order").getIntValue("state"));
        assertEquals(4, order.getJSONObject("comment").getJSONArray("goodsComments").getJSONObject(0).getIntValue("star"));

        // back goes to the order list
        evaluate.onTopbarBackClickEvent();
        // Back starts the order list rather than only finishing.
        assertEquals(MyOrderListActivity.class.getName(), shadowOf(evaluate).getNextStartedActivity().getComponent().getClassName());
    }
}
