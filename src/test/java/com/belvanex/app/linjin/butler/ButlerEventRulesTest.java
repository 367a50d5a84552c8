/*
 * Checks the butler entry and the event jobs against the backend. With no current cell the butler
 * button shows a dialog and starts nothing; a flash sale's stock drops with each order, refuses
 * orders past it, regains cancelled goods and shows sold-out or ended labels; a lucky draw and a
 * vote each take one action per user and refuse any once the event has ended. saleRows opens a
 * sale screen and waits for its goods rows, and order posts a flash-sale order straight through
 * EventBus.createSeizeOrder with a fixed shop, price and freight, so stock can be changed without
 * walking the order screens.
 */
package com.belvanex.app.linjin.butler;

import static com.belvanex.app.linjin.AppDriver.all;
import static com.belvanex.app.linjin.butler.ButlerEvents.entries;
import static com.belvanex.app.linjin.butler.ButlerEvents.row;
import static com.belvanex.app.linjin.butler.ButlerEvents.start;
import static com.belvanex.app.linjin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.CreateOrderGoodsBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.event.CreateSeizeOrderBo;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.event.DrawCarActivity;
import com.belvanex.app.linjin.ui.view.event.LimitSaleGoodsLayout;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the butler and event jobs rest on: a cell for the butler, sale stock, one draw, one vote. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ButlerEventRulesTest {

    /** The sale's rows once its screen shows them (opened as the butler's answer does). */
    static List<LimitSaleGoodsLayout> saleRows(Activity main, String saleId, int rows) {
        // Only the sale id is passed; the other arguments are left null.
        ActivityBuilder.toLimitSale(main, saleId, null, null, null);
        Activity sale = AppDriver.next(main);
        // Waits until exactly the expected number of goods layouts exist in the window, then
        // collects them again for the caller.
        AppDriver.idleUntil(() -> all(sale.getWindow().getDecorView(), LimitSaleGoodsLayout.class).size() == rows);
        return all(sale.getWindow().getDecorView(), LimitSaleGoodsLayout.class);
    }

    /** A flash-sale order of one goods item of a shop 201 sale, sent as the confirm screen sends it. */
    static ClientHttpResult order(Activity main, long saleId, long addressId, long goodsId, int count) {
        // One goods item at 9.9 with the given count, inside one shop entry with id 201 and
        // freight 5.
        CreateOrderGoodsBo goods = new CreateOrderGoodsBo();
        goods.setGoodsId(goodsId);
        goods.setPrice(9.9f);
        goods.setCount(count);
        CreateSeizeOrderBo shop = new CreateSeizeOrderBo();
        shop.setId(201);
        shop.setFreight(5);
        shop.setGoodsList(Collections.singletonList(goods));
        // Returns the raw result so a test can check both success and the server's message.
        return EventBus.createSeizeOrder(main, saleId, addressId, Collections.singletonList(shop), false, true);
    }

    @Test
    public void butlerNeedsABoundCell() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000101", "abc123");
        ((LinjinApplication) AppDriver.app()).setCurrentCell(null);
        main.findViewById(R.id.tv_bullet_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SingleContentDialog && dialog.isShowing());
        // Only the start of the dialog's message is compared.
        assertTrue(all(dialog.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().startsWith("您当前还未绑定任何小区")));
        // No activity is started, so the dialog stands in place of the chat.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void saleStockFallsWithEachOrderAndNoMoreIsSold() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000102", "abc123");
        // A default dispatch address is created first because a flash-sale order needs an address
        // id.
        long address = ((DispatchAddressBo) UserCenterBus.addDispatchAddress(main, "李四", "13940000102", 101, "锦江花园",
                "成都市锦江区东大街88号", null, "3栋1单元502", true).getBo()).getId();
        // Sale 3 starts with 3 of goods 310: ordering 2 leaves 1, which the sale row then shows.
        ClientHttpResult first = order(main, 3, address, 310, 2);
        assertTrue(ClientHttpResult.isSuccess(first));
        LimitSaleGoodsLayout melon = saleRows(main, "3", 1).get(0);
        assertEquals("剩余：1件", text(melon, R.id.tv_instock));
        // Two taps on add reach only 1, since the picker stops at the remaining stock.
        melon.findViewById(R.id.iv_add_btn).performClick();
        melon.findViewById(R.id.iv_add_btn).performClick();
        assertEquals("1", text(melon, R.id.tv_pick_num));
        // Asking for 2 with 1 left is refused, and the message names the goods and says stock is
        // short.
        ClientHttpResult tooMany = order(main, 3, address, 310, 2);
        assertFalse(ClientHttpResult.isSuccess(tooMany));
        assertEquals("新疆哈密瓜 1个 库存不足", tooMany.getMessage());

        // a cancelled order puts its goods back on sale
        String number = ((CreateOrderResultBo) first.getBo()).getNumber();
        // Cancelling the first order returns its 2 items, so the row shows 1 + 2 = 3 again.
        assertTrue(ClientHttpResult.isSuccess(UserCenterBus.cancelOrder(main, number)));
        assertEquals("剩余：3件", text(saleRows(main, "3", 1).get(0), R.id.tv_instock));
        // Ordering all 3 brings stock to 0 and switches the row to the sold-out label.
        assertTrue(ClientHttpResult.isSuccess(order(main, 3, address, 310, 3)));
        assertEquals("已售罄", text(saleRows(main, "3", 1).get(0), R.id.tv_off_shelf));

        // an ended sale shows its goods as ended and takes no order
        assertEquals("已结束", text(saleRows(main, "2", 1).get(0), R.id.tv_off_shelf));
        // Sale 2 has ended: its row is labelled ended and the server refuses an order for its
        // goods 302.
        assertEquals("抢购活动已结束", order(main, 2, address, 302, 1).getMessage());
    }

    /**
     * Starts one draw and waits for the start button to disable; a second visit to the same draw
     * shows the same result with the button labelled as drawn and locked, and a direct start call
     * is refused. Draw 2 has ended, so its button is disabled with the ended label and the server
     * refuses it as well.
     */
    @Test
    public void oneDrawAUserWhileTheDrawRuns() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000103", "abc123");
        ActivityBuilder.toDrawCarView(main, null, "1", "幸运大抽奖", null);
        // The controller is kept so the screen can be destroyed before the next visit.
        ActivityController<DrawCarActivity> first = start(main, DrawCarActivity.class);
        Button start = (Button) first.get().findViewById(R.id.draw_start);
        // The tap waits for the prize text, so the screen has finished loading first.
        AppDriver.idleUntil(() -> text(first.get(), R.id.draw_prize_content).length() > 0);
        start.performClick();
        AppDriver.idleUntil(() -> !start.isEnabled());
        String result = text(first.get(), R.id.draw_car_result);
        // The first screen is destroyed so the second visit is a new activity built from a new
        // intent.
        first.destroy();

        ActivityBuilder.toDrawCarView(main, null, "1", "幸运大抽奖", null);
        ActivityController<DrawCarActivity> again = start(main, DrawCarActivity.class);
        AppDriver.idleUntil(() -> text(again.get(), R.id.draw_car_result).length() > 0);
        Button startAgain = (Button) again.get().findViewById(R.id.draw_start);
        assertEquals(result, text(again.get(), R.id.draw_car_result));
        assertEquals("已抽奖", startAgain.getText().toString());
        assertFalse(startAgain.isEnabled());
        // Calling the start endpoint directly shows the refusal comes from the server, not only
        // from the disabled button.
        assertEquals("您已经抽过奖了", EventBus.DrawsStart(main, "1").getMessage());
        again.destroy();

        // an ended draw
        ActivityBuilder.toDrawCarView(main, null, "2", "春节抽奖", null);
        ActivityController<DrawCarActivity> ended = start(main, DrawCarActivity.class);
        Button endedStart = (Button) ended.get().findViewById(R.id.draw_start);
        AppDriver.idleUntil(() -> endedStart.getText().toString().equals("活动已结束"));
        assertFalse(endedStart.isEnabled());
        assertEquals("抽奖活动已结束", EventBus.DrawsStart(main, "2").getMessage());
        ended.destroy();
    }

    /**
     * Event 2 is an open vote with two entries: one vote succeeds and a vote for the other entry
     * is then refused, leaving both at 4 votes, ranked 1 and 2. Event 3 has ended: its status line
     * gives the result date and its only entry's button is disabled.
     */
    @Test
    public void oneVoteAUserWhileTheVotingRuns() throws Exception {
        Activity main = AppDriver.registerAndLogin("13940000104", "abc123");
        ActivityBuilder.toEventDetailActivity(main, null, "2", null);
        Activity vote = AppDriver.next(main);
        // Waits for both entries and an enabled vote button, so the tap below does not land on a
        // loading screen.
        AppDriver.idleUntil(() -> entries(vote).size() == 2 && row(vote, "一 011 3栋402")
                .findViewById(R.id.vote_button_status).isEnabled());
        // Toasts are reset so the wait below sees only the toast from this tap.
        ShadowToast.reset();
        row(vote, "一 011 3栋402").findViewById(R.id.vote_button_status).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已成功投票!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        row(vote, "一 012 5栋1101").findViewById(R.id.vote_button_status).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());
        assertTrue(entries(vote).contains("一 012 5栋1101|1名    4票"));
        assertTrue(entries(vote).contains("一 011 3栋402|2名    4票"));

        // an ended vote: no voting, the result date shown
        ActivityBuilder.toEventDetailActivity(main, null, "3", null);
        Activity ended = AppDriver.next(main);
        AppDriver.idleUntil(() -> ended.findViewById(R.id.activity_status).getVisibility() == View.VISIBLE
                && entries(ended).size() == 1);
        // The expected date is built with the same helper the screen uses, so the check does not
        // depend on how the date is formatted.
        assertEquals("投票已经结束，活动结果将于" + DateFormatUtils.getEventDate(2051827200000L)
                + "日公布", text(ended, R.id.activity_status));
        assertFalse(row(ended, "一 021 小红").findViewById(R.id.vote_button_status).isEnabled());
    }
}
