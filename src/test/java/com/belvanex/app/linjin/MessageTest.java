/*
 * Robolectric end-to-end tests of the message area, driven as a user would through AppDriver
 * against the HTTP server the app talks to in tests. Each test registers and logs in a new phone
 * number and reaches screens by performing clicks and following the activity each click starts. It
 * waits with AppDriver.idleUntil for asynchronous loads and checks both the views and the server's
 * replies through MessageBus and OtherBus. The helpers build the tab list, open a catalog, tap a
 * row, unwrap adapters, post items through the test inbox route, and read a notice's current vote
 * or survey counts. Reads on the server change unread counts and votes change totals, so each test
 * keeps its own account.
 */
package com.belvanex.app.linjin;

import static com.belvanex.app.linjin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.bo.ExpressInfoBO;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bo.message.MsgSurveyQuestionBo;
import com.belvanex.app.linjin.bo.message.MsgVoteBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.ExpressActivity;
import com.belvanex.app.linjin.ui.ExpressInfoActivity;
import com.belvanex.app.linjin.ui.ExpressSearchActivity;
import com.belvanex.app.linjin.ui.QrActivity;
import com.belvanex.app.linjin.ui.message.MessageEventActivity;
import com.belvanex.app.linjin.ui.message.MessagePersonalFragment;
import com.belvanex.app.linjin.ui.message.MessagePersonalInfoActivity;
import com.belvanex.app.linjin.ui.setting.PhotoViewActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message area (J34–J40): the tab, the catalog lists, the notices and their rules. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** The message tab of a freshly logged-in user: its list once loaded. */
    private static ListView messageTab(Activity main) {
        // The tab's fragment loads in the background, so the list can be missing or empty right
        // after the click; the wait ends once it exists and has a row.
        main.findViewById(R.id.rbtn_main_tab_msg).performClick();
        AppDriver.idleUntil(() -> {
            ListView list = (ListView) main.findViewById(R.id.lv_msg);
            return list != null && list.getAdapter().getCount() > 0;
        });
        return (ListView) main.findViewById(R.id.lv_msg);
    }

    /** What an admin or the forum sends the user (the stand-in's test route /test/inbox). */
    private static void send(String phone, String item) throws Exception {
        // substring(1) drops the item's opening brace, so item must be a JSON object text. For
        // example, "{\"category\":303}" is sent as {"phone":"…","category":303}.
        AppDriver.test("/test/inbox", "{\"phone\":\"" + phone + "\"," + item.substring(1));
    }

    /** The list of one catalog as the tab's row opens it, once loaded. */
    private static ListView catalog(Activity main, int type) {
        // Starts ExpressActivity for the catalog type and follows it with AppDriver.next. The wait
        // below needs more than one row, which excludes a list holding only a loading state.
        ActivityBuilder.toExpressActivity(main, type);
        Activity screen = AppDriver.next(main);
        // The ListView is wrapped by SwipeRefreshListView, which handles pull-to-refresh and
        // paging.
        ListView list = ((SwipeRefreshListView) screen.findViewById(R.id.msglist)).getListView();
        AppDriver.idleUntil(() -> rows(list).getCount() > 1);
        return list;
    }

    /** Taps the row as the user does and follows the screen it opens. */
    private static Activity open(ListView list, int position) {
        // getView builds a fresh row from the adapter, so a row can be tapped even when it is
        // scrolled off screen; the click goes to click_layout, where the row handler sits.
        rows(list).getView(position, null, list).findViewById(R.id.click_layout).performClick();
        // The activity started by the tap is taken from the screen that owns the list.
        return AppDriver.next((Activity) list.getContext());
    }

    /** The list's own rows (without the footer the refresh layout adds). */
    private static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        // Adapters that add headers or footers may be nested, so unwrapping repeats until a plain
        // adapter is reached; counts then cover only real rows.
        while (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Test
    public void j34_messageTabShowsOneRowPerCatalogAndTheAds() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000001", "abc123");
        ListView list = messageTab(main);

        // Three catalog rows: 系统, 小区 and 业委会, in that order.
        assertEquals(3, list.getAdapter().getCount());
        View official = list.getAdapter().getView(0, null, list);
        assertEquals("系统", text(official, R.id.tv_msg_main_name));
        assertEquals("欢迎使用邻金", text(official, R.id.tv_msg_main_title));
        // Unread counts come from the server: one welcome notice in 系统 and five items in 小区.
        assertEquals("1", text(official, R.id.tv_unread_count));
        View cell = list.getAdapter().getView(1, null, list);
        assertEquals("小区", text(cell, R.id.tv_msg_main_name));
        assertEquals("停水通知", text(cell, R.id.tv_msg_main_title));
        assertEquals("5", text(cell, R.id.tv_unread_count));
        assertEquals("业委会", text(list.getAdapter().getView(2, null, list), R.id.tv_msg_main_name));

        String userId = String.valueOf(((LinjinApplication) main.getApplication()).getCurrentUser().getId());
        // The ad text is saved per user id after the tab loads, so the test waits for it before
        // checking that it contains the water notice.
        AppDriver.idleUntil(() -> LinjinPref.getFindAd(main, userId) != null);
        assertTrue(LinjinPref.getFindAd(main, userId).contains("小区停水通知"));

        // A tap on the 小区 row starts ExpressActivity with type 2, the same value catalog(main, 2)
        // passes.
        list.performItemClick(cell, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void j35_catalogListRefreshesPagesOpensAndDeletes() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000002", "abc123");
        ListView list = catalog(main, 2);
        ExpressActivity screen = (ExpressActivity) list.getContext();
        // newest first: the water notice, the moon-cake event, the parcels
        assertEquals(5, rows(list).getCount());
        assertEquals("停水通知", text(rows(list).getView(0, null, list), R.id.tv_item_msg_title));
        assertEquals(MessagePersonalInfoActivity.class, open(list, 0).getClass());
        assertEquals(MessageEventActivity.class, open(list, 1).getClass());
        assertEquals(ExpressInfoActivity.class, open(list, 2).getClass());

        // long press, 删除, confirm
        rows(list).getView(4, null, list).findViewById(R.id.click_layout).performLongClick();
        // A long press opens a dialog listing operations; item 0 is 删除, and the done button
        // confirms it.
        ListView operations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list);
        operations.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        // The deletion reloads the list, so the wait ends at four rows.
        AppDriver.idleUntil(() -> rows(list).getCount() == 4);
        assertEquals(4, rows(list).getCount());
        // Opening the catalog again still shows four, so the deletion reached the server and not
        // only the adapter.
        assertEquals(4, rows(catalog(main, 2)).getCount());

        // a pull reloads the first page with what came in since
        send("13890000002", "{\"category\":302,\"catalog\":2,\"title\":\"新回复\",\"summary\":\"有人回复了你\"}");
        ((SwipeRefreshListView) screen.findViewById(R.id.msglist)).onRefresh();
        // The refresh reloads the first page, and the new item appears at the top because the list
        // is newest first.
        AppDriver.idleUntil(() -> rows(list).getCount() == 5);
        assertEquals("新回复", text(rows(list).getView(0, null, list), R.id.tv_item_msg_title));

        // 22 notices in 系统: a page of 20, the rest when the list is scrolled to its end
        for (int i = 0; i < 21; i++) {
            send("13890000002", "{\"category\":303,\"title\":\"回复" + i + "\",\"summary\":\"…\"}");
        }
        ListView official = catalog(main, 1);
        // The first page holds 20 rows, so 2 of the 22 are not loaded yet.
        assertEquals(20, rows(official).getCount());
        // Selecting the last adapter position, footer included, scrolls the list to its end.
        official.setSelection(official.getAdapter().getCount() - 1);
        AppDriver.idleUntil(() -> official.getLastVisiblePosition() == official.getAdapter().getCount() - 1);
        // Robolectric does not fire scroll events by itself, so the listener is called with
        // SCROLL_STATE_IDLE as the end-of-list check expects, and this loads the next page.
        shadowOf(official).getOnScrollListener().onScrollStateChanged(official, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 20 rows from page one plus 2 from page two give 22.
        AppDriver.idleUntil(() -> rows(official).getCount() == 22);
        assertEquals(22, rows(official).getCount());
    }

    /** The text a view of the screen shows ("" while the view is not there yet). */
    private static String shown(Activity screen, int id) {
        // Detail screens fill their views after loading, so a missing view reads as "" and the
        // idleUntil checks can poll this safely.
        TextView view = (TextView) screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Ticks an option of a vote or survey question as the user does. */
    private static void tick(ListView options, int position) {
        // The click on the checkbox of a freshly built row view reaches the adapter's handler,
        // which records the choice for the following submit.
        options.getAdapter().getView(position, null, options).findViewById(R.id.checkbox_item_vote_survey_quest).performClick();
    }

    @Test
    public void j36_parcelNoticeShowsPickupCodeAndQr() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000003", "abc123");
        // Row 2 of 小区 is the first parcel.
        Activity parcel = open(catalog(main, 2), 2);
        // The company field is filled last, so once it has text all the other fields are filled
        // too.
        AppDriver.idleUntil(() -> shown(parcel, R.id.pickup_company).length() > 0);
        assertEquals("602318", shown(parcel, R.id.pickup_code));
        assertEquals("锦江花园东门快递柜 A12", shown(parcel, R.id.pickup_address));
        assertEquals("YT7001234567", shown(parcel, R.id.waybill_no));
        assertEquals("圆通速递", shown(parcel, R.id.pickup_company));
        assertEquals("张师傅(13911110001)", shown(parcel, R.id.pickup_courier));
        assertEquals("快递员已投件", shown(parcel, R.id.waybill_dynamic_title_1));
        ImageView qr = (ImageView) parcel.findViewById(R.id.code_im);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR image on the detail screen is 120 px wide.
        assertEquals(120, code.getWidth());

        qr.performClick();
        // Tapping the small code opens QrActivity with the full-size code.
        QrActivity full = (QrActivity) AppDriver.next(parcel);
        ImageView image = (ImageView) full.findViewById(R.id.qr_code_image);
        // The full-size image has the same height as the small one.
        assertEquals(code.getHeight(), ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        // Tapping the full-size image closes the screen.
        image.performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void j37_eventNoticeShowsPickupCodeAndQr() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000004", "abc123");
        // Row 1 of 小区 is the moon-cake event.
        Activity event = open(catalog(main, 2), 1);
        AppDriver.idleUntil(() -> shown(event, R.id.pickup_code).length() > 0);
        // The event title is read from the header layout's own title view.
        assertEquals("中秋月饼领取", ((TextView) event.findViewById(R.id.header_layout).findViewById(R.id.title)).getText().toString());
        assertEquals("业主每户可领取月饼一盒，凭领取码到物业前台领取。", shown(event, R.id.event_notice_text));
        assertEquals("MC2024031", shown(event, R.id.pickup_code));
        assertEquals("锦江花园物业前台", shown(event, R.id.pickup_address));
        // The complete text stays hidden on this event.
        assertEquals(View.GONE, event.findViewById(R.id.complete_text).getVisibility());
        event.findViewById(R.id.code_im).performClick();
        // The full code for "MC2024031" is expected to be 132 px high: (9 + 2) × 12.
        ImageView image = (ImageView) AppDriver.next(event).findViewById(R.id.qr_code_image);
        // nine bytes of pickup code, a row of squares each, in a border
        assertEquals((9 + 2) * 12, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void j38_readNoticesVotesSurveysRepliesAndForumNotices() throws Exception {
        String phone = "13890000005";
        Activity main = AppDriver.registerAndLogin(phone, "abc123");
        // text, remark, details and images
        Activity water = open(catalog(main, 2), 0);
        // The remark is filled last, so text there means the notice has loaded.
        AppDriver.idleUntil(() -> shown(water, R.id.remark_text).length() > 0);
        assertTrue(shown(water, R.id.context_text).startsWith("因二次供水设备检修"));
        assertEquals("备注：如遇紧急情况请拨打物业电话", shown(water, R.id.remark_text));
        assertEquals("影响范围：1-6栋\n恢复时间：17:00", shown(water, R.id.details_text));
        ViewGroup images = (ViewGroup) water.findViewById(R.id.img_layout);
        // Two image thumbnails, and tapping one starts PhotoViewActivity.
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        assertEquals(PhotoViewActivity.class.getName(), shadowOf(water).getNextStartedActivity().getComponent().getClassName());

        // a vote heads its comments; one option, then the results
        Activity vote = open(catalog(main, 3), 1);
        // The vote screen lists the vote itself as row 0, followed by the cell's comments.
        ListView comments = ((SwipeRefreshListView) vote.findViewById(R.id.list_view)).getListView();
        AppDriver.idleUntil(() -> rows(comments).getCount() > 1);
        // The counts are read from the server before voting, so the increments below are measured
        // against what other tests may have added.
        MessageBo before = notice(main, 2);
        // One vote row plus the server's full comment count (getSum), so every comment is on the
        // first page.
        assertEquals(1 + comments(main, before.id), rows(comments).getCount());
        int last = rows(comments).getCount() - 1;
        assertEquals("希望有儿童游乐区，孩子们有地方玩。", text(rows(comments).getView(last, null, comments), R.id.content_text));
        View message = rows(comments).getView(0, null, comments);
        // Ticks option 0 and submits; the same row view then switches from the poll list to the
        // result list.
        tick((ListView) message.findViewById(R.id.lv_layout_msgvote_poll), 0);
        message.findViewById(R.id.submit_btn).performClick();
        AppDriver.idleUntil(() -> message.findViewById(R.id.lv_layout_msgvote_result) != null);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        ListView results = (ListView) message.findViewById(R.id.lv_layout_msgvote_result);
        View mine = results.getAdapter().getView(0, null, results);
        MessageBo after = notice(main, 2);
        // One more voter and one more count on option 0, and no change elsewhere.
        assertEquals(before.vote.members + 1, after.vote.members);
        assertEquals(before.vote.pages.get(0).count + 1, after.vote.pages.get(0).count);
        // The percentage uses integer division: count × 100 / actives with "%" appended, so for
        // example 3 of 8 shows "37%".
        assertEquals(after.vote.pages.get(0).count * 100 / after.vote.actives + "%", text(mine, R.id.tv_item_vote_result_progress));
        // The entry mark is shown on the option this user chose.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_item_vote_result_entry).getVisibility());

        // a survey, question by question; the second takes several answers
        MessageBo asked = notice(main, 4);
        // Row 0 of catalog 3 is the survey. Its questions are answered one at a time in the same
        // poll list.
        Activity survey = open(catalog(main, 3), 0);
        AppDriver.idleUntil(() -> survey.findViewById(R.id.lv_layout_msgsurvey_poll) != null);
        ListView options = (ListView) survey.findViewById(R.id.lv_layout_msgsurvey_poll);
        tick(options, 0);
        survey.findViewById(R.id.submit_btn).performClick();
        // After the first answer, the same list shows the second question's title.
        assertEquals("2.您希望增加哪些服务？（可多选）", shown(survey, R.id.tv_layout_msgsurvey_poll_title));
        tick(options, 0);
        // The second question takes several answers, so options 0 and 2 are both ticked.
        tick(options, 2);
        survey.findViewById(R.id.submit_btn).performClick();
        AppDriver.idleUntil(() -> survey.findViewById(R.id.lv_layout_msgsurvey_result) != null);
        ListView questions = (ListView) survey.findViewById(R.id.lv_layout_msgsurvey_result);
        // Each question has its own result list inside the survey's result rows; row 1 is the
        // second question.
        ListView second = (ListView) questions.getAdapter().getView(1, null, questions).findViewById(R.id.lv_item_survey_result);
        MsgSurveyQuestionBo was = asked.survey.questions.get(1);
        MsgSurveyQuestionBo now = notice(main, 4).survey.questions.get(1);
        for (int i = 0; i < 4; i++) {
            // Options 0 and 2 each gain one vote, and options 1 and 3 stay the same.
            assertEquals(was.pages.get(i).count + (i == 0 || i == 2 ? 1 : 0), now.pages.get(i).count);
            // Each option's percentage is checked with the same integer formula as the vote.
            assertEquals(now.pages.get(i).count * 100 / now.actives + "%",
                    text(second.getAdapter().getView(i, null, second), R.id.tv_item_vote_result_progress));
        }

        // the reply to my feedback
        send(phone, "{\"category\":200,\"title\":\"意见反馈回复\",\"summary\":\"已安排维修\",\"feedback\":{\"content\":"
                + "\"3栋电梯异响\",\"createTime\":1700000000000,\"reply\":\"已安排维修，明天上午处理\",\"replyUser\":\"物业客服\","
                + "\"replyTime\":1700003600000}}");
        // The newest item in 系统 is the reply just sent, so it is at row 0.
        Activity reply = open(catalog(main, 1), 0);
        AppDriver.idleUntil(() -> shown(reply, R.id.talk_left_content_text).length() > 0);
        // The user's own feedback shows on the right and the staff reply on the left.
        assertEquals("3栋电梯异响", shown(reply, R.id.talk_right_content_text));
        assertEquals("已安排维修，明天上午处理", shown(reply, R.id.talk_left_content_text));

        // a forum notice
        send(phone, "{\"category\":303,\"title\":\"你的回复被引用\",\"summary\":\"…\",\"linkId\":77,\"bbs\":{\"subhead\":"
                + "\"邻居引用了你的回复\",\"reason\":\"周末一起去爬山吗？\",\"postText\":\"我也想去\",\"user\":\"小王\"}}");
        // The forum notice sent just before is now the newest row in 系统.
        Activity forum = open(catalog(main, 1), 0);
        AppDriver.idleUntil(() -> shown(forum, R.id.talk_left_content_text).length() > 0);
        // The notice's subhead shows as the left hint, the quoted post as the left content, and
        // the user's own reply on the right.
        assertEquals("邻居引用了你的回复", shown(forum, R.id.talk_left_hint_text));
        assertEquals("周末一起去爬山吗？", shown(forum, R.id.talk_left_content_text));
        assertEquals("我也想去", shown(forum, R.id.talk_right_content_text));
        // The right side is shown because the notice carries a postText.
        assertEquals(View.VISIBLE, forum.findViewById(R.id.talk_right_layout).getVisibility());
    }

    @Test
    public void j39_commentOnAVoteHeadsItsComments() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000006", "abc123");
        Activity vote = open(catalog(main, 3), 1);
        ListView comments = ((SwipeRefreshListView) vote.findViewById(R.id.list_view)).getListView();
        AppDriver.idleUntil(() -> rows(comments).getCount() > 1);
        // The row count before commenting, the vote row included.
        int shown = rows(comments).getCount();

        // The comment button opens the writer for a result; peek keeps the intent in the queue so
        // AppDriver.next can still follow it.
        vote.findViewById(R.id.operate_img_01).performClick();
        Intent started = shadowOf(vote).peekNextStartedActivityForResult().intent;
        Activity write = AppDriver.next(vote);
        ((EditText) write.findViewById(R.id.context_text)).setText("我支持儿童游乐区");
        write.findViewById(R.id.btn_send).performClick();
        // The writer closes itself after the server accepts the comment.
        AppDriver.idleUntil(write::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver results between activities, so the writer's result code and
        // intent are passed to the vote screen by hand.
        shadowOf(vote).receiveResult(started, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        // The new comment is placed at row 1, right after the vote row.
        assertEquals(shown + 1, rows(comments).getCount());
        assertEquals("我支持儿童游乐区", text(rows(comments).getView(1, null, comments), R.id.content_text));

        // the stand-in keeps it first as well
        ListView again = ((SwipeRefreshListView) open(catalog(main, 3), 1).findViewById(R.id.list_view)).getListView();
        // A fresh screen loads it from the server at the same position.
        AppDriver.idleUntil(() -> rows(again).getCount() == shown + 1);
        assertEquals("我支持儿童游乐区", text(rows(again).getView(1, null, again), R.id.content_text));
    }

    /** The cell's notice of that type as the stand-in has it now (votes and comments are the cell's, shared). */
    private static MessageBo notice(Activity main, int msgType) {
        // Scans the first page and keeps the last notice whose msgType matches, or null when none
        // does.
        MessageBo notice = null;
        for (Object o : ((JsonCreator.PageList) MessageBus.queryMessageList(main, 1, 101).getBo()).getList()) {
            // Later matches replace earlier ones, so with several of the same type the last one on
            // the page wins.
            notice = ((MessageBo) o).msgType == msgType ? (MessageBo) o : notice;
        }
        return notice;
    }

    private static long comments(Activity main, long msgId) {
        // getSum is the server's total, not the size of the page returned.
        return ((JsonCreator.PageList) MessageBus.queryCommentList(main, 1, msgId).getBo()).getSum();
    }

    private static int unread(ClientHttpResult result) throws Exception {
        // The unread count is read from the raw reply data rather than from the parsed page.
        return new org.json.JSONObject(result.getData()).getInt("unreadNum");
    }

    @Test
    public void j40_oldListsSearchAndExpressQueryWorkWhenStarted() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000007", "abc123");
        // the old notice list of the cell, and a notice with its comments opened from it
        ClientHttpResult notices = MessageBus.queryMessageList(main, 1, 101);
        // The cell has four notices, and none has been read yet.
        assertEquals(4, ((JsonCreator.PageList) notices.getBo()).getSum());
        assertEquals(4, unread(notices));
        MessageBo vote = null;
        for (Object o : ((JsonCreator.PageList) notices.getBo()).getList()) {
            // Finds the vote notice (msgType 2) and keeps the last one if there are several.
            vote = ((MessageBo) o).msgType == 2 ? (MessageBo) o : vote;
        }
        // Opens the vote through the older message view, whose list is inside LinjinListView.
        ActivityBuilder.toMessageView(main, vote);
        Activity info = AppDriver.next(main);
        ListView list = ((LinjinListView) info.findViewById(R.id.dataview)).getListView();
        AppDriver.idleUntil(() -> rows(list).getCount() > 1);
        assertEquals(1 + comments(main, vote.id), rows(list).getCount());
        // Opening the vote marked it read on the server, so unread drops from 4 to 3.
        assertEquals(3, unread(MessageBus.queryMessageList(main, 1, 101)));

        // the old inbox, shown as a screen shows it: unread before read, a header once each
        MessagePersonalFragment inbox = AccountRulesTest.show(new MessagePersonalFragment(), null);
        // The fragment is shown with no activity extras, and its list is read once eight rows have
        // loaded.
        ListView personal = ((LinjinListView) inbox.getView().findViewById(R.id.msglist)).getListView();
        AppDriver.idleUntil(() -> rows(personal).getCount() == 8);
        List<String> headers = new ArrayList<String>();
        // A header is visible only on the first row of each group, so collecting the visible ones
        // gives one per group.
        for (int i = 0; i < 8; i++) {
            TextView header = (TextView) rows(personal).getView(i, null, personal).findViewById(R.id.tv_msg_item_header);
            if (header.getVisibility() == View.VISIBLE) {
                headers.add(header.getText().toString());
            }
        }
        // Seven unread and one read make the eight rows.
        assertEquals(Arrays.asList("未读消息（7）", "已读消息（1）"), headers);
        // long press, 删除, confirm: the row leaves the list and the header counts one less
        assertEquals("中秋月饼领取", text(rows(personal).getView(1, null, personal), R.id.tv_msg_item_title));
        // The long-press listener is called directly for position 1, the moon-cake event.
        personal.getOnItemLongClickListener().onItemLongClick(personal, null, 1, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list)).performItemClick(null, 0, 0);
        // Confirming the delete removes the row; the next row moves up and the unread header drops
        // from 7 to 6.
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        AppDriver.idleUntil(() -> rows(personal).getCount() == 7);
        assertEquals("快递到达通知", text(rows(personal).getView(1, null, personal), R.id.tv_msg_item_title));
        assertEquals("未读消息（6）", text(rows(personal).getView(0, null, personal), R.id.tv_msg_item_header));
        // Deletes the vote notice on the server.
        assertTrue(MessageBus.deleteUserMessage(main, vote.id).isSuccess());
        // The inbox delete and the vote delete each removed one of the four notices, which leaves
        // 2.
        assertEquals(2, ((JsonCreator.PageList) MessageBus.queryMessageList(main, 1, 101).getBo()).getSum());

        // the old inbox on the server: the notices left, three parcels and the welcome
        assertEquals(6, ((JsonCreator.PageList) MessageBus.queryPersonalList(main, 101, 1).getBo()).getSum());

        // search results as handed over; a tap opens the parcel
        ArrayList<QuexpressListBo> parcels = new ArrayList<QuexpressListBo>();
        for (Object o : ((JsonCreator.PageList) MessageBus.queryMessageListBycatalog(main, 2, 1).getBo()).getList()) {
            // Keeps the category-401 rows of catalog 2; three such parcels exist for this account.
            if (((QuexpressListBo) o).category == 401) {
                parcels.add((QuexpressListBo) o);
            }
        }
        // Builds the search screen with the results passed in as the "data" extra, so it shows
        // exactly these three.
        Activity search = Robolectric.buildActivity(ExpressSearchActivity.class,
                new Intent(main, ExpressSearchActivity.class).putExtra("data", parcels)).setup().get();
        ListView found = (ListView) search.findViewById(R.id.msglist);
        assertEquals(3, rows(found).getCount());
        // Tapping a search result opens the parcel detail screen.
        assertEquals(ExpressInfoActivity.class, open(found, 0).getClass());

        // the express query by waybill number
        ExpressInfoBO express = (ExpressInfoBO) OtherBus.queryExpress(main, "SF1002003004").getBo();
        // The waybill query returns the courier, the user's phone and state 1.
        assertEquals("刘师傅", express.getPosterRealName());
        assertEquals("13890000007", express.getUserPhone());
        assertEquals(1, express.getState());
        // An unknown waybill returns a failed result carrying the server's message.
        ClientHttpResult none = OtherBus.queryExpress(main, "NO0000");
        assertEquals("没有找到该运单", none.getMessage());
    }

    private static boolean unreadTitle(ListView list, int position) {
        // An enabled title is read as unread: the tests expect it enabled before the notice is
        // opened and disabled after.
        return rows(list).getView(position, null, list).findViewById(R.id.tv_item_msg_title).isEnabled();
    }

    @Test
    public void readingAMessageMarksItReadAndTheCountsDrop() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000008", "abc123");
        ListView tab = messageTab(main);
        // Five unread items in 小区 before anything is opened.
        assertEquals("5", text(tab.getAdapter().getView(1, null, tab), R.id.tv_unread_count));
        ListView list = catalog(main, 2);
        assertTrue(unreadTitle(list, 0));
        Activity water = open(list, 0);
        AppDriver.idleUntil(() -> shown(water, R.id.remark_text).length() > 0);
        // Opening the water notice and the event marks both read on the server.
        Activity event = open(list, 1);
        AppDriver.idleUntil(() -> shown(event, R.id.pickup_code).length() > 0);

        ((SwipeRefreshListView) ((Activity) list.getContext()).findViewById(R.id.msglist)).onRefresh();
        // A refresh reloads the rows with their new read state.
        AppDriver.idleUntil(() -> !unreadTitle(list, 1));
        assertEquals(false, unreadTitle(list, 0));
        assertEquals(false, unreadTitle(list, 1));
        // Row 2, a parcel, was not opened and stays unread.
        assertEquals(true, unreadTitle(list, 2));

        // the tab asks again when it comes to the front
        main.findViewById(R.id.rbtn_main_tab_setting).performClick();
        // Switching away and back reloads the tab, so the count becomes 5 − 2 = 3.
        main.findViewById(R.id.rbtn_main_tab_msg).performClick();
        AppDriver.idleUntil(() -> "3".equals(text(tab.getAdapter().getView(1, null, tab), R.id.tv_unread_count)));
        assertEquals("3", text(tab.getAdapter().getView(1, null, tab), R.id.tv_unread_count));
        // 系统 is untouched and stays at 1.
        assertEquals("1", text(tab.getAdapter().getView(0, null, tab), R.id.tv_unread_count));

        // the old lists count alike: of 4 notices 3 unread; of 8 items 6
        assertEquals(3, unread(MessageBus.queryMessageList(main, 1, 101)));
        // The older lists read the same server state: 3 of 4 notices and 6 of 8 inbox items are
        // unread.
        assertEquals(6, unread(MessageBus.queryPersonalList(main, 101, 1)));
    }

    @Test
    public void aVoteAndASurveyTakeOneAnswerEach() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000009", "abc123");
        // the same vote open twice: the second screen's vote is refused
        ListView first = ((SwipeRefreshListView) open(catalog(main, 3), 1).findViewById(R.id.list_view)).getListView();
        // Both screens show the same vote, and both load before either submits.
        ListView second = ((SwipeRefreshListView) open(catalog(main, 3), 1).findViewById(R.id.list_view)).getListView();
        AppDriver.idleUntil(() -> rows(first).getCount() > 1 && rows(second).getCount() > 1);
        MsgVoteBo before = notice(main, 2).vote;
        View one = rows(first).getView(0, null, first);
        tick((ListView) one.findViewById(R.id.lv_layout_msgvote_poll), 1);
        one.findViewById(R.id.submit_btn).performClick();
        // The first submit succeeds and its row switches to results.
        AppDriver.idleUntil(() -> one.findViewById(R.id.lv_layout_msgvote_result) != null);
        View two = rows(second).getView(0, null, second);
        tick((ListView) two.findViewById(R.id.lv_layout_msgvote_poll), 2);
        two.findViewById(R.id.submit_btn).performClick();
        // The second screen still shows the poll, but the server refuses a second vote from this
        // user and answers with this message.
        AppDriver.idleUntil(() -> "您已经投过票了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());
        assertNotNull(two.findViewById(R.id.lv_layout_msgvote_poll));

        // one vote counted
        MsgVoteBo after = notice(main, 2).vote;
        // The stored answer is "1", the option ticked on the first screen.
        assertEquals("1", after.answer);
        assertEquals(before.members + 1, after.members);
        // Only option 1 gained a vote; option 2, ticked on the refused screen, is unchanged.
        assertEquals(before.pages.get(1).count + 1, after.pages.get(1).count);
        assertEquals(before.pages.get(2).count, after.pages.get(2).count);
    }

    @Test
    public void parcelsAreFreeForTwoDaysAfterTheyArePosted() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000010", "abc123");
        ListView list = catalog(main, 2);
        // posted 5 hours ago: 43 hours left, counting down
        Activity fresh = open(list, 2);
        AppDriver.idleUntil(() -> shown(fresh, R.id.cost).startsWith("免费时间："));
        assertTrue(shown(fresh, R.id.cost), shown(fresh, R.id.cost).startsWith("免费时间：42:59:"));
        // posted 50 hours ago
        Activity overdue = open(list, 4);
        // Posted 50 hours ago, which is past the 48 hours, so the overdue text replaces the
        // countdown.
        AppDriver.idleUntil(() -> shown(overdue, R.id.cost).equals("你的快件已超期"));
        assertEquals("你的快件已超期", shown(overdue, R.id.cost));
        // picked up: no time, done, both steps on the timeline
        Activity taken = open(list, 3);
        // The picked-up parcel shows no cost text, shows the complete mark, and lists the pickup
        // above the delivery on its timeline.
        AppDriver.idleUntil(() -> shown(taken, R.id.waybill_no).length() > 0);
        assertEquals("", shown(taken, R.id.cost));
        assertEquals(View.VISIBLE, taken.findViewById(R.id.complete_text).getVisibility());
        assertEquals("客户已取件", shown(taken, R.id.waybill_dynamic_title_1));
        assertEquals("快递员已投件", shown(taken, R.id.waybill_dynamic_title_2));

        // the parcel rows count down only what is still free
        ArrayList<QuexpressListBo> parcels = new ArrayList<QuexpressListBo>();
        // Rows 2 to 4 are the three parcels in list order: free, picked up, overdue.
        for (int i = 2; i < 5; i++) {
            parcels.add((QuexpressListBo) rows(list).getItem(i));
        }
        Activity search = Robolectric.buildActivity(ExpressSearchActivity.class,
                new Intent(main, ExpressSearchActivity.class).putExtra("data", parcels)).setup().get();
        ListView found = (ListView) search.findViewById(R.id.msglist);
        View waiting = rows(found).getView(0, null, found);
        // Only the parcel still in its free period shows a countdown, starting at 42:59 as on its
        // detail screen.
        assertTrue(text(waiting, R.id.tv_item_express_msg_countdown).startsWith("免费保管：42:59:"));
        // The picked-up and overdue rows hide the countdown.
        assertEquals(View.GONE, rows(found).getView(1, null, found).findViewById(R.id.tv_item_express_msg_countdown).getVisibility());
        assertEquals(View.GONE, rows(found).getView(2, null, found).findViewById(R.id.tv_item_express_msg_countdown).getVisibility());
    }
}
