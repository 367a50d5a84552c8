/*
 * Robolectric tests that drive the app from registration through the "me" tab. They cover the
 * exclusive-service tiles and their "new" marks, a service page's JavaScript bridge, the profile
 * dialogs and result screens, and the avatar picker by album or camera followed by a crop. Child
 * screens are built separately with Robolectric.buildActivity, and their results are fed back with
 * shadowOf(...).receiveResult, as the system would do. AppDriver.idleUntil waits for asynchronous
 * loads to show. signedPost reads the server's copy of the profile to check that each edit was
 * saved. The helpers at the end write test pictures, answer crop requests and compare shown
 * bitmaps with the image loader's memory cache.
 */
package com.belvanex.app.linjin.profile;

import static com.belvanex.app.linjin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.user.CareerSelectItemActivity;
import com.belvanex.app.linjin.ui.user.ProfessionalServiceActivity;
import com.belvanex.app.linjin.ui.user.UserGroupActivity;
import com.belvanex.app.linjin.ui.user.UserInfoActivity;
import com.belvanex.app.linjin.ui.user.UserInfoChangeContentActivity;
import com.belvanex.app.linjin.ui.view.center.ExclusiveServiceLayout;
import com.vellelor.app.cookbook.activity.GetImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PROFILE-MEDIA J20–J23: the "me" tab, an exclusive service, the profile and the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void j20_meTabShowsHeaderEntriesAndServices() throws Exception {
        // Each test registers its own phone number, so no two tests share an account.
        Activity main = AppDriver.registerAndLogin("13880000001", "abc123");
        ListView services = openMeTab(main);
        assertEquals("成都市锦江区东大街88号", text(main, R.id.user_address));
        // five services for 锦江花园, four a row
        assertEquals(2, services.getAdapter().getCount());
        ExclusiveServiceLayout repair = tile(services, 0, R.id.exclusive_service_1);
        assertEquals("家电维修", ((TextView) repair.findViewById(R.id.name)).getText().toString());
        // The "new" mark is set per service: shown on the first tile and hidden on the second.
        assertEquals(View.VISIBLE, repair.findViewById(R.id.marking).getVisibility());
        assertEquals(View.INVISIBLE, tile(services, 0, R.id.exclusive_service_2).findViewById(R.id.marking).getVisibility());
        assertEquals("桶装水", ((TextView) tile(services, 1, R.id.exclusive_service_1).findViewById(R.id.name)).getText().toString());
        assertEquals(View.INVISIBLE, tile(services, 1, R.id.exclusive_service_2).getVisibility());

        int[] entries = {R.id.iv_my_order, R.id.iv_my_wallet, R.id.iv_my_coupon, R.id.operate_img_01};
        String[] screens = {"MyOrderListActivity", "MyWalletActivity", "MyTicket", "MyShopCollectActivity"};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes each intent off the queue, so every loop pass sees only
            // the screen its own tap started.
            Intent started = shadowOf(main).getNextStartedActivity();
            // The class name is the failure message, so a wrong screen is named in the report.
            assertTrue(started.getComponent().getClassName(), started.getComponent().getClassName().contains(screens[i]));
        }
    }

    @Test
    public void j20_rules_servicesFollowTheCell() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000008", "abc123");
        ListView services = openMeTab(main);
        LinjinApplication app = (LinjinApplication) main.getApplication();
        String userId = String.valueOf(app.getCurrentUser().getId());
        // Stored services are kept per user id and cell id. Cell 101's list holds 桶装水.
        assertTrue(LinjinPref.getExclusiveServiceList(app, userId, "101").contains("桶装水"));
        // another cell: its address and its own services (桶装水 is 锦江花园's only)
        app.setCurrentCell(group(102, "青羊小区", "成都市青羊区清江中路12号"));
        // Changing the current cell reloads the list asynchronously. The test waits until the list
        // has shrunk to one row.
        AppDriver.idleUntil(() -> services.getAdapter().getCount() == 1);
        assertEquals("成都市青羊区清江中路12号", text(main, R.id.user_address));
        assertEquals(1, services.getAdapter().getCount());
        assertTrue(LinjinPref.getExclusiveServiceList(app, userId, "102").contains("家电维修"));
        assertFalse(LinjinPref.getExclusiveServiceList(app, userId, "102").contains("桶装水"));

        // with no cell a service that needs one asks for a cell first and opens nothing
        app.setCurrentCell(null);
        // Waits for the list to lay out its rows again after the cell is cleared.
        AppDriver.idleUntil(() -> services.getChildCount() > 0);
        tile(services, 0, R.id.exclusive_service_1).findViewById(R.id.root).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // null means the tap started no screen at all.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void j21_serviceOpensItsSignedPage() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000002", "abc123");
        ListView services = openMeTab(main);
        ExclusiveServiceLayout repair = tile(services, 0, R.id.exclusive_service_1);
        repair.findViewById(R.id.root).performClick();
        // The mark is hidden as soon as the tile is tapped.
        assertEquals(View.INVISIBLE, repair.findViewById(R.id.marking).getVisibility());
        // AppDriver.next builds the screen the last tap started.
        Activity page = AppDriver.next(main);
        assertEquals(ProfessionalServiceActivity.class, page.getClass());
        assertEquals("家电维修", text(page, R.id.title));

        // the "new" mark stays off for this user when the list is drawn again
        services.setAdapter(services.getAdapter());
        AppDriver.idleUntil(() -> services.getChildCount() > 0);
        assertEquals(View.INVISIBLE, tile(services, 0, R.id.exclusive_service_1).findViewById(R.id.marking).getVisibility());
    }

    @Test
    public void j21_rules_pageBridge() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000003", "abc123");
        ListView services = openMeTab(main);
        tile(services, 0, R.id.exclusive_service_2).findViewById(R.id.root).performClick();
        Activity page = AppDriver.next(main);
        WebView web = (WebView) page.findViewById(R.id.webview);
        // The URL the page last loaded is passed to onJsAlert as the alert's origin.
        String url = shadowOf(web).getLastLoadedUrl();

        // the page's bridge: alert("com.belvanex.app.linjin:{type:102,data:{id}}") opens the shop
        boolean[] confirmed = {false};
        // The receiver runs when the client confirms the result, so confirmed shows that the alert
        // was handled rather than left pending.
        JsResult result = new JsResult(r -> confirmed[0] = true);
        shadowOf(web).getWebChromeClient().onJsAlert(web, url,
                "com.belvanex.app.linjin:{\"type\":102,\"data\":{\"id\":7}}", result);
        assertTrue(confirmed[0]);
        Intent shop = shadowOf(page).getNextStartedActivity();
        assertTrue(shop.getComponent().getClassName().endsWith("FindShopDetailActivity"));
        // The id inside the JSON data, 7, reaches the shop screen as the long extra key_id.
        assertEquals(7, shop.getLongExtra("key_id", 0));
    }

    @Test
    public void j22_viewAndEditProfile() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000004", "abc123");
        // the profile as edited elsewhere: the screen shows the server's copy
        signedPost("edituserinfo", "{\"user\":{\"realName\":\"李雷\",\"sex\":1}}");
        openMeTab(main);
        main.findViewById(R.id.user_avatar_img).performClick();
        final Activity info = AppDriver.next(main);
        assertEquals(UserInfoActivity.class, info.getClass());
        // The info screen loads the profile asynchronously. The test waits until the server's real
        // name shows.
        AppDriver.idleUntil(() -> row(info, R.id.realname_view).equals("李雷"));
        assertEquals("李雷", row(info, R.id.realname_view));
        // The phone number is masked. 13880000004 keeps 138 and 0004, and the middle four digits
        // become ****.
        assertEquals("138****0004", row(info, R.id.phone_view));

        editInDialog(info, R.id.nickname_view, "小邻居");
        assertEquals("小邻居", row(info, R.id.nickname_view));
        editInDialog(info, R.id.realname_view, "韩梅梅");
        assertEquals("韩梅梅", row(info, R.id.realname_view));

        info.findViewById(R.id.sex_view).performClick();
        // The female button is the choice that the server later returns as sex 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.rbtn_sex_female).performClick();
        AppDriver.idleUntil(() -> row(info, R.id.sex_view).equals("女"));
        assertEquals("女", row(info, R.id.sex_view));

        info.findViewById(R.id.career_view).performClick();
        // The career picker is started for a result. It is built separately, and its result intent
        // is handed back to the info screen.
        Intent careerIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity career = Robolectric.buildActivity(CareerSelectItemActivity.class, careerIntent).setup().get();
        clickItem((ListView) career.findViewById(R.id.select_left_list), 1); // 金融
        clickItem((ListView) career.findViewById(R.id.select_right_list), 0); // 银行
        career.findViewById(R.id.operate_text).performClick();
        // The row shows 银行, and the saved profession becomes "201".
        shadowOf(info).receiveResult(careerIntent, Activity.RESULT_OK, shadowOf(career).getResultIntent());
        AppDriver.idleUntil(() -> row(info, R.id.career_view).equals("银行"));
        assertEquals("银行", row(info, R.id.career_view));

        info.findViewById(R.id.sign_view).performClick();
        Intent signIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity sign = Robolectric.buildActivity(UserInfoChangeContentActivity.class, signIntent).setup().get();
        ((EditText) sign.findViewById(R.id.content_text)).setText("远亲不如近邻");
        sign.findViewById(R.id.submit_btn).performClick();
        shadowOf(info).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
        AppDriver.idleUntil(() -> row(info, R.id.sign_view).equals("远亲不如近邻"));

        // Reads the profile back from the server, so each edit above must have been saved, not
        // only shown.
        JSONObject saved = signedPost("queryuserinfo", "{}");
        assertEquals("小邻居", saved.getString("nickname"));
        assertEquals("韩梅梅", saved.getString("realName"));
        assertEquals(0, saved.getIntValue("sex"));
        assertEquals("201", saved.getString("profession"));
        assertEquals("远亲不如近邻", saved.getString("sign"));
        // The last toast is the success message from the last save.
        assertEquals(ShadowToast.getTextOfLatestToast(), info.getString(R.string.msg_changeuserinfo_success));

        // the address row goes to the cells screen and shows the cell it hands back
        info.findViewById(R.id.address_view).performClick();
        Intent cellsIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(UserGroupActivity.class.getName(), cellsIntent.getComponent().getClassName());
        // The cells screen is opened with operation 104.
        assertEquals(104, cellsIntent.getIntExtra("operation", 0));
        // Handing back a GroupBo under param_entity sets both the row's text and the application's
        // current cell.
        shadowOf(info).receiveResult(cellsIntent, Activity.RESULT_OK,
                new Intent().putExtra("param_entity", group(102, "青羊小区", "成都市青羊区清江中路12号")));
        assertEquals("青羊小区", row(info, R.id.address_view));
        assertEquals(102, ((LinjinApplication) info.getApplication()).getCurrentCell().getId());
    }

    @Test
    public void j22_rules_nameChecks() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000005", "abc123");
        // startUserInfo taps the avatar and returns main, so next builds the UserInfoActivity from
        // main's started intent.
        final Activity info = AppDriver.next(startUserInfo(main));
        // Without this wait, getLatestDialog could return the load's progress dialog instead of
        // the edit dialog.
        awaitLoad();
        info.findViewById(R.id.nickname_view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.edit);
        // nickname 2–10 characters, letters, digits, Chinese and Chinese punctuation only
        String[] wrong = {"邻", "一二三四五六七八九十壹", "邻居😀"};
        String[] toasts = {info.getString(R.string.error_content_len, 2, 10), info.getString(R.string.error_content_len, 2, 10),
                info.getString(R.string.error_content_format)};
        for (int i = 0; i < wrong.length; i++) {
            edit.setText(wrong[i]);
            dialog.findViewById(R.id.positiveButton).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // A refused value leaves the dialog open for another try.
            assertTrue(dialog.isShowing());
        }
        // Cancel closes the nickname dialog before the next row is opened.
        dialog.findViewById(R.id.negativeButton).performClick();
        // real name 2–6; a blank one only closes the dialog and keeps the stored name
        editInDialog(info, R.id.realname_view, "王二");
        info.findViewById(R.id.realname_view).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("  ");
        dialog.findViewById(R.id.positiveButton).performClick();
        // Whitespace only closes the dialog; the stored real name stays 王二 on screen and on the
        // server.
        assertTrue(!dialog.isShowing());
        assertEquals("王二", row(info, R.id.realname_view));
        assertEquals("王二", signedPost("queryuserinfo", "{}").getString("realName"));
    }

    @Test
    public void j23_changeAvatarFromAlbum() throws Exception {
        Activity main = AppDriver.registerAndLogin("13880000006", "abc123");
        final Activity info = AppDriver.next(startUserInfo(main));
        awaitLoad();
        // tap the avatar: the chooser, then the album and the crop, both answered as the host would
        ((ImageView) info.findViewById(R.id.avatar_view).findViewById(R.id.avatar_img)).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
        // The picker is built from the chooser intent, and its dialog offers album or photo.
        Activity getImage = Robolectric.buildActivity(GetImageActivity.class, chooser).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_album).performClick();
        Intent album = shadowOf(getImage).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A 600×400 PNG in the picker's cache dir is returned as the album result, by its file
        // URI.
        File picked = picture(getImage, "picked.png", 600, 400, Color.rgb(200, 30, 30));
        shadowOf(getImage).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop writes a 200×200 square in the same colour, which is what the upload should
        // carry.
        answerCrop(getImage, Color.rgb(200, 30, 30));
        assertTrue(getImage.isFinishing());
        // The picker has finished. Its result code and intent are passed to the info screen, which
        // then uploads the picture.
        shadowOf(info).receiveResult(chooser, shadowOf(getImage).getResultCode(), shadowOf(getImage).getResultIntent());

        AppDriver.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        String avatar = signedPost("queryuserinfo", "{}").getString("avatar");
        // The saved avatar URL must point into the server's avatar files.
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:18080/files/avatar"));
        try (InputStream in = new URL(avatar).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            // Checks only the centre pixel, within 16 per channel, to allow for re-encoding
            // between upload and download.
            assertNear(Color.rgb(200, 30, 30), served.getPixel(served.getWidth() / 2, served.getHeight() / 2));
        }
        // The info screen must show the same bitmap that the image loader cached for that URL.
        assertShows(avatar, (ImageView) info.findViewById(R.id.avatar_view).findViewById(R.id.avatar_img));

        // a new start shows the new avatar in the "me" tab
        while (shadowOf(AppDriver.app()).getNextStartedActivity() != null) {
            // the screens started so far are behind us
        }
        Activity again = AppDriver.launch();
        openMeTab(again);
        assertShows(avatar, (ImageView) again.findViewById(R.id.user_avatar_img));
    }

    @Test
    public void j23_rules_cameraThroughRowAndCancel() throws Exception {
        // Installed before login so that the capture's EXTRA_OUTPUT URI can be turned into a file
        // to write.
        TestMediaStore media = TestMediaStore.install();
        Activity main = AppDriver.registerAndLogin("13880000007", "abc123");
        final Activity info = AppDriver.next(startUserInfo(main));
        awaitLoad();
        // the avatar row offers album or camera; the camera skips the chooser
        info.findViewById(R.id.avatar_view).performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) spinner.findViewById(R.id.spinner_list);
        clickItem(choices, 1); // 拍照
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(GetImageActivity.TYPE_CAMERA, camera.getIntExtra(GetImageActivity.KEY_TYPE, 0));
        Activity getImage = Robolectric.buildActivity(GetImageActivity.class, camera).setup().get();
        // In camera mode the picker asks for a capture as soon as it is set up, without showing
        // its own dialog.
        Intent capture = shadowOf(getImage).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The picture goes to the file the capture asked for, so the capture result below carries
        // no data intent.
        write(media.file(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 800, 600, Color.rgb(20, 160, 40));
        shadowOf(getImage).receiveResult(capture, Activity.RESULT_OK, null);
        answerCrop(getImage, Color.rgb(20, 160, 40));
        shadowOf(info).receiveResult(camera, shadowOf(getImage).getResultCode(), shadowOf(getImage).getResultIntent());
        AppDriver.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first upload's URL is kept so the cancelled second round can be compared with it.
        String first = signedPost("queryuserinfo", "{}").getString("avatar");
        assertNotNull(first);

        // cancelling the crop ends the picker with no result and nothing is uploaded
        ShadowToast.reset();
        ((ImageView) info.findViewById(R.id.avatar_view).findViewById(R.id.avatar_img)).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
        getImage = Robolectric.buildActivity(GetImageActivity.class, chooser).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_photo).performClick();
        capture = shadowOf(getImage).getNextStartedActivityForResult().intent;
        write(media.file(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 300, 300, Color.BLUE);
        shadowOf(getImage).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(getImage).getNextStartedActivityForResult().intent;
        // Cancelling the crop must end the picker with RESULT_CANCELED and nothing to upload.
        shadowOf(getImage).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(getImage.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(getImage).getResultCode());
        assertEquals(first, signedPost("queryuserinfo", "{}").getString("avatar"));
        // Zero toasts means no upload message was shown.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // ---------------------------------------------------------------------------------------------

    /** Taps the "me" tab and waits for its exclusive services. */
    static ListView openMeTab(Activity main) {
        main.findViewById(R.id.rbtn_main_tab_my).performClick();
        // The tab's content may appear only after idling, so the test first waits for the list
        // view to exist.
        AppDriver.idleUntil(() -> main.findViewById(R.id.service_list) != null);
        ListView services = (ListView) main.findViewById(R.id.service_list);
        // Waits for both adapter data and laid-out rows, since tile() reads child views.
        AppDriver.idleUntil(() -> services.getAdapter().getCount() > 0 && services.getChildCount() > 0);
        return services;
    }

    /**
     * Returns main rather than the new screen; the caller passes it to AppDriver.next.
     */
    private static Activity startUserInfo(Activity main) {
        openMeTab(main);
        main.findViewById(R.id.user_avatar_img).performClick();
        return main;
    }

    /** A cell as the cells screen hands it on. */
    private static GroupBo group(long id, String name, String address) {
        GroupBo group = new GroupBo();
        group.setId(id);
        group.setName(name);
        group.setAddress(address);
        // Gives the group an empty user-group list instead of leaving it unset.
        group.setUserGroups(new java.util.ArrayList());
        return group;
    }

    /** Waits until the screen's load (its progress dialog) is done. */
    private static void awaitLoad() {
        // A missing or hidden latest dialog both count as loaded.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static ExclusiveServiceLayout tile(ListView services, int row, int id) {
        // Uses the child index, which matches the adapter row only while the first row is at the
        // top of the list.
        return (ExclusiveServiceLayout) services.getChildAt(row).findViewById(id);
    }

    private static String row(Activity info, int id) {
        // Each profile row is a compound view whose value sits in its content_text child.
        return ((TextView) info.findViewById(id).findViewById(R.id.content_text)).getText().toString();
    }

    static void clickItem(ListView list, int position) {
        // Waits until the row at this position has a child view, then clicks it with its adapter
        // id, as a touch would.
        AppDriver.idleUntil(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Opens a row's text dialog, types and confirms, and waits for the saved value to show. */
    private static void editInDialog(Activity info, int rowId, String value) {
        info.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(value);
        dialog.findViewById(R.id.positiveButton).performClick();
        // Returns only after the row shows the new value, that is, after the save has been applied
        // on screen.
        AppDriver.idleUntil(() -> row(info, rowId).equals(value));
    }

    /** Answers GetImageActivity's crop request as the host's crop screen would: a square picture in EXTRA_OUTPUT. */
    private static void answerCrop(Activity getImage, int color) throws Exception {
        // Takes the crop intent that the picker started after the album or capture result.
        Intent crop = shadowOf(getImage).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output URI is a file URI, so its path is written directly.
        write(new File(output.getPath()), 200, 200, color);
        // An empty result intent is enough, because the picture is already in the output file.
        shadowOf(getImage).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    static File picture(Activity activity, String name, int width, int height, int color) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        write(file, width, height, color);
        return file;
    }

    static void write(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Files ending in .png are saved as PNG; any other name is saved as JPEG at quality
            // 95.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    static void assertNear(int expected, int actual) {
        // Alpha is ignored, and each colour channel must differ by less than 16. Example: expected
        // (200,30,30) and actual (205,28,33) pass; an actual red of 216 fails. The message shows
        // the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    /** Waits until the view shows the picture the image loader fetched from the url. */
    static void assertShows(String url, ImageView view) {
        // A view without a bitmap drawable yields null, which matches no cached bitmap, so the
        // wait goes on until the image has loaded.
        AppDriver.idleUntil(() -> loaded(url).contains(shown(view)));
        assertTrue(url, loaded(url).contains(shown(view)));
    }

    static List<Bitmap> loaded(String url) {
        // Returns every memory-cache entry for the URL, whatever size it was decoded at.
        return MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
    }

    static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Calls a signed function of the stand-in as the logged-in user (API.md §1.3) and returns its data. */
    static JSONObject signedPost(String function, String body) throws Exception {
        LinjinApplication app = (LinjinApplication) AppDriver.app();
        // Uses the id and token that the app saved for the logged-in user.
        long userId = LinjinConfigurationFactory.getSetting(app).getUserId();
        String token = LinjinConfigurationFactory.getSetting(app).getToken();
        JSONObject reply = AppDriver.signed(String.valueOf(userId), token, function, body);
        // A non-zero code fails the test with the whole reply as the message.
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("code"));
        return reply.getJSONObject("data");
    }
}
