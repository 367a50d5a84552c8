package com.belvanex.app.linjin.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.service.bbs.BBSService;
import com.vellelor.app.cookbook.utlis.MD5Util;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.StandInServer;

/** Forum helpers for the tests: a second resident acting on the stand-in, photos, the upload service. */
final class BBSDriver {

    private BBSDriver() {
    }

    /** Registers another resident of cell 101 on the stand-in; the reply holds its id and token. */
    static JSONObject resident(String phone) throws Exception {
        // The server is started here because this helper may run before anything else has started
        // it.
        StandInServer.start();
        // Registration runs in order: ask for a code (type 2), validate it with the code sent,
        // then submit with the operation code returned.
        AppDriver.post("getcode", "{\"phone\":\"" + phone + "\",\"type\":2}");
        String operation = AppDriver.post("validateMobileCode", "{\"phone\":\"" + phone + "\",\"code\":\""
                + AppDriver.smsCode(phone) + "\"}");
        String code = JSON.parseObject(operation).getJSONObject("data").getString("operationCode");
        // The password is sent as its MD5, and the resident joins group 101.
        return JSON.parseObject(AppDriver.post("registersubmit_0.9", "{\"phone\":\"" + phone + "\",\"operateCode\":\""
                + code + "\",\"password\":\"" + MD5Util.MD5("abc123") + "\",\"groupId\":101}")).getJSONObject("data");
    }

    /** The logged-in user of the app as a resident (its id and token). */
    static JSONObject me() {
        com.belvanex.app.linjin.bo.LinjinUserBo user = ((com.belvanex.app.linjin.LinjinApplication) AppDriver.app())
                .getCurrentUser();
        JSONObject me = new JSONObject();
        me.put("id", user.getId());
        me.put("token", user.getToken());
        return me;
    }

    /** A new topic of the resident in cell 101 (no photos); returns {topicId, postId}. */
    static JSONObject topic(JSONObject user, String subject) throws Exception {
        return as(user, "bbspost", "{\"cellId\":101,\"forumId\":1,\"subject\":\"" + subject
                + "\",\"text\":\"" + subject + "的内容\",\"attach\":0}").getJSONObject("data");
    }

    /** A reply of the resident: a floor of the topic, or a comment when replyPostId > 0; returns its id. */
    static long reply(JSONObject user, long topicId, long replyPostId, String text) throws Exception {
        // replyPostId is left out entirely when it is 0 or less, which makes the reply a floor.
        return as(user, "bbsreply", "{\"topicId\":" + topicId + (replyPostId > 0 ? ",\"replyPostId\":" + replyPostId : "")
                + ",\"text\":\"" + text + "\",\"attach\":0}").getJSONObject("data").getLongValue("postId");
    }

    /** Calls a function signed as the resident (API.md §1.3); returns the whole reply. */
    static JSONObject as(JSONObject user, String function, String body) throws Exception {
        return AppDriver.signed(user.getString("id"), user.getString("token"), function, body);
    }

    /** A small JPEG photo in the app's cache, as the picker hands back. */
    static String photo(String name) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        // One pixel is coloured from the name's hash, masked to 24 RGB bits, so photos with
        // different names usually differ.
        image.setRGB(3, 3, name.hashCode() & 0xffffff);
        File file = new File(AppDriver.app().getCacheDir(), name + ".jpg");
        javax.imageio.ImageIO.write(image, "jpg", file);
        return file.getAbsolutePath();
    }

    /** Runs the service the app started last (BBSService) until it stops itself. */
    static BBSService runService(Intent intent) {
        ServiceController<BBSService> service = Robolectric.buildService(BBSService.class, intent).create();
        // The service stops itself when its work is done, which the wait below checks.
        service.startCommand(0, 1);
        AppDriver.idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        // This drains the callbacks posted while the service stopped.
        ShadowLooper.idleMainLooper();
        return service.get();
    }

    static Intent startedService() {
        // Each call takes one started intent off the queue and returns null when none is left.
        return shadowOf(AppDriver.app()).getNextStartedService();
    }

    /** The list of a LinjinListView (its pull-to-refresh ListView) inside the screen or view. */
    static ListView list(View root) {
        return ((com.belvanex.app.linjin.ui.view.LinjinListView) root.findViewById(R.id.list_view)).getListView();
    }

    /** Lets the list load and lay out its rows. */
    static void waitRows(ListView list, int count) {
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the dialog shown last (LinjinMsgDialog). */
    static void confirm(boolean done) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(done ? R.id.done : R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown row of the list holding a text view with the text (waits for it to load). */
    static View row(ListView list, String text) {
        View[] found = new View[1];
        // The row found in the last round is kept. If the wait ends without a match, the error
        // names the text.
        AppDriver.idleUntil(() -> (found[0] = find(list, text)) != null);
        if (found[0] == null) {
            throw new AssertionError("no row shows " + text);
        }
        return found[0];
    }

    static View find(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView) {
            // Only text views that are shown count, and contains() lets part of a text match.
            return ((android.widget.TextView) view).getText().toString().contains(text) && view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void click(ListView list, View row) {
        // row must be a laid-out child of the list, or its position is invalid.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static boolean longClick(ListView list, View row) {
        int position = list.getPositionForView(row);
        // The listener is called directly, so this throws if the list has none.
        return list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    /** Picks the item of the spinner shown last (LinjinSpinner). */
    static void pick(int index) {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.spinner_list);
        // No view is passed, and index is used as both position and id.
        items.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    static Activity open(Activity from) {
        return AppDriver.next(from);
    }
}
