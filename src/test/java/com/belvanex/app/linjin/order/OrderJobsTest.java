package com.belvanex.app.linjin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.find.FindOrderPayActivity;
import com.belvanex.app.linjin.ui.find.FindShopMainActivity;
import com.belvanex.app.linjin.ui.find.OrderPaySuccessActivity;
import com.belvanex.app.linjin.ui.user.ChooseOrderButlerActivity;
import com.belvanex.app.linjin.ui.user.ConfirmOrderActivity;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The order jobs J58–J65: confirm, butler, pay, success page, my orders, detail, evaluation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderJobsTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** A stand-in test route: its answer, or null when it answers 404. */
    static String route(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + pathAndQuery).openConnection();
        if (c.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void settle() {
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs up, adds a default address and puts money in the wallet (recharge confirmed). */
    static Activity shopper(String phone, String money) throws Exception {
        Activity main = AppDriver.registerAndLogin(phone, "abc123");
        DispatchAddressBo address = (DispatchAddressBo) UserCenterBus.addDispatchAddress(main, "张三", phone, 101,
                "锦江花园", "锦江花园", null, "3栋2单元501", true).getBo();
        // as the add-address screen does with a new default address
        ((LinjinApplication) main.getApplication()).setCurrentDefaultAddress(address);
        if (money != null) {
            route("/test/confirmrecharge?number=" + UserCenterBus.payWallet(main, money).getBo());
        }
        return main;
    }

    /** Shop 201 → one "赣南脐橙 5斤装" in the cart → "选好了" → the confirm screen with its recommendation. */
    static ConfirmOrderActivity confirmScreen(Activity main) {
        ActivityBuilder.toFindShopMain(main, 0, 201, null, null);
        FindShopMainActivity shop = (FindShopMainActivity) AppDriver.next(main);
        AppDriver.idleUntil(() -> card(shop, "赣南脐橙 5斤装") != null);
        card(shop, "赣南脐橙 5斤装").findViewById(R.id.iv_add_btn).performClick();
        shop.findViewById(R.id.btn_order_goods_takeorder).performClick();
        ConfirmOrderActivity confirm = (ConfirmOrderActivity) AppDriver.next(shop);
        AppDriver.idleUntil(() -> confirm.findViewById(R.id.submit_btn).isEnabled());
        settle();
        return confirm;
    }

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
        confirm.findViewById(R.id.submit_btn).performClick();
        AppDriver.idleUntil(() -> confirm.isFinishing());
        FindOrderPayActivity pay = (FindOrderPayActivity) AppDriver.next(confirm);
        AppDriver.idleUntil(() -> pay.findViewById(R.id.btn_order_pay).isEnabled());
        settle();
        return pay;
    }

    /** Pays with the wallet password; the dialog stays open when the password is refused. */
    static void payWithWallet(FindOrderPayActivity pay, String password) {
        pay.findViewById(R.id.btn_order_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_passwd)).setText(password);
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_confirm_pay).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        settle();
    }

    static String balance(Activity a) {
        return String.valueOf(UserCenterBus.getUserBalance(a).getBo());
    }

    @Test
    public void j58_confirmAndSubmitAnOrder() throws Exception {
        Activity main = shopper("13930000058", null);
        ConfirmOrderActivity confirm = confirmScreen(main);
        // 29.80 + 5.00 freight − the new user's 10-yuan coupon; the community's free butler
        assertEquals("¥24.80", text(confirm, R.id.order_total_price));
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.order_ticket_view).getVisibility());
        assertEquals("小李", text(confirm, R.id.butler_name));
        ((EditText) confirm.findViewById(R.id.order_remark_edit)).setText("放门口");
        ((CheckBox) confirm.findViewById(R.id.order_anonymity_cb)).setChecked(true);
        FindOrderPayActivity pay = submit(confirm);
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        String number = pay.getIntent().getStringExtra("key_id");
        assertTrue(number.startsWith("DD"));
        assertEquals(number, text(pay, R.id.tv_order_pay_number));
        assertEquals("¥24.80", text(pay, R.id.tv_order_pay_price));

        OrderDetailBo order = (OrderDetailBo) UserCenterBus.getOrderDetail(main, number).getBo();
        assertEquals(0, order.getOrder().getState());
        assertEquals("放门口", order.getOrder().getRemark());
        assertEquals("NEW10", order.getOrder().getCouponCode());
        assertEquals("小李", order.getDeliveryStaff().getName());
        assertEquals("张三", order.getAddress().getusername());
    }
}
