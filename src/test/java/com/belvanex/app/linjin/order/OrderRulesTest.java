package com.belvanex.app.linjin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.find.FindOrderPayActivity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the order jobs rest on: pay refusals, cancel and its coupon, the order moving on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderRulesTest {

    static int state(Activity a, String number) {
        return OrderJobsTest.detail(a, number).getOrder().getState();
    }

    static int usableCoupons(Activity a) {
        return ((JsonCreator.PageList) UserCenterBus.getMyCouponList(a, 1, 1).getBo()).getList().size();
    }

    @Test
    public void walletPayRefusesWrongPasswordAndShortBalance() throws Exception {
        Activity main = OrderJobsTest.shopper("13930000101", "20");
        FindOrderPayActivity pay = OrderJobsTest.submit(OrderJobsTest.confirmScreen(main));
        String number = pay.getIntent().getStringExtra("key_id");
        OrderJobsTest.payWithWallet(pay, "wrong1");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // 24.80 due, 20 in the wallet
        OrderJobsTest.payWithWallet(pay, "abc123");
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, state(main, number));
        assertEquals("20.0", OrderJobsTest.balance(main));
        // confirm and evaluate wait for the order to be paid and served; cancel works only unpaid
        assertFalse(ClientHttpResult.isSuccess(UserCenterBus.receiveOrder(main, number)));
        assertNull(AppDriver.route("/test/orderstate?number=" + number + "&state=6"));
    }

    @Test
    public void cancelReleasesTheCouponOnlyWhileUnpaid() throws Exception {
        Activity main = OrderJobsTest.shopper("13930000102", "100");
        assertEquals(1, usableCoupons(main));
        String unpaid = OrderJobsTest.unpaidOrder(main);
        assertEquals(0, usableCoupons(main));
        assertTrue(ClientHttpResult.isSuccess(UserCenterBus.cancelOrder(main, unpaid)));
        assertEquals(10, state(main, unpaid));
        assertEquals(1, usableCoupons(main));

        String paid = OrderJobsTest.paidOrder(main);
        assertFalse(ClientHttpResult.isSuccess(UserCenterBus.cancelOrder(main, paid)));
        assertEquals(3, state(main, paid));
        assertEquals(0, usableCoupons(main));
    }
}
