/*
 * Robolectric tests that drive the cell tab end to end: each test registers and logs in a distinct
 * phone number through AppDriver, clicks views on real activities, and waits with
 * AppDriver.idleUntil for replies before it checks text, toasts, dialogs and started intents. The
 * helpers work together: find walks a view tree for a shown text, row and group locate a cell in
 * the my-cells list, and bindHotCell runs the search screen by hand and returns its result to the
 * screen that asked. Which cell is current is read from the LinjinApplication after each change.
 */
package com.belvanex.app.linjin;

import static com.belvanex.app.linjin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.adapter.GroupAdatper;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.ui.PropertyActivity;
import com.belvanex.app.linjin.ui.cell.AssociationInfoActivity;
import com.belvanex.app.linjin.ui.cell.CellAssociationMainActivity;
import com.belvanex.app.linjin.ui.cell.ToCellPhoneActivity;
import com.belvanex.app.linjin.ui.setting.FeedbackActivity;
import com.belvanex.app.linjin.ui.user.SearchManageGroupAcrivity;
import com.belvanex.app.linjin.ui.user.UserGroupActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.widget.MannualAddGroupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area CELL (J28–J33): the cell tab, my cells, finding and binding a cell, phones, rules, property list. */
@RunWith(RobolectricTestRunner.class)
public class CellJobsTest {

    /** Logs in (a member of 锦江花园) and opens the cell tab; returns the main screen. */
    private static Activity cellTab(String phone) throws Exception {
        Activity main = AppDriver.registerAndLogin(phone, "abc123");
        main.findViewById(R.id.rbtn_main_tab_cell).performClick();
        // Callers read chinese_cell_name right after this returns, so the wait holds until that
        // view exists.
        AppDriver.idleUntil(() -> main.findViewById(R.id.chinese_cell_name) != null);
        return main;
    }

    private static LinjinApplication app() {
        // The cast gives the tests getCurrentCell, which several assertions compare against the
        // ids 101, 102 and 103.
        return (LinjinApplication) AppDriver.app();
    }

    /** The first view under the parent showing this text (a list row's name, a hot cell). */
    private static View find(View parent, int id, String text) {
        // Depth first: children are searched before the parent itself, so the first match in child
        // order wins over an enclosing view.
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = find(((ViewGroup) parent).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Only a TextView can match; other views fall through to null after their children have
        // been searched.
        boolean match = parent instanceof TextView && text.equals(((TextView) parent).getText().toString());
        // An id of 0 accepts any id, so find(hot, 0, "青羊小区") matches any TextView showing that
        // name, while a non-zero id also requires that view id.
        return match && (id == 0 || parent.getId() == id) ? parent : null;
    }

    /** The row of my cells that shows this cell, once the list has laid it out. */
    private static View row(ListView list, String name) {
        // A one-element array lets the lambda below hand the found row out, since a lambda can't
        // assign a local variable.
        View[] row = new View[1];
        AppDriver.idleUntil(() -> {
            // Only children the list has laid out are scanned, and the loop doesn't break, so when
            // two rows match, the later one is kept.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), R.id.group_search_name, name) != null) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // The name is the failure message if the wait ended without a matching row.
        assertNotNull(name, row[0]);
        return row[0];
    }

    private static int rows(ListView list) {
        // Header and footer views wrap the real adapter in a HeaderViewListAdapter; unwrapping
        // counts only data items, so a list with a header and one cell gives 1.
        Adapter adapter = list.getAdapter();
        while (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    private static void confirmDialog() {
        // Needs a dialog to be showing; it presses the positive button of whichever dialog was
        // shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
    }

    /** Waits for the toast (other screens behind may toast too), then forgets the toasts shown. */
    private static void awaitToast(String text) {
        AppDriver.idleUntil(() -> ShadowToast.showedToast(text));
        assertTrue(text, ShadowToast.showedToast(text));
        // Resetting keeps a later wait for the same text, such as a second 小区删除成功, from passing on
        // an earlier toast.
        ShadowToast.reset();
    }

    /** Opens my cells from the cell tab's switch. */
    private static UserGroupActivity myCells(Activity main) {
        // The switch starts UserGroupActivity; AppDriver.next hands back that started screen, cast
        // here.
        main.findViewById(R.id.cellview_switch).performClick();
        return (UserGroupActivity) AppDriver.next(main);
    }

    /** Deletes the cell in my cells' batch mode: the top-bar icon, its checkbox, delete, confirm. */
    private static void batchDelete(UserGroupActivity cells, String name) {
        ListView list = (ListView) cells.findViewById(R.id.group_list);
        // Waits for the row first, so batch mode is entered only once the list holds the cell.
        row(list, name);
        ((TopbarLayout) cells.findViewById(R.id.topbar_layout)).getOperate01Img().performClick();
        // The row is looked up again on each check and click, because the list can rebind its rows
        // after entering batch mode.
        AppDriver.idleUntil(() -> row(list, name).findViewById(R.id.group_delete_manage).isShown());
        row(list, name).findViewById(R.id.group_delete_manage).performClick();
        cells.findViewById(R.id.delete_group_btn).performClick();
        confirmDialog();
        awaitToast("小区删除成功");
    }

    /** Taps the hot cell on the search screen and hands its result back to the screen that asked. */
    private static void bindHotCell(Activity from, String name) {
        // The screen that tapped add has recorded its start request; the same intent is used both
        // to build the search screen and to deliver its result.
        Intent intent = shadowOf(from).getNextStartedActivity();
        SearchManageGroupAcrivity search = Robolectric.buildActivity(SearchManageGroupAcrivity.class, intent).setup().get();
        View hot = search.findViewById(R.id.hot_cell_select_view);
        AppDriver.idleUntil(() -> find(hot, 0, name) != null);
        find(hot, 0, name).performClick();
        // Tapping a hot cell sets a result and finishes the search screen; the wait ensures that
        // result exists before it is read.
        AppDriver.idleUntil(search::isFinishing);
        // receiveResult runs the caller's onActivityResult with the search screen's result code
        // and intent, as a real return would.
        shadowOf(from).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void j28_cellTabShowsTheCellAndOpensItsActions() throws Exception {
        Activity main = cellTab("13870000001");
        assertEquals("锦江花园", text(main, R.id.chinese_cell_name));
        assertEquals("JINJIANG GARDEN", text(main, R.id.cell_alphabet_name));
        // While a cell is bound, the unbound-cell view stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.unbind_cell_view).getVisibility());

        main.findViewById(R.id.iv_cell_call).performClick();
        assertEquals(ToCellPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_cell_rules).performClick();
        assertEquals(CellAssociationMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_cell_email).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen gets type 2 in param_feedback_type; the default 0 would show the
        // extra was missing.
        assertEquals(2, feedback.getIntExtra("param_feedback_type", 0));
        main.findViewById(R.id.cellview_switch).performClick();
        assertEquals(UserGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j29_manageMyCells() throws Exception {
        Activity main = cellTab("13870000002");
        UserGroupActivity cells = myCells(main);
        ListView list = (ListView) cells.findViewById(R.id.group_list);
        row(list, "锦江花园");

        list.findViewById(R.id.add_group_layout).performClick();
        // Adds 青羊小区 beside 锦江花园 so there are two cells to switch between.
        bindHotCell(cells, "青羊小区");
        row(list, "青羊小区").findViewById(R.id.user_group_main).performClick();
        awaitToast("设置默认小区成功");
        // Tapping a row's main area makes it the default cell, and the application takes its id
        // 102 as current.
        assertEquals(102, app().getCurrentCell().getId());
        assertEquals("青羊小区", text(main, R.id.chinese_cell_name));
        // the server moved the front flag: the reloaded list puts that cell first
        AppDriver.idleUntil(() -> group(list, "青羊小区").isFront() && !group(list, "锦江花园").isFront());
        // After the reload, position 0 of the adapter holds the front cell.
        assertEquals(102, ((GroupBo) list.getAdapter().getItem(0)).getId());

        View cell = row(list, "青羊小区");
        // Expanding the row shows the room fields; building 3, unit 2, floor 5 and room 501 are
        // later shown as "3 栋 2 单元 5 楼 501 号".
        cell.findViewById(R.id.expand_room).performClick();
        ((EditText) cell.findViewById(R.id.dispatch_building_edit)).setText("3");
        ((EditText) cell.findViewById(R.id.dispatch_unit_edit)).setText("2");
        ((EditText) cell.findViewById(R.id.dispatch_floor_edit)).setText("5");
        ((EditText) cell.findViewById(R.id.dispatch_roomno_edit)).setText("501");
        cell.findViewById(R.id.submit_btn).performClick();
        awaitToast("房号添加成功");
        View[] room = new View[1];
        // The assignment inside the wait keeps the matched room view so its delete button can be
        // reached below.
        AppDriver.idleUntil(() -> (room[0] = find(row(list, "青羊小区"), R.id.tv_user_room, "3 栋 2 单元 5 楼 501 号")) != null);
        // the expandable list of cells shows each family's room under its cell
        AppDriver.idleUntil(() -> !app().getCurrentCell().getUserGroups().isEmpty());
        // A separate GroupAdatper over the current cell alone checks that child 0 of group 0
        // renders the same room text in the family list.
        GroupAdatper families = new GroupAdatper(cells, java.util.Collections.singletonList(app().getCurrentCell()), null, null);
        assertEquals("3 栋 2 单元 5 楼 501 号", text(families.getChildView(0, 0, true, null, list), R.id.useraddress_text));
        ((View) room[0].getParent()).findViewById(R.id.btn_user_room_delete).performClick();
        confirmDialog();
        awaitToast("房号删除成功");
        AppDriver.idleUntil(() -> app().getCurrentCell().getUserGroups().isEmpty());
        assertNull(find(row(list, "青羊小区"), R.id.tv_user_room, "3 栋 2 单元 5 楼 501 号"));

        // Deleting the current cell leaves 锦江花园 as the only cell, which becomes current again.
        batchDelete(cells, "青羊小区");
        // the server makes the cell left the front one, and the app takes it as current
        assertEquals(101, app().getCurrentCell().getId());
        assertEquals("锦江花园", text(main, R.id.chinese_cell_name));
        assertEquals(1, rows(list));
    }

    @Test
    public void j30_findAndBindACell() throws Exception {
        Activity main = cellTab("13870000003");
        // Removing the only cell puts the account in the unbound state for the rest of the test.
        batchDelete(myCells(main), "锦江花园");
        assertEquals(View.VISIBLE, main.findViewById(R.id.unbind_cell_view).getVisibility());

        main.findViewById(R.id.iv_cell_call).performClick();
        // Unbound, the call action shows a dialog; confirming it opens the search screen.
        confirmDialog();
        SearchManageGroupAcrivity search = (SearchManageGroupAcrivity) AppDriver.next(main);
        ((EditText) search.findViewById(R.id.group_query_edittext)).setText("天府");
        ListView found = (ListView) search.findViewById(R.id.linjinlist);
        AppDriver.idleUntil(() -> find(found, R.id.group_search_name, "天府新城") != null);
        // The query 天府 is expected to list 天府新城 first, so child 0 at position 0 is clicked.
        found.performItemClick(found.getChildAt(0), 0, 0);
        awaitToast("小区添加成功");
        assertEquals(103, app().getCurrentCell().getId());
        assertEquals("天府新城", text(main, R.id.chinese_cell_name));
        assertEquals(View.GONE, main.findViewById(R.id.unbind_cell_view).getVisibility());

        // a cell the search doesn't know is proposed through the manual-add dialog
        search.findViewById(R.id.group_add_mannual).performClick();
        // AppDriver.next returns the dialog as a started screen, which is why it is cast from
        // there and checked with isFinishing.
        MannualAddGroupDialog dialog = (MannualAddGroupDialog) AppDriver.next(search);
        ((EditText) dialog.findViewById(R.id.mannual_add_group_name)).setText("新华苑");
        ((EditText) dialog.findViewById(R.id.mannual_add_address_name)).setText("成都市武侯区新华路8号");
        dialog.findViewById(R.id.positiveButton).performClick();
        awaitToast("手动添加小区成功");
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void cellNeededGate() throws Exception {
        Activity main = cellTab("13870000004");
        // Resetting first means only a dialog shown by this click would count.
        ShadowDialog.reset();
        main.findViewById(R.id.iv_cell_public_welfare).performClick();
        // With a cell bound, the public-welfare action neither shows a dialog nor starts a screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());

        batchDelete(myCells(main), "锦江花园");
        assertNull(app().getCurrentCell());
        assertEquals("还未绑定小区", text(main, R.id.cellview_switch));
        // Each of the three actions must show the same gate dialog and start nothing while no cell
        // is bound.
        for (int action : new int[]{R.id.iv_cell_call, R.id.iv_cell_email, R.id.iv_cell_rules}) {
            ShadowDialog.reset();
            main.findViewById(action).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("您当前还未绑定任何小区，请先设置所在小区!",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dailog_content)).getText().toString());
            assertNull(shadowOf(main).getNextStartedActivity());
            // The negative button dismisses the gate, leaving the next action to show a fresh
            // dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        }
        // switching needs no cell
        main.findViewById(R.id.unbind_cell_view).performClick();
        assertEquals(UserGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j31_callTheCommunity() throws Exception {
        Activity main = cellTab("13870000005");
        main.findViewById(R.id.iv_cell_call).performClick();
        ToCellPhoneActivity phones = (ToCellPhoneActivity) AppDriver.next(main);
        // The phone list sits inside a SwipeRefreshListView; its inner ListView holds the rows.
        ListView list = ((SwipeRefreshListView) phones.findViewById(R.id.linjinlist)).getListView();
        AppDriver.idleUntil(() -> find(list, R.id.tv_cell_phone_name, "保安值班室") != null);
        assertEquals(3, rows(list));
        ((View) find(list, R.id.tv_cell_phone_name, "保安值班室").getParent().getParent()).performClick();
        Intent call = shadowOf(phones).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:028-86660011"), call.getData());
    }

    @Test
    public void j32_readTheCommunityRules() throws Exception {
        Activity main = cellTab("13870000006");
        main.findViewById(R.id.iv_cell_rules).performClick();
        Activity rules = AppDriver.next(main);
        rules.findViewById(R.id.manage_rules_view).performClick();
        Activity chapters = AppDriver.next(rules);
        ListView list = ((SwipeRefreshListView) chapters.findViewById(R.id.list_view)).getListView();
        AppDriver.idleUntil(() -> find(list, R.id.chapter_text, "第二章 物业服务") != null);
        View second = find(list, R.id.chapter_text, "第二章 物业服务");
        // getPositionForView gives the adapter position of the laid-out chapter, so the list's
        // item click handler receives the right index.
        list.performItemClick(second, list.getPositionForView(second), 0);
        AssociationInfoActivity info = (AssociationInfoActivity) AppDriver.next(chapters);
        assertEquals("第二章 物业服务", text(info, R.id.chapter_title));
        assertEquals("物业服务企业负责小区公共区域的清洁、绿化、秩序维护和共用设施设备的日常维修。", text(info, R.id.chapter_content));

        // The rules screen stays open behind the chapters, so its company entry can be opened
        // afterwards.
        rules.findViewById(R.id.manage_company_view).performClick();
        ListView company = ((SwipeRefreshListView) AppDriver.next(rules).findViewById(R.id.list_view)).getListView();
        AppDriver.idleUntil(() -> find(company, R.id.chapter_text, "第一章 公司简介") != null);
        // The company list has exactly one chapter.
        assertEquals(1, rows(company));
    }

    @Test
    public void j33_propertyList() throws Exception {
        // Goes straight to the property screen without opening the cell tab; the new user's cell
        // 101 supplies the notices.
        Activity main = AppDriver.registerAndLogin("13870000007", "abc123");
        ActivityBuilder.toPropertyActivity(main);
        PropertyActivity property = (PropertyActivity) AppDriver.next(main);
        ListView list = (ListView) property.findViewById(R.id.unread_listview);
        // cell 101's notices as the stand-in seeds them, newest first, all unread for a new user
        String[][] notices = {{"停水通知", "因二次供水设备检修，明日 9:00-17:00 全小区停水，请提前储水。"},
                {"物业服务满意度调查", "请花一分钟填写物业服务满意度调查。"},
                {"中心花园改造方案投票", "业委会征集中心花园改造意见，请选择您支持的方案。"},
                {"欢迎使用邻金", "在这里查看小区通知、快递和活动。\r\n有问题请在“设置-意见反馈”告诉我们。"}};
        // Waits until all four notices are in the adapter, not just laid out.
        AppDriver.idleUntil(() -> list.getAdapter().getCount() == notices.length);
        assertEquals(notices.length, list.getAdapter().getCount());
        for (int i = 0; i < notices.length; i++) {
            // each row as the adapter draws it (the screen may lay out fewer than all of them)
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(notices[i][0], text(row, R.id.news_title));
            assertEquals(notices[i][1], text(row, R.id.news_body));
        }
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_title);
        // An unread notice's title is drawn in text_color_45.
        assertEquals(property.getResources().getColor(R.color.text_color_45), title.getCurrentTextColor());
    }

    private static GroupBo group(ListView list, String name) {
        // Reads the adapter's items, not the laid-out rows, so a cell scrolled out of view is
        // still found; items that aren't GroupBo are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GroupBo && name.equals(((GroupBo) item).getName())) {
                return (GroupBo) item;
            }
        }
        // Null tells callers the cell is gone, which the delete checks wait for.
        return null;
    }

    @Test
    public void currentCellAfterASingleDelete() throws Exception {
        Activity main = cellTab("13870000008");
        UserGroupActivity cells = myCells(main);
        ListView list = (ListView) cells.findViewById(R.id.group_list);
        list.findViewById(R.id.add_group_layout).performClick();
        bindHotCell(cells, "青羊小区");
        AppDriver.idleUntil(() -> group(list, "青羊小区") != null);

        // deleting another cell keeps the current one
        row(list, "青羊小区").findViewById(R.id.user_group_main).performLongClick();
        confirmDialog();
        awaitToast("小区删除成功");
        AppDriver.idleUntil(() -> group(list, "青羊小区") == null);
        assertNull(group(list, "青羊小区"));
        assertEquals(101, app().getCurrentCell().getId());

        // cancelling the delete of the current cell keeps it, and it can be asked again
        list.findViewById(R.id.add_group_layout).performClick();
        bindHotCell(cells, "青羊小区");
        AppDriver.idleUntil(() -> group(list, "青羊小区") != null);
        row(list, "锦江花园").findViewById(R.id.user_group_main).performLongClick();
        // Cancelling leaves the current cell as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertEquals(101, app().getCurrentCell().getId());
        // A second long click must show the question again; the current cell doesn't change until
        // the delete is confirmed.
        row(list, "锦江花园").findViewById(R.id.user_group_main).performLongClick();
        assertEquals(101, app().getCurrentCell().getId());

        // deleting it clears it once the server accepts; the one left becomes current after the reload
        confirmDialog();
        awaitToast("小区删除成功");
        // The new current cell is set only after the list reloads, so the wait checks both for a
        // cell and for id 102.
        AppDriver.idleUntil(() -> app().getCurrentCell() != null && app().getCurrentCell().getId() == 102);
        assertEquals(102, app().getCurrentCell().getId());
        assertNull(group(list, "锦江花园"));
        assertEquals("青羊小区", text(main, R.id.chinese_cell_name));
    }
}
