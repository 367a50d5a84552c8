/*
 * Robolectric test of the wallet payment's refusals: a wrong password, then a balance below the
 * amount due, both leave the pay screen open and the order in state 0.
 */
package com.belvanex.app.linjin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.belvanex.app.linjin.ui.find.FindOrderPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the order jobs rest on: the wallet pay's refusals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderRulesTest {

    /**
     * Looks the order up by number on the given activity through OrderJobsTest's detail helper.
     */
    static int state(Activity a, String number) {
        return OrderJobsTest.detail(a, number).getOrder().getState();
    }

    @Test
    public void walletPayRefusesWrongPasswordAndShortBalance() throws Exception {
        Activity main = OrderJobsTest.shopper("13930000101", "20");
        FindOrderPayActivity pay = OrderJobsTest.submit(OrderJobsTest.confirmScreen(main));
        // The pay screen carries the order number as its key_id extra.
        String number = pay.getIntent().getStringExtra("key_id");
        OrderJobsTest.payWithWallet(pay, "wrong1");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // A refusal keeps the pay screen open.
        assertFalse(pay.isFinishing());
        // 24.80 due, 20 in the wallet
        OrderJobsTest.payWithWallet(pay, "abc123");
        assertEquals("钱包余额不足", ShadowToast.getTextOfLatestToast());
        // Neither refusal changes the order, which is still in state 0.
        assertEquals(0, state(main, number));
    }
}
