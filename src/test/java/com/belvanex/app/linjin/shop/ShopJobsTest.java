package com.belvanex.app.linjin.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop jobs J50–J57: ads, shop home and detail, goods, the cart bar, collections, search. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j52_shopDetailAndCallTheShop() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000052", "abc123");
        ActivityBuilder.toFindShopDetail(main, 201);
        Activity detail = AppDriver.next(main);
        AppDriver.idleUntil(() -> text(detail, R.id.tv_shop_name).length() > 0);
        assertEquals("邻家鲜果铺", text(detail, R.id.tv_shop_name));
        assertEquals("锦江花园", text(detail, R.id.tv_shop_cell_name));

        detail.findViewById(R.id.tv_shop_tel).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:028-85550201", call.getDataString());
    }
}
