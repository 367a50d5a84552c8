/*
 * Robolectric tests that drive the whole app through AppDriver: they register and log in, then
 * play the push SDK and the system by calling BaiduPushMessageReceiver or sending a connectivity
 * broadcast. They read the results from the shadow NotificationManager, from the intents a tap
 * would fire, from the counts NotifyDbHelper keeps and from the test server's /test endpoints.
 * Every helper that simulates an outside event idles the main looper afterwards, so the app's
 * queued work has run before any assertion. The poll tests expect notification id 123 from
 * LinjinMessageService and rely on the time stored under shared_last_poll_time to space polls
 * apart.
 */
package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.broadcast.BaiduPushMessageReceiver;
import com.belvanex.app.linjin.bus.KeyValueBus;
import com.belvanex.app.linjin.bus.MessageHelper;
import com.belvanex.app.linjin.db.NotifyDbHelper;
import com.belvanex.app.linjin.service.LinjinMessageService;
import com.belvanex.app.linjin.service.MessageClient;
import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.bbs.BBSMyInfoActivity;
import com.belvanex.app.linjin.ui.ExpressInfoActivity;
import com.belvanex.app.linjin.ui.event.DrawCarActivity;
import com.belvanex.app.linjin.ui.event.LimitSaleActivity;
import com.belvanex.app.linjin.ui.event.VoteListActivity;
import com.belvanex.app.linjin.ui.message.MessageEventActivity;
import com.belvanex.app.linjin.ui.message.MessagePersonalInfoActivity;
import com.belvanex.app.linjin.ui.setting.ChangeMessageHintActivity;
import com.belvanex.app.linjin.ui.user.OrderDetailActivity;
import com.vellelor.app.cookbook.http.ResultEnum;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** START: Baidu pushes (J05), opening them (J04), the notification switches (J10) and the poll (J06). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The push service reports its bind result to the app's receiver, as the Baidu SDK does. */
    static void bind(String baiduUserId, String channelId) {
        // The error code is 0, the app id is "linjin" and the request id is "1"; only the user and
        // channel ids change between tests.
        new BaiduPushMessageReceiver().onBind(AppDriver.app(), 0, "linjin", baiduUserId, channelId, "1");
        // The condition never holds, so this only runs queued work for the given span and lets the
        // receiver's follow-up work finish before the caller looks.
        AppDriver.idleUntil(() -> false, 100);
    }

    /** The push service delivers a message to the app's receiver, as the Baidu SDK does. */
    static void push(long userId, int notiType, int category, String title, String data) throws Exception {
        // data is put in as a string holding JSON, not as a nested object, so the receiver has to
        // parse it a second time; cellId 101 and relatedId "7" are the same for every push.
        JSONObject message = new JSONObject().put("userId", userId).put("notiType", notiType).put("category", category)
                .put("title", title).put("summary", title + "，详情见消息").put("cellId", 101).put("relatedId", "7")
                .put("data", data);
        // The last argument, the custom content, is null because everything the app reads travels
        // in the message text.
        new BaiduPushMessageReceiver().onMessage(AppDriver.app(), message.toString(), null);
        AppDriver.idleUntil(() -> false, 100);
    }

    /**
     * Only valid after AppDriver.registerAndLogin, because it reads the application's current
     * user.
     */
    static long me() {
        return ((LinjinApplication) AppDriver.app()).getCurrentUser().getId();
    }

    /**
     * Returns null when nothing is posted under that id, which the tests use to prove a push was
     * dropped or cleared; 111, 222 and 123 are the ids these tests look up.
     */
    static Notification notification(int id) {
        return shadowOf((NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    static String title(Notification notification) {
        // String.valueOf gives "null" for a missing title instead of throwing, so a wrong
        // notification fails the comparison rather than crashing.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static Intent tap(Notification notification) {
        // The intent saved inside the notification's PendingIntent, which is the screen a tap
        // would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Element 0 of the stored notify info is the unread count for that notiType, for example 2
     * after two merged pushes.
     */
    static int stored(int notiType) {
        return (Integer) NotifyDbHelper.getInstance().getNotifyInfo(AppDriver.app(), me(), notiType)[0];
    }

    @Test
    public void j05_bindRegistersAndPushesForMeBecomeMergedNotifications() throws Exception {
        AppDriver.registerAndLogin("13860000005", "abc123");
        bind("bd-user-5", "bd-channel-5");
        // The server records the binding asynchronously, so the test waits until the channel id
        // shows up there.
        AppDriver.idleUntil(() -> binding("13860000005").contains("bd-channel-5"));
        assertEquals("bd-user-5", new JSONObject(binding("13860000005")).getString("baiduUserId"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(AppDriver.app()).getBoolean("bind_flag", false));

        // A first push of notiType 1 shows its own title, and by default it carries both sound and
        // vibration.
        push(me(), 1, 100, "停水通知", "{\"messageId\":5,\"msgType\":6,\"scope\":2}");
        Notification first = notification(111);
        assertEquals("停水通知", title(first));
        assertNotNull(first.sound);
        assertNotNull(first.vibrate);
        // A second push of the same notiType reuses id 111, so the earlier notification is
        // replaced by a summary with the count.
        push(me(), 1, 100, "停电通知", "{\"messageId\":6,\"msgType\":6,\"scope\":2}");
        assertEquals("您有2条新消息", title(notification(111)));
        assertEquals("点击查看详情", String.valueOf(notification(111).extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(2, stored(1));
        // the main screen listens, so a tap opens it
        assertEquals(MainNeoActivity.class.getName(), tap(notification(111)).getComponent().getClassName());
    }

    /**
     * Wraps the checked exception so this can be called inside the idleUntil lambda.
     */
    private static String binding(String phone) {
        try {
            return AppDriver.test("/test/pushbinding", "{\"phone\":\"" + phone + "\"}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void j05_onlyMyPushesShowAndEachOrderGetsItsOwn() throws Exception {
        AppDriver.registerAndLogin("13860000015", "abc123");
        // A push addressed to another user id, or to user 0, must post nothing.
        push(me() + 1, 1, 100, "别人的通知", "{\"messageId\":5,\"scope\":2}");
        push(0, 1, 100, "没有用户", "{\"messageId\":5,\"scope\":2}");
        assertNull(notification(111));

        // Order pushes (notiType 3) are not merged: each gets its own notification, so two remain
        // in the manager.
        push(me(), 3, 0, "订单已接单", "{\"orderNo\":\"NO-1\"}");
        push(me(), 3, 0, "订单已送达", "{\"orderNo\":\"NO-2\"}");
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).size());
        for (Notification order : shadowOf(manager).getAllNotifications()) {
            Intent intent = tap(order);
            assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
            // The title tells which order each notification belongs to, so the order of
            // getAllNotifications does not matter.
            assertEquals("订单已接单".equals(title(order)) ? "NO-1" : "NO-2", intent.getStringExtra("order_id"));
        }

    }

    @Test
    public void j04_tappingAForumPushSwitchesToItsCellAndOpensMyReplies() throws Exception {
        // with no one logged in, the main screen closes instead of switching the cell
        PushBo noUser = new PushBo(new JSONObject().put("userId", 1).put("notiType", 2).put("cellId", 101)
                .put("category", 301).put("data", "{\"topicId\":3,\"postId\":4}"));
        // setup runs the activity through create, start and resume; with no current user, handling
        // key_push finishes the screen.
        assertTrue(Robolectric.buildActivity(MainNeoActivity.class, new Intent(AppDriver.app(), MainNeoActivity.class)
                .putExtra("key_push", noUser)).setup().get().isFinishing());

        AppDriver.registerAndLogin("13860000004", "abc123");
        // The main screen is already open, so the tap below reaches it through onNewIntent rather
        // than as a fresh start.
        ActivityController<MainNeoActivity> main = Robolectric.buildActivity(MainNeoActivity.class,
                new Intent(AppDriver.app(), MainNeoActivity.class)).setup();
        push(me(), 2, 301, "有人回复了你的帖子", "{\"topicId\":3,\"postId\":4}");
        Notification reply = notification(222);
        assertEquals(1, stored(2));

        // Delivering the tap opens the replies screen, clears notification 222, resets its stored
        // count and makes the push's cellId the current cell.
        main.newIntent(tap(reply));
        AppDriver.idleUntil(() -> false, 100);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BBSMyInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(notification(222));
        assertEquals(0, stored(2));
        assertEquals(101, ((LinjinApplication) AppDriver.app()).getCurrentCell().getId());
    }

    @Test
    public void j04_aMessagePushOpensTheScreenOfItsScopeAndCategory() throws Exception {
        AppDriver.registerAndLogin("13860000014", "abc123");
        // Each row holds a scope, a category and the screen expected to open; null means no screen
        // may start, as for scope 0.
        Object[][] routes = {
                {2, 401, MessagePersonalInfoActivity.class},
                {1, 401, ExpressInfoActivity.class},
                {1, 500, MessageEventActivity.class},
                {1, 501, DrawCarActivity.class},
                {1, 503, LimitSaleActivity.class},
                {1, 502, VoteListActivity.class},
                {1, 200, MessagePersonalInfoActivity.class},
                {0, 200, null},
        };
        for (Object[] route : routes) {
            // Each row builds a fresh activity, so getNextStartedActivity sees only what that
            // row's push started.
            PushBo pushBo = new PushBo(new JSONObject().put("userId", me()).put("notiType", 1)
                    .put("category", route[1]).put("relatedId", "7")
                    .put("data", "{\"messageId\":9,\"scope\":" + route[0] + "}"));
            MainNeoActivity main = Robolectric.buildActivity(MainNeoActivity.class,
                    new Intent(AppDriver.app(), MainNeoActivity.class).putExtra("key_push", pushBo)).setup().get();
            Intent opened = shadowOf(main).getNextStartedActivity();
            // The message names the scope and category, so a failure shows which row broke.
            assertEquals("scope " + route[0] + ", category " + route[1], route[2] == null ? null : ((Class<?>) route[2]).getName(),
                    opened == null ? null : opened.getComponent().getClassName());
        }
    }

    @Test
    public void j10_switchesSilenceAndDropPushes() throws Exception {
        Activity main = AppDriver.registerAndLogin("13860000010", "abc123");
        StartTest.tab(main, R.id.rbtn_main_tab_setting);
        main.findViewById(R.id.msghint_layout).performClick();
        Activity hint = AppDriver.next(main);
        assertEquals(ChangeMessageHintActivity.class, hint.getClass());
        // A single click on each switch turns it from its default "on" to "0"; the assertions
        // below confirm the stored values.
        for (int id : new int[]{R.id.voice_choice, R.id.shake_choice, R.id.bbs_choice}) {
            hint.findViewById(id).findViewById(R.id.off_or_on).performClick();
        }
        assertEquals("0", KeyValueBus.getValue(hint, "shared_param_voice", null));
        assertEquals("0", KeyValueBus.getValue(hint, "shared_param_shake", null));
        assertEquals("0", KeyValueBus.getValue(hint, "shared_param_bbs", null));

        // With sound and shake off, the notice still shows, but with neither sound nor vibration.
        push(me(), 1, 100, "停水通知", "{\"messageId\":5,\"scope\":2}");
        assertNull(notification(111).sound);
        assertNull(notification(111).vibrate);
        // With the forum switch off, a forum push is dropped entirely: it posts no notification
        // and stores no count.
        push(me(), 2, 301, "有人回复了你的帖子", "{\"topicId\":3,\"postId\":4}");
        assertNull(notification(222));
        assertEquals(0, stored(2));

        // sound back on
        hint.findViewById(R.id.voice_choice).findViewById(R.id.off_or_on).performClick();
        assertEquals("1", KeyValueBus.getValue(hint, "shared_param_voice", null));
        // Turning sound back on brings back only the sound; vibration stays off.
        push(me(), 1, 100, "停电通知", "{\"messageId\":6,\"scope\":2}");
        assertNotNull(notification(111).sound);
        assertNull(notification(111).vibrate);
    }

    /** The system reports a network change, as its connectivity broadcast does. */
    static void networkChanged() {
        // The 300 span gives the receiver time to start the poll service, which runs longer than a
        // push does.
        AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idleUntil(() -> false, 300);
    }

    /** An admin answers the user's feedback: one more unread item in the inbox. */
    static void replyToFeedback(String phone) throws Exception {
        // Adds one unread inbox item of category 200 on the server, which is what the poll counts.
        AppDriver.test("/test/inbox", "{\"phone\":\"" + phone + "\",\"category\":200,\"title\":\"反馈回复\","
                + "\"summary\":\"已安排维修\",\"feedback\":{\"content\":\"路灯坏了\",\"reply\":\"已安排维修\"}}");
    }

    /**
     * Returns the count from the poll text, such as 3 from "您有3条新消息"; the format is checked first,
     * so stripping the non-digits can only leave that number.
     */
    static int newMessages(Notification poll) {
        String text = String.valueOf(poll.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.matches("您有\\d+条新消息"));
        return Integer.parseInt(text.replaceAll("\\D", ""));
    }

    @Test
    public void j06_aNetworkChangeStartsThePollAndNewMessagesNotify() throws Exception {
        AppDriver.registerAndLogin("13860000006", "abc123");
        replyToFeedback("13860000006");
        networkChanged();
        // The poll answers asynchronously, so the test waits until notification 123 appears.
        AppDriver.idleUntil(() -> notification(123) != null);
        assertEquals(LinjinMessageService.class.getName(),
                shadowOf(AppDriver.app()).getNextStartedService().getComponent().getClassName());
        Notification poll = notification(123);
        // A tap on the poll notification opens SplashActivity, not the main screen.
        assertEquals(SplashActivity.class.getName(), tap(poll).getComponent().getClassName());
        int unread = newMessages(poll);
        assertTrue(unread >= 1);
        // The poll also broadcasts the MESSAGE action so that open screens can refresh.
        assertTrue(shadowOf(AppDriver.app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.belvanex.app.linjin.MESSAGE".equals(i.getAction())));

        // within five minutes the poll doesn't ask again; after them it does
        NotificationManager manager = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling clears the way to tell whether a later poll posts again.
        manager.cancelAll();
        replyToFeedback("13860000006");
        networkChanged();
        // The last poll is less than MINPOLL_LEN ago, so this network change starts no new poll.
        assertNull(notification(123));
        // Setting the last poll time back by a full MINPOLL_LEN makes the next change count as
        // outside the interval.
        KeyValueBus.setItem(AppDriver.app(), new KeyValueBus.KeyValueItem("shared_last_poll_time",
                String.valueOf(System.currentTimeMillis() - MessageHelper.MINPOLL_LEN)));
        networkChanged();
        AppDriver.idleUntil(() -> notification(123) != null);
        // The second feedback reply adds exactly one unread item to the earlier count.
        assertEquals(unread + 1, newMessages(notification(123)));
    }

    @Test
    public void j06_aPullAskedBeforeLoginRunsWhenAskedAgainAfterIt() throws Exception {
        // Binds to the service directly and wraps its binder in the MessageClient stub, the way a
        // client in another process would.
        MessageClient pull = MessageClient.Stub.asInterface(
                Robolectric.buildService(LinjinMessageService.class).create().get().onBind(null));
        // Called before anyone is logged in, so this first request produces no notification.
        pull.startServer();
        AppDriver.registerAndLogin("13860000026", "abc123");
        replyToFeedback("13860000026");
        pull.startServer();
        AppDriver.idleUntil(() -> notification(123) != null);
        assertTrue(newMessages(notification(123)) >= 1);
        // Stops the service's poll so it does not keep running into later tests.
        pull.endServer();
    }

    @Test
    public void j06_aPollOfALostLoginTellsTheAppAndWaitsToo() throws Exception {
        AppDriver.registerAndLogin("13860000016", "abc123");
        // A second login for the same account, sent straight to the server, leaves the app holding
        // a session the server no longer treats as current.
        AppDriver.post("login", "{\"phone\":\"13860000016\",\"password\":\""
                + com.vellelor.app.cookbook.utlis.MD5Util.MD5("abc123") + "\"}");
        networkChanged();
        AppDriver.idleUntil(() -> shadowOf(AppDriver.app()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.belvanex.app.linjin.LOGINLOSE".equals(i.getAction())));
        Intent lost = shadowOf(AppDriver.app()).getBroadcastIntents().stream()
                .filter(i -> "com.belvanex.app.linjin.LOGINLOSE".equals(i.getAction())).findFirst().get();
        // The LOGINLOSE broadcast carries the LOGIN_SOLE code under param_unlogin_type.
        assertEquals(ResultEnum.LOGIN_SOLE.to(), lost.getIntExtra("param_unlogin_type", 0));
        assertNull(notification(123));
        // Even when the login is lost, the poll time is stored, so the next poll also waits out
        // the interval.
        assertNotNull(KeyValueBus.getValue(AppDriver.app(), "shared_last_poll_time", null));
    }
}
