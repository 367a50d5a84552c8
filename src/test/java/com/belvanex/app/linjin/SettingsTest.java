/*
 * Robolectric tests for the upgrade offer and the feedback screens. After login an upgrade dialog
 * offers version 1.1; download taps it, checks that LinjinUpgradeService is started and runs that
 * service, and signed fakes the package manager's signature reads so that installing succeeds or
 * fails on whether the keys match. Feedback is typed and submitted on FeedbackActivity, and the
 * result is read back from the server through /test/feedbacks. PushTest.notification and
 * StartTest.tab are reused from the other tests.
 */
package com.belvanex.app.linjin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.service.LinjinUpgradeService;
import com.belvanex.app.linjin.ui.setting.FeedbackActivity;
import com.belvanex.app.linjin.ui.widget.LinjinAppUpgradeDialog;
import com.vellelor.app.cookbook.upgrade.AppUpgradeService;
import com.vellelor.app.cookbook.utlis.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** START: the upgrade (J07) and feedback (J08). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Waits until the newest dialog is an upgrade dialog and showing, since the version check runs
     * asynchronously after login or after a tap in settings.
     */
    static LinjinAppUpgradeDialog upgradeDialog() {
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LinjinAppUpgradeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (LinjinAppUpgradeDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps "download" and runs the download service the dialog starts. */
    static String download(Dialog dialog) {
        dialog.findViewById(R.id.done).performClick();
        // The done button does not download by itself; it starts this service, which the test then
        // runs by hand.
        Intent start = shadowOf(AppDriver.app()).getNextStartedService();
        assertEquals(LinjinUpgradeService.class.getName(), start.getComponent().getClassName());
        // killed while it downloads, the system starts it again with this intent, never with none
        assertEquals(Service.START_REDELIVER_INTENT,
                Robolectric.buildService(LinjinUpgradeService.class, start).create().get().onStartCommand(start, 0, 1));
        // While the download runs, a progress notification is posted under
        // AppUpgradeService.mNotificationId.
        assertNotNull("the progress notification", PushTest.notification(AppUpgradeService.mNotificationId));
        return start.getStringExtra(AppUpgradeService.DOWNLOAD_URL);
    }

    /**
     * Served by the local test server; both the dialog's download link and the archive path used
     * below are derived from it.
     */
    static final String APK_URL = "http://127.0.0.1:18080/files/linjin-1.1.apk";

    /**
     * What the device's package manager reads from the signatures of the installed app and of the
     * downloaded archive of this app (a parse Robolectric can't do).
     */
    static void signed(String installedKey, String archiveKey) {
        PackageManager pm = AppDriver.app().getPackageManager();
        // Sets the signature reported for the installed app to the given hex key.
        shadowOf(pm).getInternalMutablePackageInfo(AppDriver.app().getPackageName()).signatures =
                new Signature[]{new Signature(installedKey)};
        PackageInfo archive = new PackageInfo();
        archive.packageName = AppDriver.app().getPackageName();
        archive.signatures = new Signature[]{new Signature(archiveKey)};
        // The archive info is registered at the path FileUtils.getUpgradePath gives for APK_URL,
        // so a signature check on the downloaded file finds this key.
        shadowOf(pm).setPackageArchiveInfo(FileUtils.getUpgradePath(AppDriver.app(), APK_URL), archive);
    }

    @Test
    public void j07_theStartOffersTheNewVersionAndItsApkGoesToTheInstaller() throws Exception {
        // Marks external storage as mounted so the download has a place to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.registerAndLogin("13860000007", "abc123");
        LinjinAppUpgradeDialog dialog = upgradeDialog();
        assertEquals("发现新版本：1.1", ((TextView) dialog.findViewById(R.id.vname)).getText().toString());
        // The keys match, so the downloaded archive may be installed.
        signed("c0ffee01", "c0ffee01");
        assertEquals(APK_URL, download(dialog));

        toast("新版本下载完成");
        // Installing means starting a VIEW intent whose type is the Android package archive.
        Intent install = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served;
        // Fetches the same URL again and compares it byte for byte with the file handed to the
        // installer.
        try (InputStream in = new URL(APK_URL).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Once the download completes, the progress notification is removed.
        assertNull(PushTest.notification(AppUpgradeService.mNotificationId));
    }

    @Test
    public void j07_settingsCheckAgainAndAnApkOfAnotherKeyIsNotInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = AppDriver.registerAndLogin("13860000017", "abc123");
        // Declining the offer at start does not stop the settings entry below from checking and
        // offering again.
        upgradeDialog().findViewById(R.id.cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        StartTest.tab(main, R.id.rbtn_main_tab_setting);
        main.findViewById(R.id.update_layout).performClick();
        LinjinAppUpgradeDialog dialog = upgradeDialog();
        assertEquals("以后再说", ((TextView) dialog.findViewById(R.id.cancel)).getText().toString());
        // A different key on the archive makes the app refuse the file: a failure toast, no
        // installer intent, and the progress notification gone.
        signed("c0ffee01", "0badcafe");
        download(dialog);
        toast("新版本下载失败");
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertNull(PushTest.notification(AppUpgradeService.mNotificationId));
    }

    /** Types the feedback and sends it; returns the screen. */
    static Activity send(Activity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.context_text)).setText(text);
        // Submitting runs the app's own validation first; the blank and overlong cases below never
        // reach the server.
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        return feedback;
    }

    /** Waits for the toast and checks it is the one shown last. */
    static void toast(String text) {
        // Waits for the toast, then asserts on it so that a wrong text shows up in the failure
        // message.
        AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static JSONArray feedbacks(String phone) throws Exception {
        String stored = AppDriver.test("/test/feedbacks", "{\"phone\":\"" + phone + "\"}");
        // The server answers "null" when nothing is stored for the phone, which becomes an empty
        // array.
        return "null".equals(stored) ? new JSONArray() : new JSONArray(stored);
    }

    @Test
    public void j08_feedbackReachesTheServer() throws Exception {
        Activity main = AppDriver.registerAndLogin("13860000008", "abc123");
        StartTest.tab(main, R.id.rbtn_main_tab_setting);
        main.findViewById(R.id.feedback_layout).performClick();
        Activity feedback = AppDriver.next(main);
        assertEquals(FeedbackActivity.class, feedback.getClass());
        send(feedback, "希望增加夜间模式");
        toast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        JSONArray stored = feedbacks("13860000008");
        assertEquals(1, stored.length());
        assertEquals("希望增加夜间模式", stored.getJSONObject(0).getString("content"));
        // Feedback opened from the settings item is stored with type 1.
        assertEquals(1, stored.getJSONObject(0).getInt("type"));
    }

    @Test
    public void j08_blankAndOverlongFeedbackStayAndPropertyFeedbackCarriesTheCell() throws Exception {
        Activity main = AppDriver.registerAndLogin("13860000018", "abc123");
        // Opens the feedback screen in its property mode, which sends type 2 together with the
        // current cell.
        ActivityBuilder.toFeedbackView(main, OtherBus.FeedbackType.CELL);
        Activity feedback = AppDriver.next(main);
        // Whitespace alone counts as blank; the validation toasts appear at once, so these checks
        // do not idle.
        send(feedback, "  ");
        assertEquals("请输入要告诉物业的内容", ShadowToast.getTextOfLatestToast());
        // 301 characters are rejected, while 300 are accepted below, so the limit of 300 is
        // inclusive.
        send(feedback, new String(new char[301]).replace('\0', '灯'));
        assertEquals("内容不能超过300个字", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(0, feedbacks("13860000018").length());

        send(feedback, new String(new char[300]).replace('\0', '灯'));
        toast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // groupId is the current cell, 101, and the property type is 2.
        assertEquals(101, feedbacks("13860000018").getJSONObject(0).getLong("groupId"));
        assertEquals(2, feedbacks("13860000018").getJSONObject(0).getInt("type"));
    }
}
