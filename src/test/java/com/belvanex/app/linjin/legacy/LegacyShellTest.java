/*
 * Runs the old tab shell under Robolectric with the RealTabShadows installed, so each tab's page
 * is started inside the shell and can be read through getCurrentActivity. The tests cover the four
 * tabs and their label colours, the forum unread count held in the static MainActivity.numForum,
 * the butler guide overlay and its stored run flag, hold-to-call on the butler page, the message
 * page's album background, the old and new cell pages with and without a current cell, account
 * switching and the saved-account popup. Every shell is built through shell(), which records its
 * controller so leaveShells can take it off the default event bus and destroy it after each test.
 */
package com.belvanex.app.linjin.legacy;

import static com.belvanex.app.linjin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSCountBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.bbs.BBSTopicListActivity;
import com.belvanex.app.linjin.ui.bullet.BulletMainActivity;
import com.belvanex.app.linjin.ui.bullet.BulletTalkActivity;
import com.belvanex.app.linjin.ui.cell.AssociationListActivity;
import com.belvanex.app.linjin.ui.cell.CellMainActivity;
import com.belvanex.app.linjin.ui.cell.NeoCellMainActivity;
import com.belvanex.app.linjin.ui.message.MessageMainActivity;
import com.belvanex.app.linjin.ui.message.MessageMainNeoActivity;
import com.belvanex.app.linjin.ui.setting.FeedbackActivity;
import com.belvanex.app.linjin.ui.setting.SettingActivity;
import com.belvanex.app.linjin.ui.tab.MainActivity;
import com.belvanex.app.linjin.ui.tab.TabUtils;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.ui.user.SearchManageGroupAcrivity;
import com.belvanex.app.linjin.ui.user.UserMainActivity;
import com.belvanex.app.linjin.ui.view.guide.GuideCellTabLayout;
import com.belvanex.app.linjin.ui.view.guide.GuideMainTabLayout;
import com.belvanex.app.linjin.ui.view.guide.GuideMyTabLayout;
import com.belvanex.app.linjin.ui.widget.LoginSelectUserPopupWindow;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.utlis.AndroidUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J79: the old tab shell ui.tab.MainActivity and the pages it hosts, each as it works when started. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabShadows.RealTabHost.class, RealTabShadows.RealTabSpec.class,
        RealTabShadows.RealActivityGroup.class, RealTabShadows.RealTabActivity.class, RealTabShadows.TabPages.class})
public class LegacyShellTest {

    // Controllers of every shell built in the current test, in creation order; the @After method
    // walks this list.
    private final List<ActivityController<MainActivity>> shells = new ArrayList<ActivityController<MainActivity>>();

    /**
     * Closes the shells with their pages (whose ad slideshows run on their own threads); a shell left on
     * the bus would take a later test's exit event, which ends the process.
     */
    @After
    public void leaveShells() {
        for (ActivityController<MainActivity> shell : shells) {
            // Some tests unregister a shell by hand before building the next, so only a shell
            // still on the bus is unregistered here.
            if (EventBus.getDefault().isRegistered(shell.get())) {
                EventBus.getDefault().unregister(shell.get());
            }
            // Pause, stop and destroy run in lifecycle order so the shell's pages are torn down
            // too.
            shell.pause().stop().destroy();
        }
    }

    // Builds the shell from the given activity's context and runs setup, so its first tab page is
    // live when this returns.
    private MainActivity shell(Activity from) {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class,
                new Intent(from, MainActivity.class)).setup();
        shells.add(shell);
        return shell.get();
    }

    private static LinjinApplication app() {
        return (LinjinApplication) AppDriver.app();
    }

    private static boolean shown(Activity a, int id) {
        // Unlike isShown, this checks only the view's own visibility, so a visible view inside a
        // hidden parent still counts; a missing id counts as not shown.
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** The butler guide: inflated from its stub as the last child of the shell's layout. */
    private static View guide(MainActivity shell) {
        ViewGroup layout = (ViewGroup) shell.findViewById(R.id.mainlayout);
        // Takes whichever child is last, so it is only the guide once the stub has been inflated.
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    private static Intent started(Activity from) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each started
        // screen can be read once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    private static String startedClass(Activity from) {
        return started(from).getComponent().getClassName();
    }

    private static int tabColor(TabWidget tabs, int i) {
        // The label's text colour is what marks the selected tab.
        return ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.text)).getCurrentTextColor();
    }

    @Test
    public void j79_shellTabsOpenTheirPagesAndCountTheForum() throws Exception {
        Activity home = AppDriver.registerAndLogin("13950000001", "abc123");
        // numForum is static and outlives a test, so it is zeroed first and the wait below sees
        // only this shell's fetch.
        MainActivity.numForum = 0;
        MainActivity shell = shell(home);
        AppDriver.idleUntil(() -> MainActivity.numForum > 0);
        @SuppressWarnings("unchecked")
        List<BBSCountBo> counts = (List<BBSCountBo>) BBSBus.queryBBSCounts(shell, 101, 0).getBo();
        assertEquals(counts.get(1).count, MainActivity.numForum);
        assertEquals(0, MainActivity.numCollect);

        TabWidget tabs = shell.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertEquals(BulletMainActivity.class, shell.getCurrentActivity().getClass());
        int selected = shell.getResources().getColor(R.color.tab_title_color_selected);
        int normal = shell.getResources().getColor(R.color.tab_title_color_normal);
        Class<?>[] pages = {BulletMainActivity.class, MessageMainNeoActivity.class, NeoCellMainActivity.class,
                UserMainActivity.class};
        String[] titles = {"管家", "消息", "小区", "我的"};
        // Tabs are clicked from last to first, so every click moves away from the butler page the
        // shell starts on.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildTabViewAt(i).performClick();
            // The condition never holds, so this idles the full 200 ms and lets the tab switch
            // settle.
            AppDriver.idleUntil(() -> false, 200);
            assertEquals(pages[i], shell.getCurrentActivity().getClass());
            for (int j = 0; j < pages.length; j++) {
                // Exactly the clicked tab has the selected colour, every other tab the normal one.
                assertEquals(j == i ? selected : normal, tabColor(tabs, j));
            }
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.text)).getText().toString());
        }

        // 其他页面经 MainTabListener 切换标签；没有的标签（发现）不理会
        ListenerCenter.getInstance().getMainTabListener().changedMainTab(TabUtils.TabEnum.MY);
        assertEquals(UserMainActivity.class, shell.getCurrentActivity().getClass());
        ListenerCenter.getInstance().getMainTabListener().changedMainTab(TabUtils.TabEnum.FIND);
        assertEquals(UserMainActivity.class, shell.getCurrentActivity().getClass());
        // Switching to CELL after the ignored request shows the listener still switches tabs.
        ListenerCenter.getInstance().getMainTabListener().changedMainTab(TabUtils.TabEnum.CELL);
        assertEquals(NeoCellMainActivity.class, shell.getCurrentActivity().getClass());
    }

    // The first shell shows the guide once the call button appears; changing tab hides it without
    // storing the run flag, so a second shell shows it again. Tapping it there hides it and stores
    // the flag, so a third shell skips it.
    @Test
    public void j79_butlerGuideShowsUntilTappedAndClosesWithItsTab() throws Exception {
        Activity home = AppDriver.registerAndLogin("13950000002", "abc123");
        MainActivity shell = shell(home);
        AppDriver.idleUntil(() -> shown(shell, R.id.area_guide_bg));
        assertTrue("the butler guide shows once the call button appears", shown(shell, R.id.area_guide_bg));
        View guide = guide(shell);
        assertTrue(guide.isShown());
        shell.getTabWidget().getChildTabViewAt(1).performClick();
        assertFalse(guide.isShown());
        assertFalse(LinjinPref.isGuideRunned(shell, "butlerMain"));
        // Taken off the bus by hand so the next shell is the only one receiving bus events.
        EventBus.getDefault().unregister(shell);

        MainActivity again = shell(home);
        AppDriver.idleUntil(() -> shown(again, R.id.area_guide_bg));
        View guideAgain = guide(again);
        assertTrue(guideAgain.isShown());
        guideAgain.performClick();
        assertFalse(guideAgain.isShown());
        assertFalse(shown(again, R.id.area_guide_bg));
        assertTrue(LinjinPref.isGuideRunned(again, "butlerMain"));
        EventBus.getDefault().unregister(again);

        MainActivity third = shell(home);
        Activity bullet = third.getCurrentActivity();
        // With the flag stored, the third shell's butler page shows the no-call button straight
        // away.
        assertTrue("the no-call button shows before the animation once the guide has run",
                shown(bullet, R.id.iv_bullet_no_call));
        AppDriver.idleUntil(() -> shown(bullet, R.id.tv_bullet_button));
        // Idles 300 ms past the button's appearance so a late overlay would be caught.
        AppDriver.idleUntil(() -> false, 300);
        assertFalse(shown(third, R.id.area_guide_bg));
    }

    private static void touch(View v, int action) {
        // Down time and event time are the same moment; the point (10, 10) lies inside the button.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    // With no cell, press and release open the set-cell dialog and start nothing; cancelling
    // restores the idle label and the no-call button, which opens the chat directly. With the cell
    // back, pressing shows the calling label, release plays the loading sound, and the chat starts
    // only after a delay.
    @Test
    public void j79_bulletHoldToCallPlaysTheSoundThenOpensTheTalk() throws Exception {
        Activity home = AppDriver.registerAndLogin("13950000003", "abc123");
        MainActivity shell = shell(home);
        Activity bullet = shell.getCurrentActivity();
        TextView call = (TextView) bullet.findViewById(R.id.tv_bullet_button);
        AppDriver.idleUntil(() -> shown(bullet, R.id.tv_bullet_button));
        assertEquals("按住开腔", call.getText().toString());

        // 没有小区：松开后弹出设置小区的提示，取消后回到"按住开腔"
        GroupBo cell = app().getCurrentCell();
        app().setCurrentCell(null);
        touch(call, MotionEvent.ACTION_DOWN);
        touch(call, MotionEvent.ACTION_UP);
        Dialog supply = ShadowDialog.getLatestDialog();
        assertTrue(supply.isShowing());
        assertEquals(null, shadowOf(bullet).getNextStartedActivity());
        supply.cancel();
        // Runs the cancel handling queued on the main looper before the label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("按住开腔", call.getText().toString());
        assertTrue(shown(bullet, R.id.iv_bullet_no_call));
        bullet.findViewById(R.id.iv_bullet_no_call).performClick();
        assertEquals(BulletTalkActivity.class.getName(), startedClass(bullet));

        app().setCurrentCell(cell);
        touch(call, MotionEvent.ACTION_DOWN);
        // The label changes on the press alone, before any release.
        assertEquals("呼叫中", call.getText().toString());
        assertFalse(shown(bullet, R.id.iv_bullet_no_call));
        touch(call, MotionEvent.ACTION_UP);
        // The sound pool is a private field, read by reflection so the Robolectric shadow can
        // report whether the loading sound was played.
        Field sp = BulletMainActivity.class.getDeclaredField("sp");
        sp.setAccessible(true);
        assertTrue(shadowOf((SoundPool) sp.get(bullet)).wasResourcePlayed(R.raw.bullet_loading));
        assertEquals(null, shadowOf(bullet).getNextStartedActivity());
        // 1200 ms covers the delay between release and the chat being started.
        AppDriver.idleUntil(() -> false, 1200);
        assertEquals(BulletTalkActivity.class.getName(), startedClass(bullet));
    }

    @Test
    public void j79_messagePageShowsTheCellAlbumBehindIt() throws Exception {
        AppDriver.registerAndLogin("13950000004", "abc123");
        // The album cache key joins the user id and cell 101.
        String key = "albums_" + app().getCurrentUser().getId() + "_101";
        MessageMainActivity first = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        ImageView bg = (ImageView) first.findViewById(R.id.bg_image);
        // Before any album is cached the background is the default image.
        assertEquals(R.drawable.img_default_01, shadowOf(bg.getDrawable()).getCreatedFromResId());
        // Waits until the page has written the album JSON under that key.
        AppDriver.idleUntil(() -> !"".equals(VelleLorSharedPreferences.getValue(first, key, "")));
        JSONArray album = JSON.parseArray((String) VelleLorSharedPreferences.getValue(first, key, ""));
        // Cell 101's album holds three pictures, the gate first.
        assertEquals(3, album.size());
        assertEquals("小区大门", album.getJSONObject(0).getString("name"));
        assertTrue(album.getJSONObject(0).getString("url").endsWith("/files/album101-gate.png"));

        // 下次进入先用缓存的相册：背景换成相册的第一张
        MessageMainActivity next = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        ImageView nextBg = (ImageView) next.findViewById(R.id.bg_image);
        // The cached picture loads after setup, so the wait looks for a bitmap not made from the
        // default resource.
        AppDriver.idleUntil(() -> nextBg.getDrawable() instanceof BitmapDrawable
                && shadowOf(nextBg.getDrawable()).getCreatedFromResId() != R.drawable.img_default_01);
        Drawable shown = nextBg.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        assertNotEquals(R.drawable.img_default_01, shadowOf(shown).getCreatedFromResId());
    }

    @Test
    public void j79_oldCellPageForumEntryCarriesTheShellCount() throws Exception {
        Activity home = AppDriver.registerAndLogin("13950000005", "abc123");
        MainActivity.numForum = 0;
        shell(home);
        AppDriver.idleUntil(() -> MainActivity.numForum > 0);
        // The count the shell fetched is what the old cell page must show on its forum entry.
        int unread = MainActivity.numForum;
        CellMainActivity cell = Robolectric.buildActivity(CellMainActivity.class).setup().get();
        View forum = cell.findViewById(R.id.cell_fourm);
        assertTrue(shown(cell, R.id.cell_owners_rule));
        assertEquals(String.valueOf(unread), ((TextView) forum.findViewById(R.id.hint_text)).getText().toString());
        assertTrue(forum.findViewById(R.id.hint_text).isShown());

        // Opening the forum starts the topic list with type 1 and clears both the shared count and
        // its badge.
        forum.performClick();
        Intent topics = started(cell);
        assertEquals(BBSTopicListActivity.class.getName(), topics.getComponent().getClassName());
        assertEquals(1, topics.getIntExtra("param_type", 0));
        assertEquals(0, MainActivity.numForum);
        assertFalse(forum.findViewById(R.id.hint_text).isShown());

        cell.findViewById(R.id.cell_owners_rule).performClick();
        // Owners' rules start a list with type 3; the property mailbox passes the CELL feedback
        // type.
        assertEquals(3, started(cell).getIntExtra("param_type", 0));
        cell.findViewById(R.id.cell_realestate_mailbox).performClick();
        assertEquals(OtherBus.FeedbackType.CELL.to(), started(cell).getIntExtra("param_feedback_type", -1));

        // 没有小区：只留论坛，点它提示先设置小区
        app().setCurrentCell(null);
        assertTrue(forum.isShown());
        assertFalse(shown(cell, R.id.cell_owners_rule));
        // Clearing the cell hides the other entries at once, without the page being rebuilt.
        assertFalse(shown(cell, R.id.cell_callphone));
        forum.performClick();
        // The forum still shows, but asks for a cell instead of starting anything.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(cell).getNextStartedActivity());
    }

    @Test
    public void j79_neoCellPageDialsTheCellAndAsksForOneWithout() throws Exception {
        Activity home = AppDriver.registerAndLogin("13950000006", "abc123");
        MainActivity shell = shell(home);
        // Tab 2 hosts the new cell page.
        shell.getTabWidget().getChildTabViewAt(2).performClick();
        Activity cell = shell.getCurrentActivity();
        assertEquals("锦江花园", text(cell, R.id.title));
        assertFalse(shown(cell, R.id.tv_hint_no_cell));
        cell.findViewById(R.id.iv_cell_call).performClick();
        Intent dial = started(cell);
        // ACTION_DIAL opens the dialer with the cell's number rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:028-86660001", dial.getDataString());
        cell.findViewById(R.id.iv_cell_mail).performClick();
        Intent mail = started(cell);
        assertEquals(FeedbackActivity.class.getName(), mail.getComponent().getClassName());
        // The mail icon opens feedback with the same CELL type the old page uses.
        assertEquals(OtherBus.FeedbackType.CELL.to(), mail.getIntExtra("param_feedback_type", -1));
        cell.findViewById(R.id.iv_cell_rules).performClick();
        Intent rules = started(cell);
        assertEquals(AssociationListActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(1, rules.getIntExtra("param_type", 0));

        app().setCurrentCell(null);
        // With no cell the title falls back to the generic word and the hint appears.
        assertEquals("小区", text(cell, R.id.title));
        assertTrue(shown(cell, R.id.tv_hint_no_cell));
        cell.findViewById(R.id.iv_cell_call).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(cell).getNextStartedActivity());
        // The hint opens the search for a group to join.
        cell.findViewById(R.id.tv_hint_no_cell).performClick();
        assertEquals(SearchManageGroupAcrivity.class.getName(), startedClass(cell));
    }

    @Test
    public void j79_userPageSettingsSwitchAccountBackToLogin() throws Exception {
        Activity home = AppDriver.registerAndLogin("13950000007", "abc123");
        // The nickname is set on the logged-in user before the shell is built, so the user page
        // shows it.
        app().getCurrentUser().setNickname("老邻居");
        MainActivity shell = shell(home);
        shell.getTabWidget().getChildTabViewAt(3).performClick();
        Activity user = shell.getCurrentActivity();
        assertEquals("老邻居", text(user, R.id.dispatch_user_name));
        assertEquals("锦江花园", text(user, R.id.dispatch_user_address));

        user.findViewById(R.id.user_setting_view).performClick();
        Activity setting = AppDriver.next(user);
        assertEquals(SettingActivity.class, setting.getClass());
        // Switching account clears the current user, finishes the shell, starts login and takes
        // the shell off the bus.
        setting.findViewById(R.id.switch_account_layout).performClick();
        assertEquals(null, app().getCurrentUser());
        assertTrue(shell.isFinishing());
        assertEquals(LoginActivity.class.getName(), startedClass(shell));
        assertFalse(EventBus.getDefault().isRegistered(shell));
    }

    @Test
    public void j79_accountSwitcherListsAndForgetsSavedAccounts() throws Exception {
        // Two accounts log in in turn so both are saved; the second is current.
        AppDriver.registerAndLogin("13950001009", "abc123");
        Activity home = AppDriver.registerAndLogin("13950000009", "abc123");
        MainActivity shell = shell(home);
        shell.getTabWidget().getChildTabViewAt(3).performClick();
        UserMainActivity user = (UserMainActivity) shell.getCurrentActivity();
        // The popup is built and shown by hand at the user info layout, 300 wide, listing the
        // saved accounts.
        LoginSelectUserPopupWindow switcher = new LoginSelectUserPopupWindow(user, user, 300);
        switcher.show(user.findViewById(R.id.user_info_layout), UserBus.getLoginedUserList(user));
        // Idles so the list rows exist before they are counted.
        ShadowLooper.idleMainLooper();
        assertTrue(switcher.isShowing());
        ListView rows = (ListView) switcher.getContentView().findViewById(R.id.userlistview);
        assertEquals(2, rows.getChildCount());
        // The earlier account is the second row.
        View older = rows.getChildAt(1);
        assertEquals("13950001009", ((TextView) older.findViewById(R.id.user_phone_text)).getText().toString());

        // Deleting a row drops the account from the saved list and from the adapter while the
        // popup stays open.
        older.findViewById(R.id.del_img).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, UserBus.getLoginedUserList(user).size());
        assertEquals("13950000009", UserBus.getLoginedUserList(user).get(0).getPhone());
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(switcher.isShowing());
        // Picking the remaining row closes the popup.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertFalse(switcher.isShowing());

        // 只剩的一个也删掉时，下拉框收起
        switcher.show(user.findViewById(R.id.user_info_layout), UserBus.getLoginedUserList(user));
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).findViewById(R.id.del_img).performClick();
        assertFalse(switcher.isShowing());
        assertTrue(UserBus.getLoginedUserList(user).isEmpty());
    }

    @Test
    public void j79_guideOverlaysSizeToTheScreen() throws Exception {
        Activity home = AppDriver.registerAndLogin("13950000008", "abc123");
        GuideCellTabLayout cellGuide = new GuideCellTabLayout(home);
        // The forum and cell tiles are each a third of the screen width high; integer division, so
        // a 1000 px width gives 333.
        int third = AndroidUtils.getScreenWidthByContext(home) / 3;
        assertEquals(third, cellGuide.findViewById(R.id.fourm_layout).getLayoutParams().height);
        assertEquals(third, cellGuide.findViewById(R.id.cell_layout).getLayoutParams().height);
        // The other two guides only need to inflate some content.
        assertTrue(new GuideMainTabLayout(home).getChildCount() > 0);
        assertTrue(new GuideMyTabLayout(home).getChildCount() > 0);
    }
}
