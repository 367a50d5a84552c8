/*
 * Drives the app's shop screens end to end under Robolectric. Each test registers and logs in its
 * own user through AppDriver, then clicks real views and waits with idleUntil for asynchronous
 * loads. It checks shown texts, started intents, and backend state read back through the bus
 * classes or test routes. The helpers find a goods card by name, open the shop home and wait for
 * its goods, render the cart bar as one string, and list the user's favourite shops. The cart is
 * static state in FindOrderBarLayout, read directly by j51 and j54. All expectations are
 * hard-coded to one backend data set: shops 201, 202 and 204, goods 301 to 305, and ads 401 and
 * 402.
 */
package com.belvanex.app.linjin.shop;

import static com.belvanex.app.linjin.AppDriver.text;
import static com.belvanex.app.linjin.AppDriver.all;
import static com.belvanex.app.linjin.AppDriver.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.find.FindAdBo;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.bo.find.FindBo;
import com.belvanex.app.linjin.bo.find.FindGoodsCollectBo;
import com.belvanex.app.linjin.bo.find.FindGoodsItemBo;
import com.belvanex.app.linjin.bo.find.FindStoreItemBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.event.DrawCarActivity;
import com.belvanex.app.linjin.ui.event.LimitSaleActivity;
import com.belvanex.app.linjin.ui.event.VoteListActivity;
import com.belvanex.app.linjin.ui.find.FindGoodsCommentListActivity;
import com.belvanex.app.linjin.ui.find.FindGoodsDetailActivity;
import com.belvanex.app.linjin.ui.find.FindNoticeActivity;
import com.belvanex.app.linjin.ui.find.FindShopDetailActivity;
import com.belvanex.app.linjin.ui.find.FindShopMainActivity;
import com.belvanex.app.linjin.ui.user.ConfirmOrderActivity;
import com.belvanex.app.linjin.ui.user.MyShopCollectActivity;
import com.belvanex.app.linjin.ui.view.FindSearchTopbarLayout;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.ui.view.find.FindAdLayout;
import com.belvanex.app.linjin.ui.view.find.FindCollectGoodLayout;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;
import com.belvanex.app.linjin.ui.view.find.FindShopLayout;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The shop jobs J50–J57: the ad banner, shop home and detail, goods, the cart bar, shop and goods
 * collections, goods search with its history and the discovery lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ShopJobsTest {

    /** The goods card that shows the name. */
    static FindGoodsLayout card(Activity a, String name) {
        // Only cards whose item root is VISIBLE are considered. The first of those whose name text
        // equals name exactly is returned.
        for (FindGoodsLayout card : all(a.getWindow().getDecorView(), FindGoodsLayout.class)) {
            if (card.findViewById(R.id.llt_goods_item_root).getVisibility() == View.VISIBLE
                    && text(card, R.id.tv_goods_name).equals(name)) {
                return card;
            }
        }
        // Null means no visible card matches yet; openShop polls on exactly this.
        return null;
    }

    /** Opens the shop home as an ad or a collection row does and waits for its goods. */
    static FindShopMainActivity openShop(Activity from, long shopId, String goodsId, String adId, String firstGoods) {
        // goodsId and adId go through as given and may be null, as in j54; j51 passes the same
        // shop, goods and ad ids that j50 finds in the type 2 ad's intent.
        ActivityBuilder.toFindShopMain(from, 0, shopId, goodsId, adId);
        // The cast holds only if the builder started the shop home from this activity.
        FindShopMainActivity shop = (FindShopMainActivity) AppDriver.next(from);
        // Returning after this wait lets callers look cards up by name at once.
        AppDriver.idleUntil(() -> card(shop, firstGoods) != null);
        return shop;
    }

    /**
     * Count text, price text, a bar and the order button's label are joined into one string, for
     * example "1件商品     总计：￥ 6.50|还差13.50元起送". One assertion then checks the whole bar; the
     * spacing comes from the shown texts themselves.
     */
    static String bar(Activity a) {
        return text(a, R.id.tv_order_goods_count) + text(a, R.id.tv_order_goods_price) + "|"
                + text(a, R.id.btn_order_goods_takeorder);
    }

    @SuppressWarnings("unchecked")
    static List<Long> favouriteShops(Activity a) {
        List<Long> ids = new ArrayList<Long>();
        // Reads the collected shops straight from the backend, not from the UI, and only page 1 of
        // them.
        ClientHttpResult result = UserCenterBus.getMyCollectShop(a, 1);
        for (Object shop : ((JsonCreator.PageList) result.getBo()).getList()) {
            ids.add(((FindStoreItemBo) shop).getId());
        }
        return ids;
    }

    /**
     * Each page's tag is its click listener, whose adBo field is read reflectively. The checked
     * exception is wrapped so this can run inside idleUntil lambdas.
     */
    static FindAdBo adOf(Field adField, View page) {
        try {
            return (FindAdBo) adField.get(page.getTag());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void j50_adBannerOpensEachTypeAndTheNotice() throws Exception {
        // Each test registers a different number, so the favourites and search history it records
        // belong to a user no other test uses.
        Activity main = AppDriver.registerAndLogin("13910000050", "abc123");
        // Clicking this tab is what brings the ad layout into the view tree that the next line
        // waits for.
        main.findViewById(R.id.rbtn_main_tab_msg).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.find_ad_layout) != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.find_ad_layout).findViewById(R.id.viewpager);
        Map<Integer, Intent> opened = new HashMap<Integer, Intent>();
        Map<Integer, FindAdBo> ads = new HashMap<Integer, FindAdBo>();
        // each page's click listener (its tag) holds the ad it shows; the ads come from the server
        Field adField = Class.forName(FindAdLayout.class.getName() + "$MyItemClickListener").getDeclaredField("adBo");
        // getDeclaredField returns the field whatever its modifier, and setAccessible lets get
        // read it from outside its class.
        adField.setAccessible(true);
        // Without this wait, the loop below could see only pages whose ad is still null.
        AppDriver.idleUntil(() -> pager.getChildCount() > 0 && adOf(adField, pager.getChildAt(0)) != null);
        // Pages through the banner up to 40 times, stopping early once six ad types have each
        // started an activity. The assertions below expect types 1 to 6.
        for (int turn = 0; turn < 40 && opened.size() < 6; turn++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                FindAdBo ad = adOf(adField, pager.getChildAt(i));
                // The pager holds more than the current page as children. A type already recorded
                // is skipped, so only the first page of each type that starts something is kept.
                if (ad != null && !opened.containsKey(ad.getType())) {
                    pager.getChildAt(i).performClick();
                    // getNextStartedActivity consumes the intent. Null means the click started
                    // nothing, so the type stays unrecorded and a later page of that type can
                    // still be tried.
                    Intent intent = shadowOf(main).getNextStartedActivity();
                    if (intent != null) {
                        opened.put(ad.getType(), intent);
                        ads.put(ad.getType(), ad);
                    }
                }
            }
            // Moving one item per turn brings further pages into the pager's children for the next
            // pass.
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        // Type 1 opens the notice, and type 2 opens the shop home with shop, goods and ad extras.
        // For type 3 only the shop id is checked, and types 4 to 6 open the event screens.
        assertEquals(FindNoticeActivity.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals(FindShopMainActivity.class.getName(), opened.get(2).getComponent().getClassName());
        assertEquals(201, opened.get(2).getLongExtra("key_id", 0));
        assertEquals("304", opened.get(2).getStringExtra("key_data"));
        assertEquals("402", opened.get(2).getStringExtra("key_ad_id"));
        assertEquals(202, opened.get(3).getLongExtra("key_id", 0));
        assertEquals(DrawCarActivity.class.getName(), opened.get(4).getComponent().getClassName());
        assertEquals(LimitSaleActivity.class.getName(), opened.get(5).getComponent().getClassName());
        assertEquals(VoteListActivity.class.getName(), opened.get(6).getComponent().getClassName());

        // The click only recorded the intent, so the notice screen is built from that captured
        // intent.
        Activity notice = Robolectric.buildActivity(FindNoticeActivity.class, opened.get(1)).setup().get();
        assertTrue(text(notice, R.id.tv_notice_content).contains("全小区停水"));
        assertEquals(2, ((ListView) notice.findViewById(R.id.lv_detail_imgs)).getAdapter().getCount());
        // Opening the notice counts a hit on ad 401 asynchronously. Exceptions from route count as
        // "not yet", so polling goes on until it reads "1".
        AppDriver.idleUntil(() -> {
            try {
                return route("/test/adhits?id=401").equals("1");
            } catch (Exception e) {
                return false;
            }
        });
        // Asserts again outside the lambda, so a mismatch reports the actual count.
        assertEquals("1", route("/test/adhits?id=401"));
    }

    @Test
    public void j51_shopHomeGoodsQuantitiesCollectInfo() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000051", "abc123");
        // as the goods ad opens it: the advertised goods first, the ad counted
        FindShopMainActivity shop = openShop(main, 201, "304", "402", "赣南脐橙 5斤装");
        // Opening with adId "402" is what makes the hit check on ad 402 below read "1".
        assertEquals("邻家鲜果铺", text(shop, R.id.tv_shop_name));
        assertEquals("赣南脐橙 5斤装", text(all(shop.getWindow().getDecorView(), FindGoodsLayout.class).get(0),
                R.id.tv_goods_name));
        assertEquals("1", route("/test/adhits?id=402"));
        // A goods item that is off the shelf still gets a card, marked by this label.
        assertEquals("已下架", text(card(shop, "阳光玫瑰葡萄 1斤"), R.id.tv_off_shelf));

        // Two taps raise the card's count to 2. The same count shows in the static cart, keyed by
        // goods id 301.
        FindGoodsLayout apple = card(shop, "红富士苹果 2斤装");
        apple.findViewById(R.id.iv_add_btn).performClick();
        apple.findViewById(R.id.iv_add_btn).performClick();
        assertEquals("2", text(apple, R.id.tv_pick_num));
        assertEquals(2, FindOrderBarLayout.getOderShopCart().get(301L).count);

        // In this screen operate_img_01 is the favourite icon. In j55 the same id opens
        // collections from the "my" tab, and in the collection screens it enters batch delete.
        View favourite = shop.findViewById(R.id.operate_img_01);
        assertEquals(View.VISIBLE, favourite.getVisibility());
        favourite.performClick();
        // Collecting is asynchronous, so the backend is polled until 201 shows up. The exact list
        // check then rules out any other shop.
        AppDriver.idleUntil(() -> favouriteShops(shop).contains(201L));
        assertEquals("[201]", favouriteShops(shop).toString());

        View header = shop.findViewById(R.id.tv_shop_name);
        // Climbs from the name text to the nearest ancestor with a click listener, so the test
        // does not depend on which layout holds it.
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        Intent info = shadowOf(shop).getNextStartedActivity();
        assertEquals(FindShopDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(201, info.getLongExtra("key_id", 0));
    }

    @Test
    public void j52_shopDetailAndCallTheShop() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000052", "abc123");
        ActivityBuilder.toFindShopDetail(main, 201);
        Activity detail = AppDriver.next(main);
        // The detail loads asynchronously; a non-empty name means the fields are bound.
        AppDriver.idleUntil(() -> text(detail, R.id.tv_shop_name).length() > 0);
        assertEquals("邻家鲜果铺", text(detail, R.id.tv_shop_name));
        assertEquals("锦江花园", text(detail, R.id.tv_shop_cell_name));
        assertEquals("电话：028-85550201", text(detail, R.id.tv_shop_tel));
        // The greedy pattern drops everything up to the last full-width colon, leaving only the
        // hours after whatever label precedes them.
        assertEquals("08:00 - 22:00", text(detail, R.id.tv_shop_opentime).replaceAll(".*：", ""));

        // Tapping the phone line starts ACTION_CALL with a tel: URI holding the number without its
        // label.
        detail.findViewById(R.id.tv_shop_tel).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:028-85550201", call.getDataString());
    }

    @Test
    public void j53_goodsDetailCommentsAndAddToCart() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000053", "abc123");
        ActivityBuilder.toFindGoodsDetail(main, 0, 301);
        Activity detail = AppDriver.next(main);
        AppDriver.idleUntil(() -> text(detail, R.id.tv_title).length() > 0);
        assertEquals("红富士苹果 2斤装", text(detail, R.id.tv_title));
        // Prices show without trailing zeros here: 6.5 and 8. The cart bar instead shows two
        // decimals.
        assertEquals("¥6.5", text(detail, R.id.tv_price));
        assertEquals("¥8", text(detail, R.id.tv_price_origin));
        assertEquals("服务费¥ 5", text(detail, R.id.tv_goods_freight));
        assertEquals("由店铺提供售后服务", text(detail, R.id.tv_service_content));
        assertEquals("商品评价(2)", text(detail, R.id.tv_goods_detail_comment_title));
        assertEquals(80, ((RatingBar) detail.findViewById(R.id.rating_goods)).getProgress());

        // The detail screen has its own add button and cart bar. A shortfall of 13.50 on 6.50
        // implies a minimum order of 20.00, the same as in j54.
        detail.findViewById(R.id.iv_add_btn).performClick();
        assertEquals("1", text(detail, R.id.tv_pick_num));
        assertEquals("1件商品     总计：￥ 6.50|还差13.50元起送", bar(detail));

        detail.findViewById(R.id.rlt_comment).performClick();
        Activity comments = AppDriver.next(detail);
        assertEquals(FindGoodsCommentListActivity.class, comments.getClass());
        ListView list = all(comments.getWindow().getDecorView(), ListView.class).get(0);
        // Each comment row holds one RatingBar, so two bars mean both rows are bound.
        AppDriver.idleUntil(() -> all(list, RatingBar.class).size() == 2);
        List<String> shown = new ArrayList<String>();
        for (View row : all(list, RatingBar.class)) {
            // Climbs from the rating bar to the list's direct child, which is the whole row.
            View item = (View) row.getParent();
            while (item.getParent() != list) {
                item = (View) item.getParent();
            }
            // A reply is included only when shown, so rows without one end in an empty field, as
            // does the first one with its empty username.
            shown.add(text(item, R.id.tv_comment_username) + ":" + text(item, R.id.tv_comment_content) + ":"
                    + (item.findViewById(R.id.tv_shop_reply).isShown() ? text(item, R.id.tv_shop_reply) : ""));
        }
        assertEquals("[:有两个碰伤了:, 王阿姨:苹果很脆，个头也大:谢谢惠顾，欢迎再来]", shown.toString());
        assertEquals("商品评价(2)", text(comments, R.id.title));

        // The detail activity is still clickable under Robolectric after the comments screen
        // opened. Its shop avatar opens the shop home for 201.
        detail.findViewById(R.id.iv_shop_avatar).performClick();
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(FindShopMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(201, shop.getLongExtra("key_id", 0));
    }

    @Test
    public void j54_cartBarFollowsQuantitiesAndOrders() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000054", "abc123");
        // Null goods and ad ids open the shop plainly, with nothing advertised first.
        FindShopMainActivity shop = openShop(main, 201, null, null, "红富士苹果 2斤装");
        assertEquals("0件商品     总计：￥ 0.00|请选择商品", bar(shop));
        FindGoodsLayout apple = card(shop, "红富士苹果 2斤装");
        FindGoodsLayout orange = card(shop, "赣南脐橙 5斤装");
        apple.findViewById(R.id.iv_add_btn).performClick();
        // 6.50 is below the 20.00 minimum, so the button shows the 13.50 still missing and is
        // disabled.
        assertEquals("1件商品     总计：￥ 6.50|还差13.50元起送", bar(shop));
        assertFalse(shop.findViewById(R.id.btn_order_goods_takeorder).isEnabled());
        orange.findViewById(R.id.iv_add_btn).performClick();
        // The orange adds 29.80: 6.50 + 29.80 = 36.30, which reaches 20.00, so ordering becomes
        // possible.
        assertEquals("2件商品     总计：￥ 36.30|选好了", bar(shop));
        // Removing the apple leaves 36.30 - 6.50 = 29.80 and one item, still above the minimum.
        apple.findViewById(R.id.iv_sub_btn).performClick();
        assertEquals("1件商品     总计：￥ 29.80|选好了", bar(shop));

        View order = shop.findViewById(R.id.btn_order_goods_takeorder);
        assertTrue(order.isEnabled());
        order.performClick();
        Intent confirm = shadowOf(shop).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The order shop and cart are static state read after the confirm screen was started. The
        // apple's entry stays in the cart with count 0 rather than being absent.
        assertEquals(201, FindOrderBarLayout.getOrderShop().getId());
        assertEquals(1, FindOrderBarLayout.getOderShopCart().get(304L).count);
        assertEquals(0, FindOrderBarLayout.getOderShopCart().get(301L).count);
    }

    @Test
    public void j55_myShopCollections() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000055", "abc123");
        // Collects three shops through the bus directly, so only the collection screen itself is
        // driven by UI.
        for (long id : new long[]{201, 202, 204}) {
            assertTrue(FindBus.collectShop(main, id, true).isSuccess());
        }
        main.findViewById(R.id.rbtn_main_tab_my).performClick();
        // The condition never holds, so this simply lets the app run for the full limit of 300
        // while the tab loads.
        AppDriver.idleUntil(() -> false, 300);
        View favouriteIcon = null;
        // Several views may carry this id; the last one that is shown is kept.
        for (View icon : all(main.getWindow().getDecorView(), View.class)) {
            if (icon.getId() == R.id.operate_img_01 && icon.isShown()) {
                favouriteIcon = icon;
            }
        }
        favouriteIcon.performClick();
        Activity collect = AppDriver.next(main);
        assertEquals(MyShopCollectActivity.class, collect.getClass());
        AppDriver.idleUntil(() -> all(collect.getWindow().getDecorView(), FindShopLayout.class).size() == 3);
        List<FindShopLayout> rows = all(collect.getWindow().getDecorView(), FindShopLayout.class);
        // Rows come in the reverse of collecting order, 204, 202 and then 201, as the backend list
        // after removing 202 confirms. Row 1 is therefore shop 202.
        assertEquals("青羊水果店", text(rows.get(0), R.id.tv_title));

        // open a shop
        rows.get(1).performClick();
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(202, open.getLongExtra("key_id", 0));

        // uncollect one with a long press
        rows.get(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        AppDriver.idleUntil(() -> all(collect.getWindow().getDecorView(), FindShopLayout.class).size() == 2);
        assertEquals("[204, 201]", favouriteShops(collect).toString());

        // batch delete the rest
        collect.findViewById(R.id.operate_img_01).performClick();
        assertEquals(View.VISIBLE, collect.findViewById(R.id.confirm_delete_group_layout).getVisibility());
        AppDriver.idleUntil(() -> rows.get(0).findViewById(R.id.flt_remove_collect).isShown());
        List<FindShopLayout> left = all(collect.getWindow().getDecorView(), FindShopLayout.class);
        left.get(0).performClick();
        // the picked row's view bound again to the other shop shows that shop unpicked, and back
        View item = left.get(0);
        while (!(item.getParent() instanceof ListView)) {
            item = (View) item.getParent();
        }
        ListView list = (ListView) item.getParent();
        // Unwrapping a HeaderViewListAdapter makes positions index the data without any header
        // offset.
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // Rebinding the picked row's view to position 1 shows it unpicked, and binding it back to
        // position 0 shows it picked again. The picked state therefore follows the data, not the
        // view.
        assertFalse(((CheckBox) adapter.getView(1, item, list).findViewById(R.id.iv_remove_collect)).isChecked());
        assertTrue(((CheckBox) adapter.getView(0, item, list).findViewById(R.id.iv_remove_collect)).isChecked());
        left.get(1).performClick();
        // Deleting shops goes through without a confirm dialog, unlike the goods deletion in j56.
        collect.findViewById(R.id.delete_group_btn).performClick();
        AppDriver.idleUntil(() -> "你已删除收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("你已删除收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, collect.findViewById(R.id.confirm_delete_group_layout).getVisibility());
        assertEquals(0, all(collect.getWindow().getDecorView(), FindShopLayout.class).size());
        assertEquals("[]", favouriteShops(collect).toString());
    }

    @SuppressWarnings("unchecked")
    static List<Long> favouriteGoods(Activity a) {
        List<Long> ids = new ArrayList<Long>();
        for (Object goods : ((JsonCreator.PageList) UserCenterBus.getMyCollectGoods(a, 1).getBo()).getList()) {
            ids.add(((FindGoodsCollectBo) goods).getId());
        }
        return ids;
    }

    @Test
    public void j56_goodsCollections() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000056", "abc123");
        // Goods 301, 302 and 305 plus shop 202 are collected directly, so both tabs have rows.
        for (long id : new long[]{301, 302, 305}) {
            assertTrue(FindBus.collectGood(main, id, true).isSuccess());
        }
        assertTrue(FindBus.collectShop(main, 202, true).isSuccess());
        // offline, the list says so, and its reload button loads it once online
        NetworkInfo online = AppDriver.offline();
        ActivityBuilder.toMyCollectMainActivity(main);
        Activity collect = AppDriver.next(main);
        View decor = collect.getWindow().getDecorView();
        AppDriver.reloadOnline(all(decor, SwipeRefreshListView.class).get(0).getEmptyView(), online);
        AppDriver.idleUntil(() -> all(decor, FindCollectGoodLayout.class).size() == 3);
        List<FindCollectGoodLayout> rows = all(decor, FindCollectGoodLayout.class);
        // Goods rows are also newest first: 305, 302, 301. Row 2 is therefore 301, and removing
        // row 0 leaves [302, 301].
        assertEquals("农夫山泉 550ml×12", text(rows.get(0), R.id.good_name));
        assertEquals("已售210", text(rows.get(0), R.id.good_sold_number));

        rows.get(2).performClick();
        Intent open = shadowOf(collect).getNextStartedActivity();
        assertEquals(FindGoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(301, open.getLongExtra("key_id", 0));

        rows.get(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        AppDriver.idleUntil(() -> all(decor, FindCollectGoodLayout.class).size() == 2);
        assertEquals("[302, 301]", favouriteGoods(collect).toString());

        // Batch mode again. Picking row 0 (302) and confirming the dialog leaves only 301.
        collect.findViewById(R.id.operate_img_01).performClick();
        // rows is the list taken before the long-press removal; its first view is polled for the
        // remove frame.
        AppDriver.idleUntil(() -> rows.get(0).findViewById(R.id.flt_remove_collect).isShown());
        all(decor, FindCollectGoodLayout.class).get(0).performClick();
        collect.findViewById(R.id.delete_group_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        AppDriver.idleUntil(() -> "你已删除收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[301]", favouriteGoods(collect).toString());
        AppDriver.idleUntil(() -> all(decor, FindCollectGoodLayout.class).size() == 1);
        assertEquals("红富士苹果 2斤装", text(all(decor, FindCollectGoodLayout.class).get(0), R.id.good_name));

        // Switches to the shops tab, where the one collected shop, 202, shows.
        collect.findViewById(R.id.rbtn_shop).performClick();
        AppDriver.idleUntil(() -> all(decor, FindShopLayout.class).size() == 1);
        assertEquals("锦江便利店", text(all(decor, FindShopLayout.class).get(0), R.id.tv_title));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j57_goodsSearchHistoryAndDiscoveryLists() throws Exception {
        Activity main = AppDriver.registerAndLogin("13910000057", "abc123");
        // The user id as a string keys the search history.
        String userId = String.valueOf(((LinjinApplication) main.getApplication()).getCurrentUser().getId());
        // The top bar is built only to read its input; it is never attached to a window.
        FindSearchTopbarLayout search = new FindSearchTopbarLayout(main);
        search.setInputEnable(true);
        search.getSearchEditbox().setText("苹果");
        // Searching within shop 201, page 1, returns only goods 301.
        List<FindGoodsItemBo> found = (List<FindGoodsItemBo>) ((JsonCreator.PageList) FindBus
                .searchGoodsByShopId(main, 201, search.getInputContent(), 1).getBo()).getList();
        assertEquals(1, found.size());
        assertEquals(301, found.get(0).getId());

        // the history keeps the newest ten; a repeat moves up
        for (int i = 1; i <= 11; i++) {
            assertTrue(FindBus.addSearchRecord(main, userId, "词" + i));
            // Keeps consecutive adds at least 2 ms apart, so records from the loop do not share a
            // clock reading.
            Thread.sleep(2);
        }
        List<String> history = FindBus.getSearchRecordList(main, userId);
        // Eleven adds keep ten: 词11 is first and the oldest, 词1, is gone.
        assertEquals(10, history.size());
        assertEquals("词11", history.get(0));
        assertFalse(history.contains("词1"));
        // Re-adding 词5 moves it to the front while the size stays 10, so no duplicate entry is
        // kept.
        FindBus.addSearchRecord(main, userId, "词5");
        assertEquals("词5", FindBus.getSearchRecordList(main, userId).get(0));
        assertEquals(10, FindBus.getSearchRecordList(main, userId).size());
        FindBus.clearSearchRecord(main, userId);
        assertTrue(FindBus.getSearchRecordList(main, userId).isEmpty());

        // the discovery lists of the user's community
        FindBo discovery = (FindBo) FindBus.getDiscoveryContent(main).getBo();
        // Six ads, the same count that the banner in j50 and parseFindAd below yield.
        assertEquals(6, discovery.getAppads().size());
        assertEquals(3, discovery.getServiceTypes().size());
        List<Long> recommended = new ArrayList<Long>();
        for (FindGoodsItemBo goods : discovery.getRecommendGoodsList()) {
            recommended.add(goods.getId());
        }
        assertEquals("[301, 305]", recommended.toString());
        // These checks hold vacuously when the guess-like list is empty.
        for (FindGoodsItemBo goods : discovery.getGuessLikeGoodsList()) {
            assertEquals(1, goods.getState());
            assertTrue(goods.getId() != 308 && goods.getId() != 309);
        }
        // Page 1 of service type 2 holds only shop 202's name, the same shop listed in j56.
        List<FindStoreItemBo> shops = (List<FindStoreItemBo>) ((JsonCreator.PageList) FindBus
                .getShopByService(main, 2, 1).getBo()).getList();
        assertEquals(1, shops.size());
        assertEquals("锦江便利店", shops.get(0).getName());
        assertEquals(6, FindBus.parseFindAd(FindBus.getFindAd(main).getData()).size());
    }
}
