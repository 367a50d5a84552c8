/*
 * Robolectric tests of the app's on-device storage: the logged-in user row with its encrypted
 * password, the cells kept for each user, key/value settings, forum drafts with their images, and
 * merged push notifications. Every test uses the single application that RuntimeEnvironment
 * supplies. Each test writes through the same entry points the screens use (UserBus, the
 * application setters, KeyValueBus, BBSDBBus, the push receiver) and reads back through those
 * buses or through raw SQL on LinjinDbHelper's database. Each test uses its own user ids, so
 * stored rows from one test do not match another test's queries. The configuration singleton
 * survives between tests, so logOut runs after each one.
 */
package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellelor.app.cookbook.db.VelleLorDatabaseOperater;
import com.vellelor.app.cookbook.utlis.DESUtils;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.NotifyBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.broadcast.BaiduPushMessageReceiver;
import com.belvanex.app.linjin.bus.BaseBus;
import com.belvanex.app.linjin.bus.KeyValueBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.config.LinjinConfigurationReader;
import com.belvanex.app.linjin.db.LinjinDbHelper;
import com.belvanex.app.linjin.db.NotifyDbHelper;
import com.belvanex.app.linjin.service.bbs.BBSDBBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local storage rules: the logged-in user, password and cells in linjin.db, key/values, BBS drafts, push merging. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreRulesTest {

    /**
     * The cast only holds while the manifest names LinjinApplication as the application class; any
     * other class makes every test fail here with a ClassCastException.
     */
    private static LinjinApplication app() {
        return (LinjinApplication) RuntimeEnvironment.getApplication();
    }

    /** The configuration outlives the test's application: leave it logged out for the next test. */
    @After
    public void logOut() {
        // JUnit runs this after every test, whether the test passed or failed, so the next test
        // starts with no user in the configuration.
        app().logout(0);
    }

    private static LoginBo loginReply(long id, String phone, String groups) throws Exception {
        // Builds the JSON by string concatenation, so phone must not contain a quote and groups
        // must already be a JSON array literal. For id 8101 the reply carries nickname "n8101" and
        // token "tk8101", and every reply carries balance 8.5.
        return (LoginBo) LoginBo.LOGINUSER_CREATOR.createFromJSONObject(new JSONObject("{\"id\":" + id
                + ",\"phone\":\"" + phone + "\",\"nickname\":\"n" + id + "\",\"token\":\"tk" + id + "\",\"balance\":8.5,"
                + "\"groups\":" + groups + "}"));
    }

    /** Stores a login reply as UserBus.login does after a successful reply. */
    private static LoginBo storeLogin(Context context, LoginBo loginBo, String password) {
        // The password must be set before changeLoginUserBo writes the row; the later assertions
        // read it back from the user_password column in encrypted form.
        loginBo.userBo.setPassword(password);
        UserBus.changeLoginUserBo(context, loginBo.userBo);
        // Cells are stored under the user's id, so two accounts keep separate cell lists.
        UserBus.changeGroupList(context, loginBo.userBo.getId(), loginBo.groups);
        return loginBo;
    }

    private static String storedPassword(Context context, final long userId) {
        // Reads the raw column straight from the database and skips the user object's own
        // decryption, so the test sees exactly what is on disk.
        return (String) LinjinDbHelper.getInstance().doPubOperate(context,
                new VelleLorDatabaseOperater.SicentDatabaseOperaterIFace() {
                    public Object dealSql(SQLiteDatabase db) {
                        Cursor c = db.rawQuery("select user_password from TB_USER where user_id=?",
                                new String[] {String.valueOf(userId)});
                        // moveToFirst is false when no row has that user_id, so an unknown user
                        // yields null instead of a cursor exception.
                        String value = c.moveToFirst() ? c.getString(0) : null;
                        // The cursor is closed before the value is returned, so every query
                        // releases it.
                        c.close();
                        return value;
                    }
                });
    }

    private static List<Long> ids(List<GroupBo> cells) {
        // Ids are collected in list order, so comparing the result with Arrays.asList checks the
        // stored order as well as the members.
        List<Long> ids = new ArrayList<Long>();
        for (GroupBo cell : cells) {
            ids.add(cell.getId());
        }
        return ids;
    }

    @Test
    public void userBus_keepsOneCurrentUserWithEncryptedPasswordAndPerUserCells() throws Exception {
        LinjinApplication app = app();
        // The second group carries "front":true, so it is expected to become the user's default
        // cell even though it is listed last.
        LoginBo a = storeLogin(app, loginReply(8101, "13810000011",
                "[{\"id\":201,\"name\":\"东苑\"},{\"id\":202,\"name\":\"西苑\",\"front\":true}]"), "pa55word");

        assertEquals(8101, UserBus.getLoginUserBo(app).getId());
        assertEquals("13810000011", UserBus.getLoginUserBo(app).getPhone());
        assertEquals("tk8101", UserBus.getLoginUserBo(app).getToken());
        assertEquals(8.5, UserBus.getLoginUserBo(app).getBalance(), 0.001);
        String stored = storedPassword(app, 8101);
        // The stored value must differ from the clear text, while DESUtils with the key pair below
        // turns it back into "pa55word".
        assertNotEquals("the password is not stored in clear", "pa55word", stored);
        assertEquals("pa55word", DESUtils.decryptDES(stored, "salt#&@!".getBytes(), "wy$@tere"));
        // (reading it back through getLoginUserBo().getPassword() fails: LinjinUserBo decrypts with another key)

        assertEquals(Arrays.asList(201L, 202L), ids(UserBus.getCellList(app, 8101)));
        // The default cell is the one whose reply carried front:true, which is 202 and not the
        // first cell, 201.
        assertEquals(202, UserBus.getDefalutCellBo(app, 8101).getId());

        // a second account becomes the only current one; the first stays remembered for the login screen
        Thread.sleep(3);
        // The short pause above puts this login at a later time than the first. The most recent
        // login is then both the current user and the user that getUnLoginUserBo returns.
        storeLogin(app, loginReply(8102, "13810000012", "[{\"id\":301,\"name\":\"南苑\"}]"), "other1");
        assertEquals(8102, UserBus.getLoginUserBo(app).getId());
        assertEquals(8102, UserBus.getUnLoginUserBo(app).getId());
        // Two different user ids give two remembered rows. Logging in again as the second account
        // does not remove the first.
        assertEquals(2, UserBus.getLoginedUserList(app).size());
        // 8102's only cell has no front flag, so no default cell exists for that user.
        assertNull("a cell list without a front cell has no default", UserBus.getDefalutCellBo(app, 8102));
        assertEquals(Arrays.asList(301L), ids(UserBus.getCellList(app, 8102)));

        // logging in again updates the row instead of adding one
        Thread.sleep(3);
        // This reuses the first reply object with id 8101, so the existing row is rewritten: the
        // count stays at 2 and only the encrypted password changes.
        storeLogin(app, a, "newpass");
        assertEquals(8101, UserBus.getLoginUserBo(app).getId());
        assertEquals(2, UserBus.getLoginedUserList(app).size());
        assertEquals("newpass", DESUtils.decryptDES(storedPassword(app, 8101), "salt#&@!".getBytes(), "wy$@tere"));

        // choosing a cell: one default per user, a known cell is updated in place, a new one is added
        app.setCurrentUser(a.userBo);
        // Choosing cell 201 moves the default flag from 202 to 201; both cells are already known,
        // so the list keeps two entries.
        app.setCurrentCell(a.groups.get(0));
        assertEquals(201, UserBus.getDefalutCellBo(app, 8101).getId());
        assertEquals(2, UserBus.getCellList(app, 8101).size());
        GroupBo joined = (GroupBo) new BaseEntityJsonCreator<GroupBo>(GroupBo.class)
                .createFromJSONObject(new JSONObject("{\"id\":203,\"name\":\"北苑\"}"));
        // Cell 203 is not in 8101's list, so it is appended and becomes the default. It is also
        // written to the CELLID key, while 8102's list stays [301].
        app.setCurrentCell(joined);
        assertEquals(203, UserBus.getDefalutCellBo(app, 8101).getId());
        assertEquals(Arrays.asList(201L, 202L, 203L), ids(UserBus.getCellList(app, 8101)));
        assertEquals(203, KeyValueBus.getVarId(app, KeyValueBus.IDType.CELLID));
        assertEquals(Arrays.asList(301L), ids(UserBus.getCellList(app, 8102)));

        // an empty reply list keeps the stored cells; replacing the list clears them
        UserBus.changeGroupList(app, 8101, new ArrayList<GroupBo>());
        // An empty reply list leaves the three stored cells in place; only changeCellList with
        // null empties the list.
        assertEquals(3, UserBus.getCellList(app, 8101).size());
        UserBus.changeCellList(app, 8101, null);
        assertTrue(UserBus.getCellList(app, 8101).isEmpty());

        // balance and default address are kept with the user
        app.setCurrentBalance(20.25);
        // Builds the address with the same JSON creator the app uses, so the isDefault and
        // detailedAddress fields go through the normal parsing.
        DispatchAddressBo address = (DispatchAddressBo) new BaseEntityJsonCreator<DispatchAddressBo>(
                DispatchAddressBo.class).createFromJSONObject(new JSONObject(
                        "{\"id\":55,\"username\":\"林\",\"phone\":\"13810000011\",\"detailedAddress\":\"5栋\",\"isDefault\":true}"));
        // The address and the balance set above are written to the stored user row, and are read
        // back from there rather than from the in-memory object.
        app.setCurrentDefaultAddress(address);
        assertEquals(20.25, UserBus.getLoginUserBo(app).getBalance(), 0.001);
        assertEquals(55, UserBus.getLoginUserBo(app).getDefaultAddress().getId());
        assertEquals("5栋", UserBus.getLoginUserBo(app).getDefaultAddress().getDetailedAddress());
        // A null address removes the stored default address instead of keeping the old one.
        app.setCurrentDefaultAddress(null);
        assertNull(UserBus.getLoginUserBo(app).getDefaultAddress());
    }

    @Test
    public void logout_clearsCurrentUserCellAndCredentials() throws Exception {
        LinjinApplication app = app();
        // A single cell with front:true, so getDefalutCellBo below returns it (211).
        LoginBo a = storeLogin(app, loginReply(8111, "13810000021", "[{\"id\":211,\"front\":true}]"), "pw8111");
        app.setCurrentUser(a.userBo);
        // Making the default cell current also updates the configuration, so getCellId reads 211
        // before logout.
        app.setCurrentCell(UserBus.getDefalutCellBo(app, 8111));
        assertEquals(211, LinjinConfigurationFactory.getSetting(app).getCellId());

        // logout clears the in-memory user and cell, the login flag of the stored row, and the
        // user id, token and cell id in the configuration.
        app.logout(3);
        assertNull(app.getCurrentUser());
        assertNull(app.getCurrentCell());
        assertNull(UserBus.getLoginUserBo(app));
        // The stored user row is kept so the login screen can still offer that account.
        assertEquals(8111, UserBus.getUnLoginUserBo(app).getId());
        LinjinConfigurationReader setting = LinjinConfigurationFactory.getSetting(app);
        assertEquals(0, setting.getUserId());
        assertEquals("", setting.getToken());
        assertEquals(0, setting.getCellId());
        // With no user id or token left, no request header is built for queryuserinfo.
        assertNull(BaseBus.getHeader(app, 2, "queryuserinfo"));
        // a fresh start reads the same logged-out state back
        LinjinConfigurationReader restarted = new LinjinConfigurationReader(app);
        assertEquals(0, restarted.getUserId());
        assertEquals(0, restarted.getCellId());
        assertEquals("", restarted.getToken());
    }

    @Test
    public void keyValueBus_upsertsByKeyAndKeepsIdsAndTokenAcrossRestart() {
        LinjinApplication app = app();
        // An absent key returns the caller's default value.
        assertEquals("dflt", KeyValueBus.getValue(app, "shared_param_voice", "dflt"));
        KeyValueBus.setItem(app, new KeyValueBus.KeyValueItem("shared_param_voice", "0"));
        // The second setItem with the same key replaces the value; the direct table query below
        // confirms that a single row remains for the key.
        KeyValueBus.setItem(app, new KeyValueBus.KeyValueItem("shared_param_voice", "1"));
        assertEquals("1", KeyValueBus.getValue(app, "shared_param_voice", "dflt"));
        assertEquals(1, LinjinDbHelper.getInstance().list(app, "TB_KEY_VALUE", null, "c_key=?",
                new String[] {"shared_param_voice"}, null, KeyValueBus.KeyValueItem.class).size());

        // No cell id has been saved yet in this test, so CELLID reads 0.
        assertEquals(0, KeyValueBus.getVarId(app, KeyValueBus.IDType.CELLID));
        KeyValueBus.saveVarId(app, 8121, KeyValueBus.IDType.USERID);
        KeyValueBus.saveVarId(app, 221, KeyValueBus.IDType.CELLID);
        // A later save for the same IDType overwrites the earlier one, so CELLID ends at 222.
        KeyValueBus.saveVarId(app, 222, KeyValueBus.IDType.CELLID);
        assertEquals(8121, KeyValueBus.getVarId(app, KeyValueBus.IDType.USERID));
        assertEquals(222, KeyValueBus.getVarId(app, KeyValueBus.IDType.CELLID));
        // The user id is kept as text under the key "shared_param_userId", so the plain key/value
        // lookup sees "8121".
        assertEquals("8121", KeyValueBus.getValue(app, "shared_param_userId", null));

        // the configuration a restart builds takes the user, token and cell the app saved
        LinjinConfigurationFactory.getSetting(app).changeUser(app, 8122, "tk8122");
        LinjinConfigurationFactory.getSetting(app).changeCell(app, 223);
        LinjinConfigurationReader restarted = new LinjinConfigurationReader(app);
        assertEquals(8122, restarted.getUserId());
        assertEquals("tk8122", restarted.getToken());
        assertEquals(223, restarted.getCellId());
    }

    @Test
    public void bbsDraft_holdWaitingFailSuccessAsTheDraftBoxAndSenderDoThem() throws Exception {
        LinjinApplication app = app();
        long user = 8131;
        List<BBSCommentImageDBBo> imgs = new ArrayList<BBSCommentImageDBBo>(Arrays.asList(
                new BBSCommentImageDBBo("/sdcard/a.jpg"), new BBSCommentImageDBBo("/sdcard/b.jpg")));
        // A draft in HOLD state for cell 231 and user 8131, with subject "停车", its content, and
        // two image paths.
        BBSUploadTopicBo draft = new BBSUploadTopicBo(CommentStateEnum.HOLD, 231, 0, null, user, "东苑", 1,
                "停车", "车位怎么分", 0, imgs);
        // addComment returns the row id, and a positive id marks a new insert.
        long row = BBSDBBus.addComment(app, draft.getCommentDBBo());
        assertTrue(row > 0);

        // the held draft comes back with its text, row id and waiting images
        BBSUploadTopicBo held = (BBSUploadTopicBo) BBSDBBus.getHoldComment(app, user);
        // The held draft carries its row id (dbId), so a later save of this object targets the
        // same row.
        assertEquals(row, held.dbId);
        assertEquals(CommentStateEnum.HOLD, held.status);
        assertEquals("停车", held.subject);
        assertEquals("车位怎么分", held.content);
        assertEquals(231, held.cellId);
        // A new row gets its own middle id, which is expected not to begin with a JSON brace.
        assertFalse("a fresh row gets its own middle id, not the content", held.middleId.startsWith("{"));
        assertEquals(2, held.imgs.size());
        // Images come back as WAITING even though they were built with only a file path.
        assertEquals(CommentStateEnum.WAITING, held.imgs.get(0).state);

        // saving the restored draft again rewrites the same row and reconciles images by path
        held.content = "车位按号分";
        // The image rows return in no fixed order, so the test finds a.jpg by path before removing
        // it.
        held.imgs.remove(held.imgs.get(0).filePath.equals("/sdcard/a.jpg") ? 0 : 1); // rows come in no set order
        held.imgs.add(new BBSCommentImageDBBo("/sdcard/c.jpg"));
        // Saving the restored draft returns the same row id and leaves the count at 1, so it is an
        // update and not a new draft.
        assertEquals(row, BBSDBBus.addComment(app, held.getCommentDBBo()));
        assertEquals(1, BBSDBBus.listCommentCount(app, user));
        BBSCommentDBBo saved = BBSDBBus.getCommentDBBo(app, row);
        // The middle id survives the rewrite, so lookups by middle id keep working across saves.
        assertEquals(held.middleId, saved.middleId);
        assertTrue(saved.content.contains("车位按号分"));
        List<String> paths = new ArrayList<String>();
        for (BBSCommentImageDBBo img : saved.imgs) {
            paths.add(img.filePath);
        }
        java.util.Collections.sort(paths);
        // Images are matched by path: a.jpg is dropped, b.jpg is kept and c.jpg is added. The
        // paths are sorted because row order is not fixed.
        assertEquals(Arrays.asList("/sdcard/b.jpg", "/sdcard/c.jpg"), paths);

        // sending: WAITING, one image sent, one failed, so the comment fails and is no longer held
        held.status = CommentStateEnum.WAITING;
        // Saving with status WAITING marks the draft as being sent, which is the state the sender
        // works from.
        BBSDBBus.addComment(app, held.getCommentDBBo());
        // A sent image keeps its upload URL and server image id (91), and the retry below expects
        // both to be kept.
        BBSDBBus.changeCommentImage(app, CommentStateEnum.SUCCESS, row, "/sdcard/c.jpg", "http://x/c.jpg", 91);
        BBSDBBus.changeCommentImage(app, CommentStateEnum.FAIL, row, "/sdcard/b.jpg", null, 0);
        BBSDBBus.changeComment(app, row, CommentStateEnum.FAIL);
        assertEquals(CommentStateEnum.FAIL, BBSDBBus.getCommentDBBo(app, saved.middleId).status);
        // A comment in FAIL state is not returned as the user's held draft.
        assertNull(BBSDBBus.getHoldComment(app, user));

        // a retry puts the failed image back to WAITING and keeps the sent one
        BBSCommentDBBo retry = BBSDBBus.getCommentDBBo(app, row);
        // A retry starts from the stored failed comment, moved back to WAITING.
        retry.status = CommentStateEnum.WAITING;
        // Re-adding the comment as WAITING resets b.jpg from FAIL to WAITING and leaves c.jpg
        // SUCCESS, so only the failed image is sent again.
        BBSDBBus.addComment(app, retry);
        for (BBSCommentImageDBBo img : BBSDBBus.getDBCommentImageList(app, row)) {
            if (img.filePath.equals("/sdcard/b.jpg")) {
                assertEquals(CommentStateEnum.WAITING, img.state);
            } else {
                assertEquals(CommentStateEnum.SUCCESS, img.state);
                assertEquals("http://x/c.jpg", img.uploadPath);
                assertEquals(91, img.imageId);
            }
        }
        // an image whose file is gone is dropped
        BBSDBBus.changeCommentImage(app, CommentStateEnum.NOTEXITS, row, "/sdcard/b.jpg", null, 0);
        // NOTEXITS deletes the image row instead of storing a state: two images minus b.jpg leaves
        // 1.
        assertEquals(1, BBSDBBus.getDBCommentImageList(app, row).size());

        // success removes the comment and its images
        BBSDBBus.changeComment(app, row, CommentStateEnum.SUCCESS);
        // SUCCESS deletes the comment row and its image rows, so both lookups come back empty.
        assertNull(BBSDBBus.getCommentDBBo(app, row));
        assertTrue(BBSDBBus.getDBCommentImageList(app, row).isEmpty());

        // clearing held drafts leaves this user's failed ones and other users' drafts
        long hold = BBSDBBus.addComment(app, new BBSUploadTopicBo(CommentStateEnum.HOLD, 231, 0, null, user, "",
                1, "a", "b", 0, null).getCommentDBBo());
        // A FAIL draft for the same user; deleteHoldComment must leave it in place.
        long failed = BBSDBBus.addComment(app, new BBSUploadTopicBo(CommentStateEnum.FAIL, 231, 0, null, user, "",
                1, "c", "d", 0, null).getCommentDBBo());
        // A HOLD draft of user 8132; it is outside the delete because of its user id.
        long othersHold = BBSDBBus.addComment(app, new BBSUploadTopicBo(CommentStateEnum.HOLD, 231, 0, null, 8132,
                "", 1, "e", "f", 0, null).getCommentDBBo());
        // Deletes only this user's drafts in HOLD state.
        BBSDBBus.deleteHoldComment(app, user);
        assertNull(BBSDBBus.getCommentDBBo(app, hold));
        // After the delete, the user's only remaining comment is the failed one, so it is first in
        // the list and the count is 1.
        assertEquals(failed, BBSDBBus.listComments(app, user).get(0).id);
        assertEquals(1, BBSDBBus.listCommentCount(app, user));
        assertEquals(othersHold, BBSDBBus.getHoldComment(app, 8132).dbId);
    }

    @Test
    public void pushes_mergeByCountedStoredNotificationsPerUserAndType() throws Exception {
        LinjinApplication app = app();
        // An empty groups array gives this user no cells, which is enough for receiving pushes.
        LoginBo a = storeLogin(app, loginReply(8141, "13810000041", "[]"), "pw8141");
        app.setCurrentUser(a.userBo);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BaiduPushMessageReceiver receiver = new BaiduPushMessageReceiver();
        // The data field is a JSON object encoded as a string inside the push JSON, hence the
        // escaped quotes.
        String bbsPush = "{\"userId\":8141,\"notiType\":2,\"title\":\"新回复\",\"summary\":\"有人回复了你\","
                + "\"data\":\"{\\\"topicId\\\":5,\\\"postId\\\":6}\"}";

        // A first push of type 2 for the current user shows its own title under notification id
        // 222.
        receiver.onMessage(app, bbsPush, null);
        assertEquals("新回复", title(nm, 222));
        receiver.onMessage(app, bbsPush, null);
        receiver.onMessage(app, bbsPush, null);
        // Three pushes of the same user and type share one notification, and its title becomes the
        // counted BBS title formatted with "3".
        assertEquals(app.getString(R.string.msg_notification_bbs_title, "3"), title(nm, 222));
        // getNotifyInfo returns an array of {count, stored NotifyBo}; here the count is 3 and the
        // stored item carries the notification id 222.
        Object[] info = NotifyDbHelper.getInstance().getNotifyInfo(app, 8141, 2);
        assertEquals(3, info[0]);
        assertEquals(222, ((NotifyBo) info[1]).uuid);

        // a message push is counted apart from the BBS ones
        receiver.onMessage(app, "{\"userId\":8141,\"notiType\":1,\"title\":\"通知\",\"summary\":\"停水\","
                + "\"data\":\"{\\\"messageId\\\":9,\\\"scope\\\":1}\"}", null);
        // Type 1 pushes use notification id 111 and keep their own count, starting at 1, apart
        // from type 2.
        assertEquals("通知", title(nm, 111));
        assertEquals(1, NotifyDbHelper.getInstance().getNotifyInfo(app, 8141, 1)[0]);

        // another user's push and a push while the BBS switch is off are neither shown nor counted
        receiver.onMessage(app, bbsPush.replace("8141", "8142"), null);
        // The push is addressed to 8142 while 8141 is current, so nothing is stored for 8142.
        assertEquals(0, NotifyDbHelper.getInstance().getNotifyInfo(app, 8142, 2)[0]);
        // With shared_param_bbs set to "0", a BBS push is ignored, so the type 2 count stays at 3.
        KeyValueBus.setItem(app, new KeyValueBus.KeyValueItem("shared_param_bbs", "0"));
        receiver.onMessage(app, bbsPush, null);
        assertEquals(3, NotifyDbHelper.getInstance().getNotifyInfo(app, 8141, 2)[0]);
        // The switch is set back to "1" so the final push below can be shown again.
        KeyValueBus.setItem(app, new KeyValueBus.KeyValueItem("shared_param_bbs", "1"));

        // opening the notification (as the main screen does) clears its count; the next one starts over
        NotifyDbHelper.getInstance().deleteNotifys(app, 8141, 222);
        // deleteNotifys for id 222 clears only the type 2 count; the type 1 count stays at 1.
        assertEquals(0, NotifyDbHelper.getInstance().getNotifyInfo(app, 8141, 2)[0]);
        assertEquals(1, NotifyDbHelper.getInstance().getNotifyInfo(app, 8141, 1)[0]);
        receiver.onMessage(app, bbsPush, null);
        // The count starts again at 1, so the notification shows the push's own title instead of
        // the counted title.
        assertEquals("新回复", title(nm, 222));
    }

    private static String title(NotificationManager nm, int id) {
        // getNotification returns null when no notification with that id was posted, which gives a
        // null title.
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
