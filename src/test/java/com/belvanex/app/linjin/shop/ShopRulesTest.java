/*
 * Checks, through the screens, the rules behind the shop jobs: the cart holds one shop's goods at
 * a time, closed shops and off-shelf goods offer no way to buy, and a shop's collect button
 * follows the server. Each test logs in a fresh account, opens shops through ShopJobsTest's
 * helpers and compares the order bar's text, where the count and total come before '|' and the
 * text after it names a shortfall, asks for goods or gives the go-ahead. The cart and current shop
 * are read from FindOrderBarLayout's static state, and collect state is checked both on screen and
 * through FindBus.
 */
package com.belvanex.app.linjin.shop;

import static com.belvanex.app.linjin.shop.ShopJobsTest.bar;
import static com.belvanex.app.linjin.shop.ShopJobsTest.card;
import static com.belvanex.app.linjin.shop.ShopJobsTest.favouriteShops;
import static com.belvanex.app.linjin.shop.ShopJobsTest.openShop;
import static com.belvanex.app.linjin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.find.FindStoreDetailBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.find.FindShopMainActivity;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rules the shop jobs rest on: one shop's goods in the cart, what can't be bought, collect toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShopRulesTest {

    @Test
    public void cartHoldsOneShopsGoodsAndItsTotals() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000101", "abc123");
        FindShopMainActivity fruit = openShop(main, 201, null, null, "红富士苹果 2斤装");
        FindGoodsLayout apple = card(fruit, "红富士苹果 2斤装");
        apple.findViewById(R.id.iv_add_btn).performClick();
        apple.findViewById(R.id.iv_add_btn).performClick();
        // Each apple costs 6.50, so two make 13.00, and the shop's minimum of 20.00 leaves 20.00 −
        // 13.00 = 7.00 still to go.
        assertEquals("2件商品     总计：￥ 13.00|还差7.00元起送", bar(fruit));

        // opening another shop empties the cart; that shop has no minimum
        FindShopMainActivity store = openShop(main, 202, null, null, "农夫山泉 550ml×12");
        // Opening shop 202 has already cleared the two apples, and with nothing chosen the bar
        // asks for goods rather than naming a shortfall.
        assertEquals("0件商品     总计：￥ 0.00|请选择商品", bar(store));
        card(store, "农夫山泉 550ml×12").findViewById(R.id.iv_add_btn).performClick();
        // One item of 18.00 gets the go-ahead text at once because shop 202 sets no minimum.
        assertEquals("1件商品     总计：￥ 18.00|选好了", bar(store));

        // adding in the first shop again empties the other shop's goods, with a notice
        apple.findViewById(R.id.iv_add_btn).performClick();
        // The notice is read by id from the content view of the dialog the add just opened.
        assertEquals("购物篮中的商品不是该商的商品，需要清空。",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dailog_content));
        // By now the cart has moved back to shop 201 and holds a single key, 301, the apple just
        // added.
        assertEquals(201, FindOrderBarLayout.getOrderShop().getId());
        assertEquals("[301]", FindOrderBarLayout.getOderShopCart().keySet().toString());
        // The count restarts at one rather than three because the earlier apples were cleared;
        // 20.00 − 6.50 leaves 13.50 short.
        assertEquals("1件商品     总计：￥ 6.50|还差13.50元起送", bar(fruit));
    }

    @Test
    public void closedShopsAndOffShelfGoodsCannotBeBought() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000102", "abc123");
        FindShopMainActivity closed = openShop(main, 203, null, null, "日常保洁 2小时");
        // Shop 203 is closed, so its bar shows the closed text over an empty cart and its cards
        // hide the number picker.
        assertEquals("0件商品     总计：￥ 0.00|店铺已打烊", bar(closed));
        assertFalse(card(closed, "日常保洁 2小时").findViewById(R.id.flt_find_numpick_root).isShown());

        // Goods 303 is off the shelf; its detail page opens as the next activity.
        ActivityBuilder.toFindGoodsDetail(main, 0, 303);
        Activity soldOut = AppDriver.next(main);
        // The title fills in only once the detail has loaded, so waiting for it keeps the checks
        // below from reading an empty page.
        AppDriver.idleUntil(() -> text(soldOut, R.id.tv_title).length() > 0);
        assertTrue(soldOut.findViewById(R.id.tv_off_shelf).isShown());
        assertFalse(soldOut.findViewById(R.id.llt_find_numpick).isShown());
        // With no reviews the comment title says so and its row is disabled.
        assertEquals("商品评价(暂无)", text(soldOut, R.id.tv_goods_detail_comment_title));
        assertFalse(soldOut.findViewById(R.id.rlt_comment).isEnabled());
    }

    /**
     * Returns the resource id the ImageView's drawable was made from, as Robolectric's shadow
     * records it, so the collect icon's state can be compared with drawable ids.
     */
    static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the collected flag from the shop detail FindBus loads, giving the server's side of the
     * toggle rather than the icon's.
     */
    static boolean collectedInDetail(Activity a, long shopId) {
        return ((FindStoreDetailBo) FindBus.getShopDetail(a, shopId).getBo()).isCollected();
    }

    @Test
    public void collectTogglesFollowTheServer() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000103", "abc123");
        FindShopMainActivity shop = openShop(main, 202, null, null, "农夫山泉 550ml×12");
        View favourite = shop.findViewById(R.id.operate_img_01);
        // Shop 202 starts uncollected for this new account.
        assertEquals(R.drawable.icon_shop_main_favorite_yet, icon(favourite));

        favourite.performClick();
        // The icon flips at once on click, before the server has answered, so the list of
        // favourite shops is awaited separately.
        assertEquals(R.drawable.icon_shop_main_favorited, icon(favourite));
        AppDriver.idleUntil(() -> favouriteShops(shop).contains(202L));
        assertTrue(collectedInDetail(shop, 202));

        // A second click undoes the first, on screen at once and on the server once the list no
        // longer holds 202.
        favourite.performClick();
        assertEquals(R.drawable.icon_shop_main_favorite_yet, icon(favourite));
        AppDriver.idleUntil(() -> !favouriteShops(shop).contains(202L));
        assertFalse(collectedInDetail(shop, 202));

        // the shop page takes the collected state from the server
        assertTrue(FindBus.collectShop(main, 202, true).isSuccess());
        FindShopMainActivity again = openShop(main, 202, null, null, "农夫山泉 550ml×12");
        assertEquals(R.drawable.icon_shop_main_favorited, icon(again.findViewById(R.id.operate_img_01)));
    }
}
