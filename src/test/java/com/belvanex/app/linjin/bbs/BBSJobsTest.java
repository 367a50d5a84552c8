/*
 * Drives the forum end to end in Robolectric, with each test starting from a freshly registered
 * and logged-in user. Other residents' topics, floors and comments are set up first through
 * BBSDriver's signed calls, and screens are then opened via ActivityBuilder plus BBSDriver.open,
 * which takes the activity the previous screen started. Each test clicks through the UI and checks
 * two things: what shows (rows, toasts, a notification's layout) and what the server holds, read
 * back with signed list calls. AppDriver.registerAndLogin must run before BBSDriver.me, because me
 * reads the application's current user. Uploads through BBSService run only when a test hands the
 * started intent to BBSDriver.runService.
 */
package com.belvanex.app.linjin.bbs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSCommentDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSCountBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.service.bbs.BBSDBBus;
import com.belvanex.app.linjin.ui.bbs.BBSCommentListActivity;
import com.belvanex.app.linjin.ui.bbs.BBSDraftBoxActivity;
import com.belvanex.app.linjin.ui.bbs.BBSMyInfoActivity;
import com.belvanex.app.linjin.ui.bbs.BBSMyReplyFragment;
import com.belvanex.app.linjin.ui.bbs.BBSPostListActivity;
import com.belvanex.app.linjin.ui.bbs.BBSTopicListActivity;
import com.belvanex.app.linjin.ui.bbs.CommentPostActivity;
import com.belvanex.app.linjin.ui.view.bbs.BBSReplyLayout;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The forum's jobs J72–J78, each from the screen the app starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough to show every row of a short list
public class BBSJobsTest {

    /**
     * An unclosed JSON prefix for cell 101, forum 1, first page of 20. Callers append any extra
     * fields and the closing brace, e.g. PAGE + "}" or PAGE + ",\"topicId\":" + id + "}".
     */
    private static final String PAGE = "{\"cellId\":101,\"forumId\":1,\"pageNo\":1,\"pageSize\":20";

    /**
     * Searches the whole window's decor view, so it returns the first LinjinListView with
     * R.id.list_view on the screen.
     */
    static ListView list(Activity screen) {
        return BBSDriver.list(screen.getWindow().getDecorView());
    }

    /** Opens the new-topic screen from the cell's topic list (J78). */
    static Activity newTopic(Activity topics, String title, String... photos) throws Exception {
        // The first operate button of the topic list starts the new-topic screen; BBSDriver.open
        // then takes that started activity.
        topics.findViewById(R.id.operate_img_01).performClick();
        Activity post = BBSDriver.open(topics);
        assertEquals(CommentPostActivity.class, post.getClass());
        ((EditText) post.findViewById(R.id.title_text)).setText(title);
        ((EditText) post.findViewById(R.id.content_text)).setText(title + "，详见图片");
        // Tapping grid cell 0 starts the picker. Its result, a param_photo list of paths, is fed
        // straight back with receiveResult, so the picker itself never runs.
        if (photos.length > 0) {
            ((GridView) post.findViewById(R.id.pick_photo_view)).performItemClick(null, 0, 0);
            shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("param_photo", new ArrayList<String>(Arrays.asList(photos))));
        }
        // The topic is not sent yet: callers either press back to keep a draft or press
        // btn_complete to upload.
        return post;
    }

    /**
     * The type chooses the list: 1 opens the cell's topics, 2 the bookmarked topics, whose title
     * j78 checks.
     */
    static Activity topicList(Activity main, int type) {
        ActivityBuilder.toTopicListView(main, type);
        Activity topics = BBSDriver.open(main);
        assertEquals(BBSTopicListActivity.class, topics.getClass());
        return topics;
    }

    /** Types into the screen's reply box and sends it. */
    static void sendReply(Activity screen, String text) {
        // The visibility check fails unless a reply trigger such as reply_text or reply_layout was
        // clicked first to show the box.
        BBSReplyLayout box = screen.findViewById(R.id.replycomment_layout_new);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.getSendText().setText(text);
        box.findViewById(R.id.send_btn).performClick();
    }

    static void awaitToast(String text) {
        // Polls until the newest toast has the text. The assert after it reports the actual toast
        // text when the wait ends without a match.
        AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static JSONObject data(JSONObject reply) {
        // Code 0 means success; on any other code, the failure message is the whole reply.
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply.getJSONObject("data");
    }

    @Test
    public void j72_myTopicsAndRepliesFromForumNotification() throws Exception {
        // Setup: my own topic; a neighbour's topic; my floor on it; and the neighbour's comment on
        // my floor. This gives both of my lists one row each.
        Activity main = AppDriver.registerAndLogin("13900000072", "abc123");
        JSONObject me = BBSDriver.me();
        JSONObject neighbour = BBSDriver.resident("13900001072");
        BBSDriver.topic(me, "我的第一帖");
        long theirs = BBSDriver.topic(neighbour, "谁家的猫").getLongValue("topicId");
        long myFloor = BBSDriver.reply(me, theirs, 0, "是我家的");
        BBSDriver.reply(neighbour, theirs, myFloor, "快来领");

        // Passing true opens the my-info pager on page 1, as the assert below checks.
        ActivityBuilder.toBBSMyInfoView(main, true); // the route of a forum notification (J04)
        FragmentActivity mine = (FragmentActivity) BBSDriver.open(main);
        assertEquals(BBSMyInfoActivity.class, mine.getClass());
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.view_pager)).getCurrentItem());
        ListView topics = null;
        ListView replies = null;
        // Any page that is not the reply fragment is taken as the topics page.
        for (Fragment page : mine.getSupportFragmentManager().getFragments()) {
            if (page instanceof BBSMyReplyFragment) {
                replies = BBSDriver.list(page.getView());
            } else {
                topics = BBSDriver.list(page.getView());
            }
        }
        BBSDriver.row(topics, "我的第一帖");
        View reply = BBSDriver.row(replies, "是我家的");
        assertTrue(((TextView) reply.findViewById(R.id.bbs_text)).getText().toString().contains("谁家的猫"));
        // Opening the screen stores a lastnewposttime_ value above 0.
        assertTrue((Long) VelleLorSharedPreferences.getValue(mine, "lastnewposttime_", 0L) > 0);

        reply.findViewById(R.id.reply_text).performClick();
        sendReply(mine, "马上到");
        awaitToast("回复成功");
        // My floor now holds two comments: the neighbour's "快来领" at index 0 and the reply just
        // sent at index 1.
        JSONObject comments = data(BBSDriver.as(me, "bbscommentlist", PAGE + ",\"topicId\":" + theirs
                + ",\"postId\":" + myFloor + "}"));
        assertEquals(2, comments.getIntValue("totalCount"));
        assertEquals("马上到", comments.getJSONArray("comments").getJSONObject(1).getString("postText"));

        // The started intent is read instead of opened; it must carry the neighbour's topic as
        // param_topic.
        BBSDriver.click(replies, BBSDriver.row(replies, "是我家的"));
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(BBSPostListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(theirs, ((BBSTopicBo) next.getSerializableExtra("param_topic")).id);
    }

    @Test
    public void j73_readTopicLikeBookmarkReplyAndEdit() throws Exception {
        // The neighbour writes a topic with one floor, and the user reaches it through the cell's
        // topic list.
        Activity main = AppDriver.registerAndLogin("13900000073", "abc123");
        JSONObject neighbour = BBSDriver.resident("13900001073");
        long topicId = BBSDriver.topic(neighbour, "电梯什么时候修好").getLongValue("topicId");
        BBSDriver.reply(neighbour, topicId, 0, "物业说下周");
        Activity topics = topicList(main, 1);
        BBSDriver.click(list(topics), BBSDriver.row(list(topics), "电梯什么时候修好"));
        Activity screen = BBSDriver.open(topics);
        assertEquals(BBSPostListActivity.class, screen.getClass());
        ListView posts = list(screen);
        BBSDriver.row(posts, "物业说下周");

        // A like is checked twice: on screen as "已赞", and on the server as likeCount 1 in the post
        // list.
        screen.findViewById(R.id.praise_layout).performClick();
        awaitToast("点赞成功");
        assertEquals("已赞", ((TextView) screen.findViewById(R.id.praise_text)).getText().toString());
        String query = PAGE + ",\"topicId\":" + topicId + "}";
        assertEquals(1, data(BBSDriver.as(neighbour, "bbspostlist", query)).getIntValue("likeCount"));

        // The bookmark icon sits on the topic's own first row. The server is polled until the
        // bookmark list holds exactly that topic.
        BBSDriver.row(posts, "电梯什么时候修好").findViewById(R.id.collect_img).performClick();
        AppDriver.idleUntil(() -> bookmarks(BBSDriver.me()).size() == 1);
        assertEquals(topicId, bookmarks(BBSDriver.me()).getJSONObject(0).getLongValue("id"));

        // A floor on the topic goes out through BBSService, so the started service has to be run
        // before the new row can appear.
        screen.findViewById(R.id.reply_layout).performClick();
        sendReply(screen, "我也想知道");
        BBSDriver.runService(BBSDriver.startedService());
        BBSDriver.row(posts, "我也想知道");

        // A comment on a floor is sent directly and answered with a toast; no service is needed.
        BBSDriver.row(posts, "物业说下周").findViewById(R.id.reply_text).performClick();
        sendReply(screen, "谢谢");
        awaitToast("回复成功");
        BBSDriver.row(posts, "谢谢");
        // Three posts: the topic's opening post, the neighbour's floor (index 1, now commented
        // "谢谢"), and my floor at index 2.
        JSONArray floors = data(BBSDriver.as(neighbour, "bbspostlist", query)).getJSONArray("posts");
        assertEquals(3, floors.size());
        assertEquals("谢谢", floors.getJSONObject(1).getJSONArray("comments").getJSONObject(0).getString("postText"));
        assertEquals("我也想知道", floors.getJSONObject(2).getString("postText"));

        // Long-clicking my own floor opens a spinner. Item 0, then confirm, starts the editor with
        // param_type 1.
        assertTrue(BBSDriver.longClick(posts, BBSDriver.row(posts, "我也想知道")));
        BBSDriver.pick(0);
        BBSDriver.confirm(true);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentPostActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("param_type", 0));
    }

    /**
     * Wraps the checked exception so the call can sit inside idleUntil lambdas.
     */
    static JSONArray bookmarks(JSONObject user) {
        try {
            return data(BBSDriver.as(user, "bbsbookmarklist", PAGE + "}")).getJSONArray("topics");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void j74_commentsOfAPostAndReply() throws Exception {
        // Three comments are put on one floor, so the comment list starts with three rows under
        // the floor.
        Activity main = AppDriver.registerAndLogin("13900000074", "abc123");
        JSONObject neighbour = BBSDriver.resident("13900001074");
        long topicId = BBSDriver.topic(neighbour, "周日包饺子").getLongValue("topicId");
        long floor = BBSDriver.reply(neighbour, topicId, 0, "我带馅");
        for (int i = 1; i <= 3; i++) {
            BBSDriver.reply(neighbour, topicId, floor, "评论" + i);
        }
        ActivityBuilder.toPostListView(main, new BBSTopicBo(topicId));
        Activity posts = BBSDriver.open(main);
        // The floor's replys_layout opens the comment list of that floor.
        BBSDriver.row(list(posts), "我带馅").findViewById(R.id.replys_layout).performClick();
        Activity screen = BBSDriver.open(posts);
        assertEquals(BBSCommentListActivity.class, screen.getClass());
        ListView comments = list(screen);
        BBSDriver.row(comments, "评论1");
        BBSDriver.row(comments, "评论3");

        BBSDriver.row(comments, "我带馅").findViewById(R.id.reply_text).performClick();
        sendReply(screen, "算我一个");
        awaitToast("回复成功");
        BBSDriver.row(comments, "算我一个");
        // totalCount 4 is the three seeded comments plus the one just sent.
        JSONObject all = data(BBSDriver.as(neighbour, "bbscommentlist", PAGE + ",\"topicId\":" + topicId
                + ",\"postId\":" + floor + "}"));
        assertEquals(4, all.getIntValue("totalCount"));
    }

    @Test
    public void j75_writeTopicWithPhotosKeepingADraft() throws Exception {
        // me holds only the numeric id, which the local draft queries use.
        Activity main = AppDriver.registerAndLogin("13900000075", "abc123");
        long me = BBSDriver.me().getLongValue("id");
        Activity topics = topicList(main, 1);
        String photo = BBSDriver.photo("flea1");
        Activity post = newTopic(topics, "周末跳蚤市场", photo, BBSDriver.photo("flea2"));
        // Back, then confirm, keeps the topic as a local draft: one HOLD entry with both images.
        post.findViewById(R.id.img_back_logo).performClick();
        BBSDriver.confirm(true); // keep the draft
        assertTrue(post.isFinishing());
        List<BBSCommentDBBo> drafts = BBSDBBus.listComments(main, me);
        assertEquals(1, drafts.size());
        assertEquals(CommentStateEnum.HOLD, drafts.get(0).status);
        assertEquals(2, drafts.get(0).imgs.size());

        // Opening the editor again restores the draft. The grid shows 3 cells for the two photos.
        topics.findViewById(R.id.operate_img_01).performClick();
        post = BBSDriver.open(topics);
        assertEquals("周末跳蚤市场", ((EditText) post.findViewById(R.id.title_text)).getText().toString());
        assertEquals(3, ((GridView) post.findViewById(R.id.pick_photo_view)).getAdapter().getCount());
        post.findViewById(R.id.btn_complete).performClick();
        // Sending runs the upload service, which removes the draft from the local store.
        BBSDriver.runService(BBSDriver.startedService());
        assertTrue(BBSDBBus.listComments(main, me).isEmpty());

        BBSDriver.row(list(topics), "周末跳蚤市场");
        // The new topic is read at index 1 of the server's cell list, not index 0.
        JSONObject topic = data(BBSDriver.as(BBSDriver.me(), "bbstopiclist", PAGE + "}")).getJSONArray("topics")
                .getJSONObject(1);
        assertEquals("周末跳蚤市场", topic.getString("topicSubject"));
        assertEquals(2, topic.getJSONArray("imgs").size());
        // The first image URL serves exactly the bytes of the picked file.
        try (InputStream served = new URL(topic.getJSONArray("imgs").getJSONObject(0).getString("url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(photo)), served.readAllBytes());
        }
    }

    @Test
    public void j76_uploadInTheBackgroundAndRetryAFailure() throws Exception {
        Activity main = AppDriver.registerAndLogin("13900000076", "abc123");
        Activity topics = topicList(main, 1);
        // Pressing complete only starts the upload; the intent is held back so the network can be
        // cut first.
        newTopic(topics, "失物招领", BBSDriver.photo("lost")).findViewById(R.id.btn_complete).performClick();
        Intent upload = BBSDriver.startedService();

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored for the retry.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        BBSDriver.runService(upload);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 110's remote layout is inflated into a throwaway FrameLayout so its texts
        // and views can be read. The failed state shows "发送失败" with the progress layout gone.
        View failed = shadowOf(notifications).getNotification(110).contentView.apply(main, new FrameLayout(main));
        assertEquals("发送失败", ((TextView) failed.findViewById(R.id.hint_text)).getText().toString());
        assertEquals(View.GONE, failed.findViewById(R.id.progresslayout).getVisibility());
        long me = BBSDriver.me().getLongValue("id");
        // Both the draft and its image are marked FAIL in the local store.
        assertEquals(CommentStateEnum.FAIL, BBSDBBus.listComments(main, me).get(0).status);
        assertEquals(CommentStateEnum.FAIL, BBSDBBus.listComments(main, me).get(0).imgs.get(0).state);

        shadowOf(network).setActiveNetworkInfo(online);
        // Clicking all_layout on the inflated layout starts the upload service again. That new
        // intent is what runService takes next.
        failed.findViewById(R.id.all_layout).performClick(); // tap the notification: retry
        BBSDriver.runService(BBSDriver.startedService());
        // A successful retry clears notification 110 and the draft. The topic is then first in the
        // user's own topic list with its one image.
        assertNull(shadowOf(notifications).getNotification(110));
        assertTrue(BBSDBBus.listComments(main, me).isEmpty());
        JSONObject topic = data(BBSDriver.as(BBSDriver.me(), "bbsmytopiclist", PAGE + "}")).getJSONArray("topics")
                .getJSONObject(0);
        assertEquals("失物招领", topic.getString("topicSubject"));
        assertEquals(1, topic.getJSONArray("imgs").size());
        BBSDriver.row(list(topics), "失物招领");
    }

    @Test
    public void j77_draftBoxReopensADraft() throws Exception {
        Activity main = AppDriver.registerAndLogin("13900000077", "abc123");
        // With no photos, the picker step of newTopic is skipped.
        Activity post = newTopic(topicList(main, 1), "草稿里的话");
        post.findViewById(R.id.img_back_logo).performClick();
        BBSDriver.confirm(true);

        // The draft box lists the kept draft, and its type_text reads "草稿".
        ActivityBuilder.toDraftboxView(main);
        Activity box = BBSDriver.open(main);
        assertEquals(BBSDraftBoxActivity.class, box.getClass());
        View draft = BBSDriver.row(list(box), "草稿里的话");
        assertEquals("草稿", ((TextView) draft.findViewById(R.id.type_text)).getText().toString());
        // Clicking the draft reopens the editor with the saved title.
        BBSDriver.click(list(box), draft);
        post = BBSDriver.open(box);
        assertEquals(CommentPostActivity.class, post.getClass());
        assertEquals("草稿里的话", ((EditText) post.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void j78_cellTopicsBookmarksAndUnreadCount() throws Exception {
        Activity main = AppDriver.registerAndLogin("13900000078", "abc123");
        // The neighbour's topic is expected below the "论坛公约" row in the cell's list.
        JSONObject neighbour = BBSDriver.resident("13900001078");
        BBSDriver.topic(neighbour, "小区停车位出租");
        Activity topics = topicList(main, 1);
        ListView list = list(topics);
        View parking = BBSDriver.row(list, "小区停车位出租");
        assertTrue(list.getPositionForView(BBSDriver.row(list, "论坛公约")) < list.getPositionForView(parking));
        parking.findViewById(R.id.collect_img).performClick();
        AppDriver.idleUntil(() -> bookmarks(BBSDriver.me()).size() == 1);
        assertEquals(1, bookmarks(BBSDriver.me()).size());

        // Loading the cell's topic list stores a last-seen time under the forum key of cell 101.
        long seen = (Long) VelleLorSharedPreferences.getValue(main, LinjinHelper.getForumIdKey(101), 0L);
        assertTrue(seen > 0);
        // This topic is posted after seen, so the counts report one new forum topic besides the
        // one bookmark.
        BBSDriver.topic(neighbour, "新装的快递柜");
        @SuppressWarnings("unchecked")
        List<BBSCountBo> counts = (List<BBSCountBo>) BBSBus.queryBBSCounts(main, 101, seen).getBo();
        assertEquals(BBSCountBo.TYPE_COLLECT, counts.get(0).type);
        assertEquals(1, counts.get(0).count);
        assertEquals(BBSCountBo.TYPE_FORUM, counts.get(1).type);
        assertEquals(1, counts.get(1).count);

        // The second operate button starts the my-info screen.
        topics.findViewById(R.id.operate_img_02).performClick();
        assertEquals(BBSMyInfoActivity.class.getName(),
                shadowOf(topics).getNextStartedActivity().getComponent().getClassName());

        Activity marks = topicList(main, 2);
        assertEquals("收藏的话题", ((TextView) marks.findViewById(R.id.title)).getText().toString());
        ListView marked = list(marks);
        // Long-clicking a bookmarked row, picking item 0 and confirming removes the bookmark on
        // the server.
        assertTrue(BBSDriver.longClick(marked, BBSDriver.row(marked, "小区停车位出租")));
        BBSDriver.pick(0);
        BBSDriver.confirm(true);
        AppDriver.idleUntil(() -> bookmarks(BBSDriver.me()).isEmpty());
        assertTrue(bookmarks(BBSDriver.me()).isEmpty());
        // The list is refreshed on the main looper. find is used instead of row, because row waits
        // for the text and throws when it never appears.
        ShadowLooper.idleMainLooper();
        assertNull(BBSDriver.find(marked, "小区停车位出租"));
    }
}
