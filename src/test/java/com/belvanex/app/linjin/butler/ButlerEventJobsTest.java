/*
 * Runs the butler chat and the promotion screens (lucky draw, flash sale, vote) from a fresh
 * sign-in each, on a 400dp by 2000dp screen. The chat helpers come from ButlerEvents: openChat
 * starts the talk screen, chat and ask read its messages as kind-prefixed strings, and tap returns
 * the intent that a message's click starts. Promotions are opened through ActivityBuilder with an
 * ad id. The /test/adhits route then reports how many times that ad was counted. Orders, addresses
 * and draws are also read or set through the app's bus classes, so the screens can be compared
 * with the server's data.
 */
package com.belvanex.app.linjin.butler;

import static com.belvanex.app.linjin.AppDriver.text;
import static com.belvanex.app.linjin.AppDriver.all;
import static com.belvanex.app.linjin.AppDriver.route;
import static com.belvanex.app.linjin.butler.ButlerEvents.ask;
import static com.belvanex.app.linjin.butler.ButlerEvents.chat;
import static com.belvanex.app.linjin.butler.ButlerEvents.entries;
import static com.belvanex.app.linjin.butler.ButlerEvents.goodsCards;
import static com.belvanex.app.linjin.butler.ButlerEvents.openChat;
import static com.belvanex.app.linjin.butler.ButlerEvents.row;
import static com.belvanex.app.linjin.butler.ButlerEvents.shown;
import static com.belvanex.app.linjin.butler.ButlerEvents.start;
import static com.belvanex.app.linjin.butler.ButlerEvents.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvanex.app.linjin.AccountJobsTest;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.bo.event.DrawContentBo;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.bullet.BulletTalkActivity;
import com.belvanex.app.linjin.ui.bullet.ButlerTalkMoreActivity;
import com.belvanex.app.linjin.ui.event.DrawCarActivity;
import com.belvanex.app.linjin.ui.event.EventDescription;
import com.belvanex.app.linjin.ui.event.LimitSaleActivity;
import com.belvanex.app.linjin.ui.find.FindGoodsDetailActivity;
import com.belvanex.app.linjin.ui.find.FindOrderPayActivity;
import com.belvanex.app.linjin.ui.find.FindServiceListActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.view.event.LimitSaleGoodsLayout;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;
import com.belvanex.app.linjin.ui.widget.TicketObtainDialog;
import com.belvanex.app.linjin.util.DateFormatUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/** The butler and promotion jobs J41–J49, each from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ButlerEventJobsTest {

    /**
     * Expected texts as the server sends them: the home greeting, and the first and last lines of
     * the chat's opening answer.
     */
    static final String GREETING = "主人好，我是锦江花园的管家阿福，想买什么、想办什么，告诉阿福就行";
    static final String RECOMMEND = "主人好，阿福按您的人物画像挑了些小区里的热卖好物";
    static final String MORE = "阿福的百宝袋里还有更多呢，主人看看么？";

    @Test
    public void j41_butlerHomeGreetsAndOpensTheChat() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000041", "abc123");
        AppDriver.idleUntil(() -> text(main, R.id.bullet_sevice).equals(GREETING));
        assertEquals(GREETING, text(main, R.id.bullet_sevice));
        String background = "http://127.0.0.1:" + StandInServer.PORT + "/files/butler_bg101.png";
        File cached = new File(main.getCacheDir(), background.replace("/", "_").replace(":", "&"));
        ImageView bg = (ImageView) main.findViewById(R.id.bulter_bg);
        // The wait ends only when the file is written and the view has a drawable.
        AppDriver.idleUntil(() -> cached.exists() && bg.getDrawable() != null);
        assertTrue(cached.exists());
        long userId = ((LinjinApplication) AppDriver.app()).getCurrentUser().getId();
        // The home info is kept in prefs per user id and holds the greeting.
        assertTrue(LinjinPref.getButlerMainInfo(main, String.valueOf(userId)).contains(GREETING));

        main.findViewById(R.id.tv_bullet_button).performClick();
        // Only the start of the chat is checked here; the screen isn't built.
        assertEquals(BulletTalkActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j42_chatAnswersWithGoodsEventsOrNoDataAndACellChangeClearsIt() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000042", "abc123");
        BulletTalkActivity talk = openChat(main);
        // The first visit shows a guide overlay; once it is tapped away, the opening answer is
        // read.
        assertTrue(shown(talk, R.id.iv_guide_known));
        talk.findViewById(R.id.iv_guide_known).performClick();
        assertFalse(shown(talk, R.id.iv_guide_known));
        assertEquals(Arrays.asList("答:" + RECOMMEND, "活动:幸运大抽奖", "商品:农夫山泉 550ml×12", "商品:红富士苹果 2斤装",
                "商品:海南香蕉 3斤装", "更多:" + MORE), chat(talk));
        // The service switch starts checked, and the service panel shows.
        assertTrue(((CheckBox) talk.findViewById(R.id.checkbox_service_switch)).isChecked());
        assertTrue(shown(talk, R.id.find_service_layout));

        // Each ask returns only the new lines: the question, the answer, then any event and goods
        // cards. A query with no match gets a single no-data line.
        assertEquals(Arrays.asList("问:苹果", "答:主人，阿福为您找到了这些", "活动:周末限时折扣", "商品:红富士苹果 2斤装"),
                ask(talk, "苹果"));
        assertEquals(Arrays.asList("问:抽奖", "答:主人，小区正在进行这个活动，快来看看吧", "活动:幸运大抽奖"), ask(talk, "抽奖"));
        assertEquals(Arrays.asList("问:修电脑", "无:抱歉主人，阿福暂时没找到相关的商品和服务，换个说法试试吧"), ask(talk, "修电脑"));

        // tap finds the message and returns the intent its click started; goods id 301 and event
        // id 1 travel under key_id.
        Intent goods = tap(talk, "商品:红富士苹果 2斤装");
        assertEquals(FindGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(301, goods.getLongExtra("key_id", 0));
        Intent sale = tap(talk, "活动:周末限时折扣");
        assertEquals(LimitSaleActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(1, sale.getLongExtra("key_id", 0));

        // Setting the application's current cell to 102 makes the chat clear and reload for that
        // cell. This leaves two messages and the cell's name in the top bar.
        GroupBo other = new GroupBo();
        other.setId(102);
        other.setName("青羊小区");
        ((LinjinApplication) AppDriver.app()).setCurrentCell(other);
        AppDriver.idleUntil(() -> chat(talk).size() == 2);
        assertEquals(Arrays.asList("答:主人好，这是青羊小区里大家常买的", "商品:丹东草莓 1斤"), chat(talk));
        assertEquals("青羊小区", text(talk, R.id.operate_text));
    }

    @Test
    public void j43_registrationGiftCouponShownOnceAfterTheGuide() throws Exception {
        Activity login = AppDriver.launch();
        RegisterBo reg = AccountJobsTest.checkedRegistration("13940000043", "abc123");
        ActivityBuilder.toSearchRegisterGroupView(login, reg);
        Activity cells = AppDriver.next(login);
        GridView hot = (GridView) cells.findViewById(R.id.noScrollgridview);
        AppDriver.idleUntil(() -> hot.getAdapter() != null);
        // Picking the first hot cell completes the registration; the main screen appears only
        // after that, so next is polled until it returns a screen.
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        Activity[] main = new Activity[1];
        AppDriver.idleUntil(() -> (main[0] = AppDriver.next(cells)) != null);

        BulletTalkActivity talk = openChat(main[0]);
        assertTrue(shown(talk, R.id.iv_guide_known));
        talk.findViewById(R.id.iv_guide_known).performClick();
        // On this first visit, dismissing the guide brings up the coupon dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TicketObtainDialog && dialog.isShowing());
        assertEquals("新用户注册礼券", text(dialog.getWindow().getDecorView(), R.id.tv_obtain_ticket_name));
        assertEquals("¥10", text(dialog.getWindow().getDecorView(), R.id.tv_obtain_ticket_price));
        assertEquals("●  满30元可用", text(dialog.getWindow().getDecorView(), R.id.tv_obtain_ticket_limit));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_obtain_ticket_time).startsWith("●  有效期至"));
        dialog.findViewById(R.id.btn_obtain_confirm).performClick();
        assertFalse(dialog.isShowing());

        // the next visit: no guide, no coupon
        talk.findViewById(R.id.topbar_layout).findViewById(R.id.img_back_logo).performClick();
        BulletTalkActivity again = openChat(main[0]);
        // The second chat carries no key_ticket and shows no guide, and across the test only one
        // TicketObtainDialog was ever shown.
        assertNull(again.getIntent().getSerializableExtra("key_ticket"));
        assertFalse(shown(again, R.id.iv_guide_known));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TicketObtainDialog).count());
    }

    @Test
    public void j44_moreAnswersOfTheButler() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000044", "abc123");
        BulletTalkActivity talk = openChat(main);
        Intent intent = tap(talk, "更多:" + MORE);
        assertEquals(ButlerTalkMoreActivity.class.getName(), intent.getComponent().getClassName());
        // tap only returns the intent, so the more screen is built from it directly.
        Activity more = Robolectric.buildActivity(ButlerTalkMoreActivity.class, intent).setup().get();
        AppDriver.idleUntil(() -> goodsCards(more).size() == 4);
        assertEquals(Arrays.asList("维达抽纸 3层×10包", "赣南脐橙 5斤装", "金龙鱼调和油 5L", "新疆哈密瓜 1个"), goodsCards(more));
        // The card is found by its name, since card order is checked separately above.
        for (FindGoodsLayout card : all(more.getWindow().getDecorView(), FindGoodsLayout.class)) {
            if (text(card, R.id.tv_goods_name).equals("赣南脐橙 5斤装")) {
                card.findViewById(R.id.llt_goods_item_root).performClick();
            }
        }
        Intent detail = shadowOf(more).getNextStartedActivity();
        assertEquals(FindGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(304, detail.getLongExtra("key_id", 0));
    }

    @Test
    public void j45_goodsOfAServiceFromTheChatPanel() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000045", "abc123");
        BulletTalkActivity talk = openChat(main);
        // The panel's first GridView holds three services, and the first opens its goods list.
        GridView services = all(talk.findViewById(R.id.find_service_layout), GridView.class).get(0);
        assertEquals(3, services.getAdapter().getCount());
        services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);
        Activity list = AppDriver.next(talk);
        assertEquals(FindServiceListActivity.class, list.getClass());
        AppDriver.idleUntil(() -> goodsCards(list).size() == 4);
        assertEquals("生鲜果蔬", text(list, R.id.title));
        assertEquals(Arrays.asList("红富士苹果 2斤装", "海南香蕉 3斤装", "赣南脐橙 5斤装", "新疆哈密瓜 1个"), goodsCards(list));
    }

    @Test
    public void j46_luckyDrawFromItsAd() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000046", "abc123");
        // Ad id 404 and event id 1; opening the draw counts one hit on that ad.
        ActivityBuilder.toDrawCarView(main, "404", "1", "幸运大抽奖", null);
        // The started screen is built in a controller so it can be destroyed at the end.
        ActivityController<DrawCarActivity> controller = start(main, DrawCarActivity.class);
        DrawCarActivity draw = controller.get();
        ListView winners = (ListView) draw.findViewById(R.id.detail_list_view);
        AppDriver.idleUntil(() -> winners.getAdapter() != null && winners.getAdapter().getCount() > 0);
        assertTrue(text(draw, R.id.draw_prize_content).startsWith("一等奖：电饭煲1台"));
        assertEquals("活动期间每位业主限抽一次，奖品请凭手机号到物业服务中心领取", text(draw, R.id.draw_rule_content));
        assertEquals("1", route("/test/adhits?id=404"));
        Button start = (Button) draw.findViewById(R.id.draw_start);
        assertTrue(start.isEnabled());

        start.performClick();
        AppDriver.idleUntil(() -> !start.isEnabled());
        // After the draw, the user's state is read from the server: drawn and no longer enabled,
        // with the same prize text the screen shows.
        DrawContentBo mine = (DrawContentBo) EventBus.getDrawsContent(draw, 0, "1", null).getBo();
        assertTrue(mine.isDraw() && !mine.isEnable());
        assertEquals(mine.getDrawContent(), text(draw, R.id.draw_car_result));
        assertEquals("已抽奖", start.getText().toString());
        // A losing draw adds no winner, so the masked phone is checked only after a prize.
        if (!mine.getDrawContent().startsWith("谢谢参与")) {
            assertEquals("139****0046", text(winners.getAdapter().getView(0, null, winners), R.id.tv_reward_user_phone));
        }
        controller.destroy();
    }

    @Test
    public void j47_flashSaleWithQuantities() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000047", "abc123");
        ActivityBuilder.toLimitSale(main, "1", "405", "限时折扣", null);
        Activity sale = AppDriver.next(main);
        AppDriver.idleUntil(() -> all(sale.getWindow().getDecorView(), LimitSaleGoodsLayout.class).size() == 3);
        assertEquals("周末限时折扣", text(sale, R.id.title));
        assertEquals("1", route("/test/adhits?id=405"));
        List<LimitSaleGoodsLayout> rows = all(sale.getWindow().getDecorView(), LimitSaleGoodsLayout.class);
        assertEquals("红富士苹果 2斤装", text(rows.get(0), R.id.tv_title));
        // The second row has 2 in stock, and the third is sold out.
        assertEquals("剩余：2件", text(rows.get(1), R.id.tv_instock));
        assertEquals("已售罄", text(rows.get(2), R.id.tv_off_shelf));

        rows.get(0).findViewById(R.id.iv_add_btn).performClick();
        rows.get(0).findViewById(R.id.iv_add_btn).performClick();
        // Three taps on a row with 2 left stop at 2.
        for (int i = 0; i < 3; i++) {
            rows.get(1).findViewById(R.id.iv_add_btn).performClick();
        }
        assertEquals("2", text(rows.get(0), R.id.tv_pick_num));
        assertEquals("2", text(rows.get(1), R.id.tv_pick_num));
        // 2 + 2 gives 4 items; 2 × 7.40 for the apples (14.80, as j48 shows) plus 2 × 10.30 gives
        // 35.40.
        assertEquals("4件商品     总计：", text(sale, R.id.tv_order_goods_count));
        assertEquals("￥ 35.40", text(sale, R.id.tv_order_goods_price));
        sale.findViewById(R.id.btn_order_goods_takeorder).performClick();
        Intent confirm = shadowOf(sale).getNextStartedActivity();
        // The confirm intent carries event id 1 under key_act_id.
        assertEquals(1, confirm.getLongExtra("key_act_id", 0));
    }

    /** Opens the flash sale as the butler's answer does and picks the quantities of its rows. */
    static Activity pickOnSale(Activity main, int... counts) {
        // The ad id is null here, as when the butler's answer opens the sale.
        ActivityBuilder.toLimitSale(main, "1", null, "周末限时折扣", null);
        Activity sale = AppDriver.next(main);
        AppDriver.idleUntil(() -> all(sale.getWindow().getDecorView(), LimitSaleGoodsLayout.class).size() == 3);
        List<LimitSaleGoodsLayout> rows = all(sale.getWindow().getDecorView(), LimitSaleGoodsLayout.class);
        // counts[i] taps go to row i, and rows beyond counts stay at zero.
        for (int i = 0; i < counts.length; i++) {
            for (int n = 0; n < counts[i]; n++) {
                rows.get(i).findViewById(R.id.iv_add_btn).performClick();
            }
        }
        return sale;
    }

    @Test
    public void j48_confirmTheFlashSaleOrderThenPay() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000048", "abc123");
        // with the default address deleted the screen asks for one and sends the order nowhere
        UserCenterBus.addDispatchAddress(main, "李四", "13940000048", 101, "锦江花园", "成都市锦江区东大街88号", null,
                "1栋2单元302", false);
        UserCenterBus.addDispatchAddress(main, "王五", "13940000048", 101, "锦江花园", "成都市锦江区东大街88号", null,
                "1栋2单元303", true);
        // Every address marked default is deleted, so two addresses remain with none as default.
        for (Object address : ((JsonCreator.PageList) UserCenterBus.parseDispatchAddress(
                UserCenterBus.getDispatchAddresss(main)).getBo()).getList()) {
            if (((DispatchAddressBo) address).isDefault()) {
                UserCenterBus.deleteDispatchAddress(main, ((DispatchAddressBo) address).getId());
            }
        }
        Activity asking = pickOnSale(main, 1);
        asking.findViewById(R.id.btn_order_goods_takeorder).performClick();
        Activity noDefault = AppDriver.next(asking);
        // Nothing is awaited, so the full limit of 1000 runs.
        AppDriver.idleUntil(() -> false, 1000);
        noDefault.findViewById(R.id.submit_btn).performClick();
        AppDriver.idleUntil(() -> false, 1000);
        // With no default address, submitting keeps the screen open and shows the choose-address
        // entry.
        assertTrue(shown(noDefault, R.id.order_choose_dispatch));
        assertFalse(noDefault.isFinishing());

        UserCenterBus.addDispatchAddress(main, "张三", "13940000048", 101, "锦江花园", "成都市锦江区东大街88号", null,
                "1栋2单元301", true);
        // each time the confirm screen opens it shows the default address and places the order
        for (int round = 0; round < 2; round++) {
            // Each round opens a new sale screen with one item.
            Activity once = pickOnSale(main, 1);
            once.findViewById(R.id.btn_order_goods_takeorder).performClick();
            Activity confirm = AppDriver.next(once);
            AppDriver.idleUntil(() -> shown(confirm, R.id.default_address_view));
            confirm.findViewById(R.id.submit_btn).performClick();
            AppDriver.idleUntil(() -> confirm.isFinishing());
            assertEquals(FindOrderPayActivity.class.getName(),
                    shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        }
        Activity sale = pickOnSale(main, 2);
        sale.findViewById(R.id.btn_order_goods_takeorder).performClick();
        Activity confirm = AppDriver.next(sale);
        AppDriver.idleUntil(() -> shown(confirm, R.id.default_address_view));
        assertEquals("邻家鲜果铺", text(confirm, R.id.tv_seize_order_shop_name));
        // Two apples at 7.40 each give 14.80.
        assertEquals("共2件商品  小计：¥ 14.80", text(confirm, R.id.tv_seize_order_total));
        assertEquals("¥ 14.80", text(confirm, R.id.order_total_price));

        ShadowToast.reset();
        confirm.findViewById(R.id.submit_btn).performClick();
        AppDriver.idleUntil(() -> confirm.isFinishing());
        assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(FindOrderPayActivity.class.getName(), pay.getComponent().getClassName());
        CreateOrderResultBo order = (CreateOrderResultBo) pay.getSerializableExtra("key_data");
        assertEquals(order.getNumber(), pay.getStringExtra("key_id"));
        // The payment equals the subtotal of 14.80, and the consignee is the new default address.
        assertEquals(14.8f, order.getUserPayment(), 0.001f);
        assertEquals("张三", order.getConsignee());
        // Placing the order empties the sale screen's picks.
        assertEquals("0件商品     总计：", text(sale, R.id.tv_order_goods_count));
        Activity payScreen = Robolectric.buildActivity(FindOrderPayActivity.class, pay).setup().get();
        AppDriver.idleUntil(() -> text(payScreen, R.id.tv_order_pay_price).length() > 0);
        assertEquals(order.getNumber(), text(payScreen, R.id.tv_order_pay_number));
        // The pay screen drops the trailing zero and shows ¥14.8.
        assertEquals("¥14.8", text(payScreen, R.id.tv_order_pay_price));
    }

    @Test
    public void j49_voteEventEntriesOrderVoteAndDescription() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000049", "abc123");
        ActivityBuilder.toEventDetailActivity(main, "406", "1", null);
        Activity vote = AppDriver.next(main);
        // The wait needs both the title and all four entries.
        AppDriver.idleUntil(() -> text(vote, R.id.title).equals("萌宝投票") && entries(vote).size() == 4);
        assertEquals("1", route("/test/adhits?id=406"));
        // The expected times use the same DateFormatUtils call on the same epoch milliseconds, so
        // they follow the device's time zone as the screen does.
        assertEquals("投票时间:" + DateFormatUtils.getEventFormatDate(1735689600000L) + " ~ "
                + DateFormatUtils.getEventFormatDate(2051222400000L), text(vote, R.id.activity_time));

        // offline, the other order's list says so, and its reload button loads it once online
        NetworkInfo online = AppDriver.offline();
        // The other sort order loads while offline.
        vote.findViewById(R.id.rbtn_activitysort).performClick();
        AppDriver.reloadOnline(((LinjinListView) vote.findViewById(R.id.linjinlist)).getEmptyView(), online);
        AppDriver.idleUntil(() -> entries(vote).size() == 4 && entries(vote).get(0).startsWith("一 002 朵朵"));
        // Ties share a rank: the two entries at 12 votes are both 2nd, and the next is 4th.
        assertEquals(Arrays.asList("一 002 朵朵|1名    20票", "一 001 小明|2名    12票", "一 003 豆豆|2名    12票",
                "一 004 乐乐|4名    5票"), entries(vote));

        ShadowToast.reset();
        // Voting for 小明 takes 12 to 13 but leaves its rank and place unchanged.
        row(vote, "一 001 小明").findViewById(R.id.vote_button_status).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已成功投票!", ShadowToast.getTextOfLatestToast());
        assertEquals("一 001 小明|2名    13票", entries(vote).get(1));

        vote.findViewById(R.id.activity_intruduction).performClick();
        Activity description = AppDriver.next(vote);
        assertEquals(EventDescription.class, description.getClass());
        assertTrue(text(description, R.id.event_content).contains("萌宝大赛"));
        // without the text along, the description asks for it under the event's ad
        ActivityBuilder.toEventDetailDescrpition(vote, "406", "1", null);
        Activity fetched = AppDriver.next(vote);
        AppDriver.idleUntil(() -> text(fetched, R.id.event_content).contains("萌宝大赛"));
        assertEquals("2", route("/test/adhits?id=406"));
    }
}
