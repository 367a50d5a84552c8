/*
 * Drives the forum screens under Robolectric on a tall virtual screen and checks three rules
 * against the backend: a new-topic draft is stored only when the leave dialog is confirmed, and a
 * second save rewrites the one held row; only the author's own reply offers an edit on long press,
 * and the edit reaches the server's post list; like and bookmark each undo themselves on a second
 * tap. Each test registers and logs in its own account first, then opens screens through the
 * BBSDriver and BBSJobsTest helpers and checks both the views and the server's answers.
 */
package com.belvanex.app.linjin.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSCommentDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.service.bbs.BBSDBBus;
import com.belvanex.app.linjin.ui.bbs.CommentPostActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The forum's rules: draft states, the author-only edit, the like and bookmark toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BBSRulesTest {

    /**
     * Taps the topic list's first operate icon, then takes the post screen that tap started. A
     * null title leaves whatever the screen loaded, so a held draft can be read back; an empty
     * string clears the field instead.
     */
    private static Activity newTopic(Activity topics, String title) {
        topics.findViewById(R.id.operate_img_01).performClick();
        Activity post = BBSDriver.open(topics);
        if (title != null) {
            ((EditText) post.findViewById(R.id.title_text)).setText(title);
        }
        return post;
    }

    private static String title(Activity post) {
        return ((EditText) post.findViewById(R.id.title_text)).getText().toString();
    }

    /**
     * Takes the draft through its states: leaving with nothing typed stores nothing, confirming
     * keep stores a HOLD row, a second keep rewrites that row, and declining deletes it so the
     * next new topic starts blank.
     */
    @Test
    public void draftIsKeptOnlyWhenAskedAndOnlyOnce() throws Exception {
        Activity main = AppDriver.registerAndLogin("13900000080", "abc123");
        long me = BBSDriver.me().getLongValue("id");
        Activity topics = BBSJobsTest.topicList(main, 1);

        Activity post = newTopic(topics, "");
        post.findViewById(R.id.img_back_logo).performClick(); // nothing typed: leaves, no question
        assertTrue(post.isFinishing());
        // No comment row exists for this user after leaving without the question.
        assertTrue(BBSDBBus.listComments(main, me).isEmpty());

        post = newTopic(topics, "第一稿");
        post.findViewById(R.id.img_back_logo).performClick();
        // Answering yes to the keep question holds the first draft.
        BBSDriver.confirm(true);
        post = newTopic(topics, null); // the held draft comes back
        assertEquals("第一稿", title(post));
        ((EditText) post.findViewById(R.id.title_text)).setText("第二稿");
        post.findViewById(R.id.img_back_logo).performClick();
        BBSDriver.confirm(true);
        List<BBSCommentDBBo> drafts = BBSDBBus.listComments(main, me);
        assertEquals(1, drafts.size()); // kept in the same row
        assertEquals(CommentStateEnum.HOLD, drafts.get(0).status);
        // The held row comes back as an upload-topic object whose subject is the title, so the
        // overwritten text is checked, not just the row count.
        assertEquals("第二稿", ((BBSUploadTopicBo) BBSDBBus.getHoldComment(main, me)).subject);

        post = newTopic(topics, null);
        assertEquals("第二稿", title(post));
        post.findViewById(R.id.img_back_logo).performClick();
        BBSDriver.confirm(false); // don't keep: the draft is gone
        assertTrue(BBSDBBus.listComments(main, me).isEmpty());
        // A new topic screen after the discard shows an empty title, so nothing is restored.
        assertEquals("", title(newTopic(topics, null)));
    }

    /**
     * The neighbour writes the topic and one reply, the user one reply. A long press on the
     * neighbour's reply returns false and shows no dialog; on the user's own reply it opens a menu
     * whose first choice, once confirmed, starts the comment editor.
     */
    @Test
    public void onlyTheAuthorEditsAPost() throws Exception {
        Activity main = AppDriver.registerAndLogin("13900000081", "abc123");
        JSONObject me = BBSDriver.me();
        JSONObject neighbour = BBSDriver.resident("13900001081");
        JSONObject topic = BBSDriver.topic(neighbour, "楼道灯坏了");
        long topicId = topic.getLongValue("topicId");
        BBSDriver.reply(neighbour, topicId, 0, "三楼也坏了");
        long mine = BBSDriver.reply(me, topicId, 0, "五楼好的");

        ActivityBuilder.toPostListView(main, new BBSTopicBo(topicId));
        Activity screen = BBSDriver.open(main);
        ListView posts = BBSJobsTest.list(screen);
        // Clears earlier dialogs so the null check below sees only what the neighbour's row
        // produced.
        ShadowDialog.reset();
        assertFalse(BBSDriver.longClick(posts, BBSDriver.row(posts, "三楼也坏了")));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(BBSDriver.longClick(posts, BBSDriver.row(posts, "五楼好的")));
        BBSDriver.pick(0);
        BBSDriver.confirm(true);
        Activity edit = BBSDriver.open(screen);
        assertEquals(CommentPostActivity.class, edit.getClass());
        // For a reply the editor hides the title and the photo picker, leaving only the content
        // field, prefilled with the old text.
        assertEquals(View.GONE, edit.findViewById(R.id.title_text).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.pick_photo_view).getVisibility());
        EditText text = edit.findViewById(R.id.content_text);
        assertEquals("五楼好的", text.getText().toString());
        text.setText("五楼也坏了");
        edit.findViewById(R.id.btn_complete).performClick();
        // The save goes through the service the screen started; it is run here before the server's
        // list is read.
        BBSDriver.runService(BBSDriver.startedService());
        JSONObject list = BBSJobsTest.data(BBSDriver.as(me, "bbspostlist",
                "{\"cellId\":101,\"forumId\":1,\"pageNo\":1,\"pageSize\":20,\"topicId\":" + topicId + "}"));
        // The user's reply is third in the server list and keeps its id while its text changes.
        assertEquals(mine, list.getJSONArray("posts").getJSONObject(2).getLongValue("id"));
        assertEquals("五楼也坏了", list.getJSONArray("posts").getJSONObject(2).getString("postText"));
        BBSDriver.row(posts, "五楼也坏了");
    }

    /**
     * Each toggle is tapped twice, the first tap setting and the second undoing, and each state is
     * checked on screen and in the server data.
     */
    @Test
    public void likeAndBookmarkToggle() throws Exception {
        Activity main = AppDriver.registerAndLogin("13900000082", "abc123");
        JSONObject neighbour = BBSDriver.resident("13900001082");
        JSONObject topic = BBSDriver.topic(neighbour, "团购大米");
        // The same post-list query is reused to read likeCount as the topic's author sees it.
        String query = "{\"cellId\":101,\"forumId\":1,\"pageNo\":1,\"pageSize\":20,\"topicId\":"
                + topic.getLongValue("topicId") + "}";
        ActivityBuilder.toPostListView(main, new BBSTopicBo(topic.getLongValue("topicId")));
        Activity screen = BBSDriver.open(main);
        // The header row of the list carries the bookmark icon, so it is kept for the taps below.
        View header = BBSDriver.row(BBSJobsTest.list(screen), "团购大米");

        screen.findViewById(R.id.praise_layout).performClick();
        BBSJobsTest.awaitToast("点赞成功");
        assertEquals(1, BBSJobsTest.data(BBSDriver.as(neighbour, "bbspostlist", query)).getIntValue("likeCount"));
        screen.findViewById(R.id.praise_layout).performClick();
        BBSJobsTest.awaitToast("已取消点赞");
        // After the unlike the label goes back to the plain word.
        assertEquals("赞", ((TextView) screen.findViewById(R.id.praise_text)).getText().toString());
        assertEquals(0, BBSJobsTest.data(BBSDriver.as(neighbour, "bbspostlist", query)).getIntValue("likeCount"));

        header.findViewById(R.id.collect_img).performClick();
        // Waits until the icon is drawn from the collected drawable, so the bookmark call has come
        // back before the server list is read.
        AppDriver.idleUntil(() -> shadowOf(((ImageView) header.findViewById(R.id.collect_img)).getDrawable())
                .getCreatedFromResId() == R.drawable.icon_collect_yes);
        assertEquals(1, BBSJobsTest.bookmarks(BBSDriver.me()).size());
        header.findViewById(R.id.collect_img).performClick();
        // The removal is awaited through the bookmark list itself rather than through the icon.
        AppDriver.idleUntil(() -> BBSJobsTest.bookmarks(BBSDriver.me()).isEmpty());
        assertTrue(BBSJobsTest.bookmarks(BBSDriver.me()).isEmpty());
    }
}
