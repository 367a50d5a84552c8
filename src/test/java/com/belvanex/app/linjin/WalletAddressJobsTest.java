/*
 * Runs the wallet, coupon and delivery-address screens from a fresh sign-in each, driving views
 * through Robolectric and checking what the server returns. Server state is set up in two ways:
 * through UserCenterBus calls made as the signed-in user (recharge, addAddress), or through
 * AppDriver.route to /test endpoints that confirm recharges or grant coupons. Screens are reached
 * with openFromMeTab or openAddresses and picked up with AppDriver.next. When a started screen
 * finishes, returnResult must be called to feed its result to its caller, since Robolectric does
 * not deliver results by itself. settle, row, tick and clickForToast wait on view or toast state
 * instead of fixed delays.
 */
package com.belvanex.app.linjin;

import static com.belvanex.app.linjin.AppDriver.text;
import static com.belvanex.app.linjin.AppDriver.route;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.ui.user.AddDispatchAddressActivity;
import com.belvanex.app.linjin.ui.user.ChooseDispatchAddressActivity;
import com.belvanex.app.linjin.ui.user.DispatchAddressActivity;
import com.belvanex.app.linjin.ui.user.MyTicketDespActivity;
import com.belvanex.app.linjin.ui.user.MyTicketListActivity;
import com.belvanex.app.linjin.ui.user.MyWalletActivity;
import com.belvanex.app.linjin.ui.user.MyWalletChargeActivity;
import com.belvanex.app.linjin.ui.user.SearchDisGroupActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet, coupon and delivery-address jobs J66–J71, each from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletAddressJobsTest {

    static LinjinApplication app() {
        return (LinjinApplication) AppDriver.app();
    }

    /** A recharge order made as the signed-in user; its number. */
    static String recharge(String money) {
        // The order number is the result's bo; nothing is credited until /test/confirmrecharge is
        // routed with it, as j66 and j67 do.
        return (String) UserCenterBus.payWallet(app(), money).getBo();
    }

    /** The rows a list shows, each row's texts of the given ids joined with " ". */
    static List<String> rows(ListView list, int... ids) {
        List<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        // Rows are built fresh by the adapter rather than read from laid-out children, so items
        // off screen count too.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Only views having the first id count, so other row kinds in the same adapter are
            // left out; ids must hold at least one id or ids[0] throws.
            if (row.findViewById(ids[0]) != null) {
                StringBuilder texts = new StringBuilder();
                for (int id : ids) {
                    // The space goes in only when the buffer is non-empty, so texts a and b give
                    // "a b". An empty first text leaves the buffer empty, so the next text gets no
                    // space either.
                    texts.append(texts.length() == 0 ? "" : " ").append(text(row, id));
                }
                rows.add(texts.toString());
            }
        }
        return rows;
    }

    /** Lets the screen's waiting dialog (its running load) finish. */
    static void settle() {
        // The wait ends when no dialog was ever made or the latest one is hidden, so an older
        // dialog that is already closed also ends it at once.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    static void returnResult(Activity from, Activity started) {
        // The started screen must have called finish, or its result code and intent may not be
        // final.
        assertTrue(started.isFinishing());
        // receiveResult matches the started screen's own intent against the one the caller
        // started, to find the request code it answers.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
    }

    static String clickForToast(Activity screen, int id) {
        // Resetting first stops a toast from an earlier step from ending the wait below.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Activity openFromMeTab(Activity main, int icon) {
        main.findViewById(R.id.rbtn_main_tab_my).performClick();
        // The icon can be found only once the tab's content is in the window, so the click waits
        // for it.
        AppDriver.idleUntil(() -> main.findViewById(icon) != null);
        main.findViewById(icon).performClick();
        return AppDriver.next(main);
    }

    @Test
    public void j66_walletBalanceAndMonths() throws Exception {
        Activity main = AppDriver.registerAndLogin("13920000066", "abc123");
        // The order is made and confirmed before the wallet opens, so its first load already shows
        // 30.00 and one record.
        route("/test/confirmrecharge?number=" + recharge("30"));
        Activity wallet = openFromMeTab(main, R.id.iv_my_wallet);
        assertEquals(MyWalletActivity.class, wallet.getClass());
        ListView list = ((SwipeRefreshListView) wallet.findViewById(R.id.linjinlist)).getListView();
        AppDriver.idleUntil(() -> rows(list, R.id.tv_type_name).size() == 1);
        assertEquals("30.00", text(wallet, R.id.tv_wallet_balance));
        assertEquals("钱包充值 +30.00 充值成功", rows(list, R.id.tv_type_name, R.id.tv_price, R.id.tv_remark).get(0));
        Calendar month = Calendar.getInstance();
        // The month label follows the device's current month, with a line break between year and
        // month, and must match exactly.
        String thisMonth = new SimpleDateFormat("yyyy年\nMM月").format(month.getTime());
        assertEquals(thisMonth, text(wallet, R.id.tv_history_date));

        wallet.findViewById(R.id.iv_history_left).performClick();
        // One left tap moves the label a month back at once, while the records load afterwards;
        // hence settle before the empty list is checked.
        month.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy年\nMM月").format(month.getTime()), text(wallet, R.id.tv_history_date));
        settle();
        assertTrue(rows(list, R.id.tv_type_name).isEmpty());

        wallet.findViewById(R.id.iv_history_right).performClick();
        AppDriver.idleUntil(() -> rows(list, R.id.tv_type_name).size() == 1);
        assertEquals(thisMonth, text(wallet, R.id.tv_history_date));
        ShadowToast.reset();
        // At the current month a right tap only toasts and keeps the label. The toast is read
        // right away, so it must be shown within the click itself.
        wallet.findViewById(R.id.iv_history_right).performClick();
        assertEquals("已经是最新的账单啦~", ShadowToast.getTextOfLatestToast());
        assertEquals(thisMonth, text(wallet, R.id.tv_history_date));
    }

    @Test
    public void j67_topUpStaysUnpaidUntilItsPaymentIsConfirmed() throws Exception {
        Activity main = AppDriver.registerAndLogin("13920000067", "abc123");
        Activity wallet = openFromMeTab(main, R.id.iv_my_wallet);
        settle();
        wallet.findViewById(R.id.btn_wallet_charge).performClick();
        Activity charge = AppDriver.next(wallet);
        assertEquals(MyWalletChargeActivity.class, charge.getClass());
        AppDriver.idleUntil(() -> text(charge, R.id.tv_wallet_balance).length() > 0);
        assertEquals("¥0", text(charge, R.id.tv_wallet_balance));
        // An empty amount is refused with a toast before any order is made.
        assertEquals("请输入充值金额", clickForToast(charge, R.id.btn_charge_confirm));

        ((EditText) charge.findViewById(R.id.et_charge_money)).setText("50");
        String toast = clickForToast(charge, R.id.btn_charge_confirm);
        // Submitting only creates an unpaid order whose number is in the toast, so both the screen
        // and the bus still report a balance of 0.
        assertTrue(toast, toast.matches("充值单CZ\\d+已提交，待支付"));
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
        returnResult(wallet, charge);
        settle();
        assertEquals("0.00", text(wallet, R.id.tv_wallet_balance));
        assertEquals(0.0, (Double) UserCenterBus.getUserBalance(app()).getBo(), 0);

        // The three characters before the number are skipped. A toast reading 充值单CZ7已提交，待支付 yields
        // CZ7.
        String number = toast.substring(3, toast.indexOf("已提交"));
        // Confirming returns the credited total as text, here 50.00.
        assertEquals("50.00", route("/test/confirmrecharge?number=" + number));
        assertEquals(50.0, (Double) UserCenterBus.getUserBalance(app()).getBo(), 0);
        wallet.findViewById(R.id.btn_wallet_charge).performClick();
        Activity again = AppDriver.next(wallet);
        AppDriver.idleUntil(() -> text(again, R.id.tv_wallet_balance).length() > 0);
        // A new charge screen is opened to see the balance, shown there as ¥50 without decimals,
        // unlike the wallet's 50.00.
        assertEquals("¥50", text(again, R.id.tv_wallet_balance));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void j68_couponsUsableAndHistoryAndTheirRules() throws Exception {
        Activity main = AppDriver.registerAndLogin("13920000068", "abc123");
        // One granted code joins the registration gift in the usable list, and the other lands in
        // history, as the lists below show.
        route("/test/grantcoupon?phone=13920000068&code=FREE5");
        route("/test/grantcoupon?phone=13920000068&code=OLD8");
        Activity coupons = openFromMeTab(main, R.id.iv_my_coupon);
        assertEquals(MyTicketListActivity.class, coupons.getClass());
        ViewGroup pager = (ViewGroup) coupons.findViewById(R.id.view_pager);
        // The pager holds both pages as children once built; page 0 is usable coupons and page 1
        // history.
        AppDriver.idleUntil(() -> pager.getChildCount() == 2);
        ListView usable = (ListView) pager.getChildAt(0).findViewById(R.id.my_listview);
        ListView history = (ListView) pager.getChildAt(1).findViewById(R.id.my_listview);
        AppDriver.idleUntil(() -> rows(usable, R.id.tv_conpon_source).size() == 2);
        assertEquals(Arrays.asList("新用户注册礼券 10 ● 满30元可用", "五元通用券 5 ● 不限额度"),
                rows(usable, R.id.tv_conpon_source, R.id.ticket_price, R.id.tv_ticket_limit_price));
        assertTrue(rows(history, R.id.tv_conpon_source).isEmpty());
        // The list's loading footer must be hidden once the load is done.
        assertEquals(View.GONE, usable.findViewById(R.id.pull_to_refresh_load_progress).getVisibility());
        // The first laid-out row's first child is the card; measuring it needs real layout, which
        // the native graphics mode gives this test.
        ViewGroup card = (ViewGroup) ((ViewGroup) usable.getChildAt(0)).getChildAt(0);
        // Both the price and the date must lie inside the card's padded area and be at least one
        // text line tall, so a clipped or squeezed text fails.
        for (int id : new int[] {R.id.ticket_price, R.id.tv_date_limit}) {
            View shown = card.findViewById(id);
            android.graphics.Rect bounds = new android.graphics.Rect();
            shown.getDrawingRect(bounds);
            card.offsetDescendantRectToMyCoords(shown, bounds);
            assertTrue(bounds.toShortString(), bounds.top >= card.getPaddingTop()
                    && bounds.bottom <= card.getHeight() - card.getPaddingBottom()
                    && bounds.height() >= ((TextView) shown).getLineHeight());
        }

        // The history page stays empty until its tab is tapped.
        coupons.findViewById(R.id.rbtn_ticket_history).performClick();
        AppDriver.idleUntil(() -> rows(history, R.id.tv_conpon_source).size() == 1);
        assertEquals("上月八元券 8 ●  满50元可用", rows(history, R.id.tv_conpon_source, R.id.ticket_price,
                R.id.tv_ticket_limit_price).get(0));
        View expired = history.getAdapter().getView(0, null, history);
        assertEquals(View.VISIBLE, expired.findViewById(R.id.ticket_state_img).getVisibility());
        // An expired coupon shows the expired stamp, checked by the resource id its drawable was
        // made from.
        assertEquals(R.drawable.ticket_state_expire,
                shadowOf(((ImageView) expired.findViewById(R.id.ticket_state_img)).getDrawable()).getCreatedFromResId());

        coupons.findViewById(R.id.myticket_desp).performClick();
        Activity rules = AppDriver.next(coupons);
        assertEquals(MyTicketDespActivity.class, rules.getClass());
        ListView ruleList = (ListView) rules.findViewById(R.id.linjinlist);
        // Three rule entries load, and only the first title is checked.
        AppDriver.idleUntil(() -> ruleList.getAdapter().getCount() == 3);
        assertEquals("Q1:来福劵是什么？", rows(ruleList, R.id.tv_rule_title).get(0));
    }

    /** An address made through the app's own bus as the signed-in user. */
    static DispatchAddressBo addAddress(String name, String phone, boolean isDefault) {
        // The community id 101 and its names are fixed, and the room is 1栋 plus the name, so each
        // address differs.
        return (DispatchAddressBo) UserCenterBus.addDispatchAddress(app(), name, phone, 101, "锦江花园", "锦江花园",
                null, "1栋" + name, isDefault).getBo();
    }

    /** The list row (a laid-out child) whose view of that id shows the text. */
    static View row(ListView list, int id, String shown) {
        // The one-element array lets the lambda hand the found row back out.
        View[] found = new View[1];
        AppDriver.idleUntil(() -> {
            // Unlike rows and names, this searches only laid-out children, so the row must be on
            // screen. The child returned is the row itself, and its views can be clicked.
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i).findViewById(id);
                if (child != null && shown.equals(((TextView) child).getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Each form row wraps its EditText under content_edit, so the row id chooses which field gets
     * the text.
     */
    static void type(Activity screen, int row, String text) {
        ((EditText) screen.findViewById(row).findViewById(R.id.content_edit)).setText(text);
    }

    /** Opens the address list from the settings tab. */
    static Activity openAddresses(Activity main) {
        main.findViewById(R.id.rbtn_main_tab_setting).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.user_dispatch_view) != null);
        main.findViewById(R.id.user_dispatch_view).performClick();
        Activity addresses = AppDriver.next(main);
        assertEquals(DispatchAddressActivity.class, addresses.getClass());
        settle();
        return addresses;
    }

    @Test
    public void j69_manageAddressesDefaultDeleteOneBatchDeleteAddEdit() throws Exception {
        Activity main = AppDriver.registerAndLogin("13920000069", "abc123");
        addAddress("张三", "13920000691", false);
        addAddress("李四", "13920000692", false);
        addAddress("王五", "13920000693", false);
        Activity manage = openAddresses(main);
        ListView list = (ListView) manage.findViewById(R.id.dispatch_list);
        // All three are added with isDefault false, yet the first one shows as default.
        assertEquals(Arrays.asList("张三 true", "李四 false", "王五 false"), names(list));

        row(list, R.id.dispatch_user_name, "李四").findViewById(R.id.edit_address_layout).performClick();
        Activity edit = AppDriver.next(manage);
        assertEquals("编辑配送地址", text(edit, R.id.title));
        ((CheckBox) edit.findViewById(R.id.dispatch_user_defaulticon)).setChecked(true);
        assertEquals("地址编辑成功", clickForToast(edit, R.id.submit_btn));
        returnResult(manage, edit);
        // After the returned result the list reloads; the new default moves first, and the old one
        // loses its label.
        AppDriver.idleUntil(() -> names(list).get(0).equals("李四 true"));
        assertEquals(Arrays.asList("李四 true", "张三 false", "王五 false"), names(list));
        // The application's cached default follows the edit.
        assertEquals("李四", app().getCurrentDefaultAddress().getUsername());

        // operate_img_01 enters batch-delete mode, which shows the delete bar and a box on each
        // row.
        manage.findViewById(R.id.operate_img_01).performClick();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.confirm_delete_group_layout).getVisibility());
        tick(list, "王五");
        deleteChecked(manage);
        assertEquals(Arrays.asList("李四 true", "张三 false"), names(list));
        // Deleting ends batch mode and hides the bar again.
        assertEquals(View.GONE, manage.findViewById(R.id.confirm_delete_group_layout).getVisibility());

        manage.findViewById(R.id.operate_img_01).performClick();
        tick(list, "李四");
        tick(list, "张三");
        deleteChecked(manage);
        assertTrue(names(list).isEmpty());
        // Deleting every address, the default included, clears the cached default to null.
        assertNull(app().getCurrentDefaultAddress());

        // The add entry is found through the list even when it has no addresses left.
        list.findViewById(R.id.add_group_layout).performClick();
        Activity add = AppDriver.next(manage);
        assertEquals(AddDispatchAddressActivity.class, add.getClass());
        assertEquals("添加配送地址", text(add, R.id.title));
    }

    /** The addresses a list shows: name and whether its default label shows. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Only address rows carry the default label, so any other view is skipped.
            if (row.findViewById(R.id.dispatch_default_text) != null) {
                names.add(text(row, R.id.dispatch_user_name) + " "
                        + (row.findViewById(R.id.dispatch_default_text).getVisibility() == View.VISIBLE));
            }
        }
        return names;
    }

    /** Ticks the address's box once its row shows in the batch-delete mode. */
    static void tick(ListView list, String name) {
        CheckBox[] box = new CheckBox[1];
        // The row is looked up again on each poll, so a row laid out anew is picked up. The wait
        // holds until its box shows, which happens only in batch mode.
        AppDriver.idleUntil(() -> (box[0] = (CheckBox) row(list, R.id.dispatch_user_name, name)
                .findViewById(R.id.address_delete_manage)).getVisibility() == View.VISIBLE);
        box[0].setChecked(true);
    }

    /** The delete button of the batch mode and the dialog's "是". */
    static void deleteChecked(Activity manage) {
        manage.findViewById(R.id.delete_group_btn).performClick();
        // The confirm dialog is accepted directly; settle then waits for the reload's waiting
        // dialog to close.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        settle();
    }

    @Test
    public void j70_addWithATypedCellAndEditWithTheCellSearch() throws Exception {
        Activity main = AppDriver.registerAndLogin("13920000070", "abc123");
        Activity manage = openAddresses(main);
        ListView list = (ListView) manage.findViewById(R.id.dispatch_list);
        list.findViewById(R.id.add_group_layout).performClick();
        Activity add = AppDriver.next(manage);
        type(add, R.id.name_view, "赵六");
        type(add, R.id.phone_view, "12345678901");
        // The phone is checked before the address: 12345678901 fails the format check, while
        // 13920000701 passes on to the missing-address check.
        assertEquals("手机号格式不正确", clickForToast(add, R.id.submit_btn));
        type(add, R.id.phone_view, "13920000701");
        assertEquals("请输入详细地址", clickForToast(add, R.id.submit_btn));
        // A failed check keeps the form open.
        assertFalse(add.isFinishing());

        add.findViewById(R.id.address_view).performClick();
        Activity search = AppDriver.next(add);
        assertEquals(SearchDisGroupActivity.class, search.getClass());
        // Manual entry opens a dialog; its positive button finishes the search screen with the
        // typed cell as its result.
        search.findViewById(R.id.group_add_mannual).performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.mannual_add_group_name)).setText("新建小区");
        ((EditText) typed.findViewById(R.id.mannual_add_address_name)).setText("成都市武侯区科华北路1号");
        typed.findViewById(R.id.positiveButton).performClick();
        returnResult(add, search);
        // A typed cell shows as its address, a space, then its name.
        assertEquals("成都市武侯区科华北路1号 新建小区", text(add.findViewById(R.id.address_view), R.id.content_text));
        type(add, R.id.room_view, "3栋2单元");
        assertEquals("地址添加成功", clickForToast(add, R.id.submit_btn));
        returnResult(manage, add);
        AppDriver.idleUntil(() -> names(list).size() == 1);
        // The only address becomes the default.
        assertEquals("赵六 true", names(list).get(0));
        // In the list the shown address and the room are joined without a space.
        assertEquals("成都市武侯区科华北路1号 新建小区3栋2单元", rows(list, R.id.dispatch_user_address).get(0));
        assertEquals("赵六", app().getCurrentDefaultAddress().getUsername());

        row(list, R.id.dispatch_user_name, "赵六").findViewById(R.id.edit_address_layout).performClick();
        Activity edit = AppDriver.next(manage);
        // When editing, only the cell name shows, not the typed address.
        assertEquals("新建小区", text(edit.findViewById(R.id.address_view), R.id.content_text));
        // The default box is disabled on the sole default address, so it can't be unchecked there.
        assertFalse(edit.findViewById(R.id.dispatch_user_defaulticon).isEnabled());
        edit.findViewById(R.id.address_view).performClick();
        Activity cells = AppDriver.next(edit);
        ((EditText) cells.findViewById(R.id.group_query_edittext)).setText("锦江");
        ListView found = (ListView) cells.findViewById(R.id.linjinlist);
        // The query 锦江 matches one cell, and clicking it makes the search return that cell.
        AppDriver.idleUntil(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        returnResult(edit, cells);
        assertEquals("锦江花园", text(edit.findViewById(R.id.address_view), R.id.content_text));
        type(edit, R.id.phone_view, "13920000702");
        assertEquals("地址编辑成功", clickForToast(edit, R.id.submit_btn));
        returnResult(manage, edit);
        AppDriver.idleUntil(() -> rows(list, R.id.dispatch_user_phone).get(0).equals("13920000702"));
        // After the searched cell is chosen, the address line is the cell name followed by the
        // room.
        assertEquals("锦江花园3栋2单元", rows(list, R.id.dispatch_user_address).get(0));
        assertEquals(Arrays.asList("赵六 true"), names(list));
    }

    @Test
    public void j71_chooseTheAddressOfAnOrder() throws Exception {
        Activity main = AppDriver.registerAndLogin("13920000071", "abc123");
        addAddress("张三", "13920000711", false);
        DispatchAddressBo current = addAddress("李四", "13920000712", false);
        // offline, the list says so, and its reload button loads it once online
        NetworkInfo online = AppDriver.offline();
        // The chooser is started offline, with request code 3 and the address to mark as current.
        ActivityBuilder.toChooseDispatchAddressActivity(main, 3, current);
        Activity choose = AppDriver.next(main);
        assertEquals(ChooseDispatchAddressActivity.class, choose.getClass());
        // The offline load leaves the empty view with its reload button, and reloadOnline acts on
        // that view with the saved network info.
        AppDriver.reloadOnline(((LinjinListView) choose.findViewById(R.id.linjinlist)).getEmptyView(), online);
        ListView list = ((LinjinListView) choose.findViewById(R.id.linjinlist)).getListView();
        AppDriver.idleUntil(() -> rows(list, R.id.dispatch_user_name).size() == 2);
        assertEquals(Arrays.asList("张三", "李四"), rows(list, R.id.dispatch_user_name));
        // The marker follows the address passed in as current, not the default: 李四 is marked while
        // 张三 stays the application's default.
        assertEquals(View.GONE, row(list, R.id.dispatch_user_name, "张三").findViewById(R.id.default_img).getVisibility());
        assertEquals(View.VISIBLE, row(list, R.id.dispatch_user_name, "李四").findViewById(R.id.default_img).getVisibility());
        assertEquals("张三", app().getCurrentDefaultAddress().getUsername());

        choose.findViewById(R.id.manage_dispatch_address).performClick();
        Activity manage = AppDriver.next(choose);
        assertEquals(DispatchAddressActivity.class, manage.getClass());
        settle();
        // Backing out of the manage screen returns to the chooser, which reloads its two rows.
        manage.findViewById(R.id.img_back_logo).performClick();
        returnResult(choose, manage);
        AppDriver.idleUntil(() -> rows(list, R.id.dispatch_user_name).size() == 2);

        // Choosing a row finishes the chooser with RESULT_OK and the chosen address under
        // param_entity.
        row(list, R.id.dispatch_user_name, "李四").findViewById(R.id.choose_address_layout).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        DispatchAddressBo chosen = (DispatchAddressBo) shadowOf(choose).getResultIntent().getSerializableExtra("param_entity");
        assertEquals(current.getId(), chosen.getId());
        assertEquals("13920000712", chosen.getPhone());
    }
}
