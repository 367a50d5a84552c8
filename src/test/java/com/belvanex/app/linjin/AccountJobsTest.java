/*
 * Drives each account job through the app's screens under Robolectric, starting from the launcher
 * or from a screen built directly, while the local server reached through AppDriver answers the
 * app's requests. The harness also posts to that server directly to set up accounts and to check
 * what the app changed there. The shared static helpers type into fields, click and read the
 * resulting toast, follow newly started screens, and wait through AppDriver.idleUntil, so every
 * wait is a bounded poll rather than an immediate failure. AccountRulesTest reuses these helpers
 * through static imports. Each test uses its own phone numbers, so the tests don't share accounts
 * on the server.
 */
package com.belvanex.app.linjin;

import static com.belvanex.app.linjin.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.belvanex.app.linjin.bo.CityBo;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.db.LinjinDbHelper;
import com.belvanex.app.linjin.db.LinjinSQLLiteOpenHelper;
import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.setting.ChangePasswordActivity;
import com.belvanex.app.linjin.ui.setting.ChangeSecretPhoneActivity;
import com.belvanex.app.linjin.ui.setting.FindPassword1Activity;
import com.belvanex.app.linjin.ui.setting.FindPassword2Activity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterAccountActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterCheckcodeActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterCityActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterGroupActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterGroupedCellActivity;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.ui.user.register.SearchRegisterGroupActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.vellelor.app.cookbook.utlis.MD5Util;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account jobs J12–J19, each from the app's start as a user does it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Replaces the field's whole text, so typing into the same field again overwrites it rather
     * than appending, which the refusal tests rely on when they retype a password.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String clickForToast(Activity screen, int id) {
        // Earlier toasts are cleared first; otherwise a toast left over from a previous click
        // would end the wait at once and be returned as this click's answer.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        // Polls until some toast appears; if none shows within the 15 s limit, the method returns
        // null instead of failing.
        AppDriver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static LinjinApplication app() {
        return (LinjinApplication) AppDriver.app();
    }

    /** Waits for the screen the given one starts. */
    static Activity follow(Activity from) {
        // A one-slot array, because the lambda cannot assign a local variable; it carries out
        // whichever screen the last poll found.
        Activity[] shown = new Activity[1];
        // AppDriver.next looks first at screens started by this activity and then at those started
        // through the application, so a logout screen started from elsewhere is found too; the
        // result is null after the time limit.
        AppDriver.idleUntil(() -> (shown[0] = AppDriver.next(from)) != null);
        return shown[0];
    }

    /** The stand-in's answer code to a login with this phone and password. */
    static int serverLogin(String phone, String password) throws Exception {
        // Posts straight to the server, not through the app, and hashes the password with
        // MD5Util.MD5 the same way AppDriver.register sends it; the tests read code 0 as accepted
        // and 1 as refused.
        String reply = AppDriver.post("login", "{\"phone\":\"" + phone + "\",\"password\":\"" + MD5Util.MD5(password) + "\"}");
        return com.alibaba.fastjson.JSON.parseObject(reply).getIntValue("code");
    }

    /** The cities that the start imported from assets/citys.xls, once the import has run. */
    static List<CityBo> importedCities() {
        List<CityBo>[] cities = new List[1];
        // Opens a new helper on each poll and waits until the table holds exactly 52 cities; if it
        // never reaches that count, the last list read is returned once the time limit passes.
        AppDriver.idleUntil(() -> (cities[0] = LinjinDbHelper.queryAll(
                new LinjinSQLLiteOpenHelper(app()).getReadableDatabase())).size() == 52);
        return cities[0];
    }

    /** A registration carried up to its operation code, as RegisterCheckcodeActivity hands it on. */
    public static RegisterBo checkedRegistration(String phone, String password) throws Exception {
        // Requests a code with the same body that AppDriver.register sends, then answers it with
        // the code that the server's test route reports.
        AppDriver.post("getcode", "{\"phone\":\"" + phone + "\",\"type\":2}");
        String reply = AppDriver.post("validateMobileCode", "{\"phone\":\"" + phone + "\",\"code\":\""
                + AppDriver.smsCode(phone) + "\"}");
        RegisterBo regBo = new RegisterBo();
        regBo.setPhone(phone);
        // The operation code is read from data.operationCode of the validation reply; it is the
        // same value that AppDriver.register sends as operateCode.
        regBo.setOperationCode(com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("data").getString("operationCode"));
        regBo.setPsw(password);
        // The city is fixed to 成都, which the city searches in j18 look for.
        regBo.setCity("成都");
        return regBo;
    }

    @Test
    public void j12_loginElsewhereLogsOutToLoginScreen() throws Exception {
        // The app logs in first and holds its own session.
        Activity main = AppDriver.registerAndLogin("13850000012", "abc123");
        // A second login made directly against the server for the same account; the test expects
        // this to invalidate the app's session, so the app's next request is refused.
        assertEquals(0, serverLogin("13850000012", "abc123"));

        // Opens the change-password screen straight from main, instead of going through the
        // settings tab as j16 does.
        ActivityBuilder.toChangePwdView(main, false);
        Activity change = AppDriver.next(main);
        type(change, R.id.oldpwd_text, "abc123");
        type(change, R.id.newpwd_text, "xyz789");
        type(change, R.id.newpwd_confirm_text, "xyz789");
        // Submitting is the app's first request after the second login, so the refusal arrives as
        // this toast.
        assertEquals("您的账号已在其他设备登录", clickForToast(change, R.id.submit_btn));
        // The app then starts the login screen on its own in reaction to the reply, not as a
        // result of the click, so follow waits for it.
        Activity login = follow(main);

        assertEquals(LoginActivity.class, login.getClass());
        // Only the presence of this extra is checked, not its value.
        assertTrue(login.getIntent().hasExtra("param_unlogin_type"));
        assertNull(app().getCurrentUser());
        assertNull(UserBus.getLoginUserBo(app()));
        // Both screens the user had open are expected to be closing, leaving only the login
        // screen.
        assertTrue(main.isFinishing() && change.isFinishing());
        // The refused change left the password as it was, so the old one still logs in.
        assertEquals(0, serverLogin("13850000012", "abc123"));
    }

    @Test
    public void j18_oldStepByStepRegistrationScreens() throws Exception {
        // Started once, so that the server and the city import are running before the screens are
        // built directly.
        AppDriver.launch();
        RegisterBo newUser = checkedRegistration("13850001818", "abc123");
        // Waits for the imported cities, because the city search reads them from the database.
        importedCities();
        // Built directly rather than reached by taps, carrying the checked registration and an
        // operation_key extra of 6.
        Activity cityStep = Robolectric.buildActivity(RegisterCityActivity.class, new Intent(app(),
                RegisterCityActivity.class).putExtra("register_bo", newUser).putExtra("operation_key", 6)).setup().get();
        type(cityStep, R.id.register_query_edittext, "成都");
        cityStep.findViewById(R.id.register_query_button).performClick();
        ListView cities = (ListView) cityStep.findViewById(R.id.register_msglist);
        // The search runs in the background; this waits until exactly one city is listed.
        AppDriver.idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 1);
        // Tapping the only row moves on to the group step.
        cities.performItemClick(null, 0, 0);
        Activity groupStep = AppDriver.next(cityStep);
        EditText search = (EditText) groupStep.findViewById(R.id.registergroup_query_edittext);
        search.setText("成都");
        // The group search is triggered from the keyboard's search action rather than from a
        // button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView groups = ((LinjinListView) groupStep.findViewById(R.id.linjinlist)).getListView();
        // getCount includes the list's header and footer rows, so three found groups means
        // getCount equals headers + 3 + footers.
        AppDriver.idleUntil(() -> groups.getCount() == groups.getHeaderViewsCount() + 3 + groups.getFooterViewsCount());
        // Picks the third found group, at index headers + 2, which the test expects to be 天府新城.
        groups.performItemClick(null, groups.getHeaderViewsCount() + 2, 0);
        groupStep.findViewById(R.id.submit1).performClick();
        // Binding is done once the group screen finishes; only then is the current cell read.
        AppDriver.idleUntil(groupStep::isFinishing);
        assertEquals("天府新城", app().getCurrentCell().getName());
        // A fresh server login reports the account's groups, which shows that the binding reached
        // the server and was not only stored in the app.
        String login = AppDriver.post("login", "{\"phone\":\"13850001818\",\"password\":\"" + MD5Util.MD5("abc123") + "\"}");
        assertEquals("天府新城", com.alibaba.fastjson.JSON.parseObject(login).getJSONObject("data")
                .getJSONArray("groups").getJSONObject(0).getString("name"));

        // A second account goes through the other branches: no city found, skipping, and then the
        // standalone group screen.
        RegisterBo regBo = checkedRegistration("13850000018", "abc123");
        Activity city = Robolectric.buildActivity(RegisterCityActivity.class,
                new Intent(app(), RegisterCityActivity.class).putExtra("register_bo", regBo)).setup().get();
        type(city, R.id.register_query_edittext, "xyz");
        city.findViewById(R.id.register_query_button).performClick();
        // Letters that match no city bring up the nothing-found view.
        AppDriver.idleUntil(() -> city.findViewById(R.id.register_city_search_nothing).getVisibility() == View.VISIBLE);
        // Skipping from the nothing-found view registers the account without a cell.
        assertEquals("注册成功", clickForToast(city, R.id.register_city_skip_register));
        assertEquals("13850000018", app().getCurrentUser().getPhone());
        // No cell was bound, so the current cell stays null.
        assertNull(app().getCurrentCell());

        // The group screen is opened with the same registration, for a user who now exists but has
        // no cell.
        Activity group = Robolectric.buildActivity(RegisterGroupActivity.class,
                new Intent(app(), RegisterGroupActivity.class).putExtra("register_bo", regBo)).setup().get();
        EditText query = (EditText) group.findViewById(R.id.registergroup_query_edittext);
        View nothing = group.findViewById(R.id.register_group_search_nothing);
        query.setText("没有这个小区");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match shows the empty view.
        AppDriver.idleUntil(() -> nothing.getVisibility() == View.VISIBLE);
        query.setText("锦江");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A later query that matches hides the empty view again and shows the list, so the screen
        // switches in both directions.
        AppDriver.idleUntil(() -> nothing.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, group.findViewById(R.id.linjinlist).getVisibility());

        // picking a found cell and binding it makes it the current cell, as the user has none
        android.widget.ListView found = ((com.belvanex.app.linjin.ui.view.LinjinListView) group.findViewById(R.id.linjinlist)).getListView();
        // The first row after any headers, which is the first found cell.
        found.performItemClick(null, found.getHeaderViewsCount(), 0);
        group.findViewById(R.id.submit1).performClick();
        AppDriver.idleUntil(group::isFinishing);
        assertEquals("锦江花园", app().getCurrentCell().getName());
        // The account still logs in after the binding.
        assertEquals(0, serverLogin("13850000018", "abc123"));

        // A group built by hand with id 101, the same id that AppDriver.register binds to, so that
        // the selected-group screen can be opened directly.
        SearchGroupBo picked = new SearchGroupBo();
        picked.setId(101);
        picked.setName("锦江花园");
        ActivityBuilder.toRegisterGroupSelectedView(group, picked, 1);
        Activity grouped = AppDriver.next(group);
        assertEquals(RegisterGroupedCellActivity.class, grouped.getClass());
        // The selected-group screen shows the name of the picked group.
        assertEquals("锦江花园", text(grouped, R.id.register_group_content));
    }

    @Test
    public void j13_logInWithPhoneAndPassword() throws Exception {
        // The account exists only on the server and nobody has logged in on the app, so launch
        // ends on the login screen.
        AppDriver.register("13850000013", "abc123");
        Activity login = AppDriver.launch();
        assertEquals(LoginActivity.class, login.getClass());

        // The checks run in order: an empty phone is refused before the password is looked at,
        // then an empty password, then the server's refusal of a wrong one.
        assertEquals("请输入手机号", clickForToast(login, R.id.login_btn));
        type(login, R.id.phone_text, "13850000013");
        assertEquals("请输入密码", clickForToast(login, R.id.login_btn));
        type(login, R.id.password_text, "wrong1");
        assertEquals("手机号或密码错误", clickForToast(login, R.id.login_btn));
        // A refused login starts no screen.
        assertNull(AppDriver.next(login));

        type(login, R.id.password_text, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        Activity[] shown = new Activity[1];
        // The same wait as follow, written out in full.
        AppDriver.idleUntil(() -> (shown[0] = AppDriver.next(login)) != null);
        assertEquals(MainNeoActivity.class, shown[0].getClass());
        assertEquals("13850000013", app().getCurrentUser().getPhone());
        // The cell comes from the registration in AppDriver, which binds group 101.
        assertEquals("锦江花园", app().getCurrentCell().getName());
    }

    @Test
    public void j14_registerWithSmsCodePasswordAndCell() throws Exception {
        Activity login = AppDriver.launch();
        login.findViewById(R.id.register_text).performClick();
        Activity checkcode = AppDriver.next(login);
        assertEquals(RegisterCheckcodeActivity.class, checkcode.getClass());
        // The send button stays disabled until a phone number is typed.
        assertFalse(checkcode.findViewById(R.id.register1_check_btn).isEnabled());
        type(checkcode, R.id.register1_phone_text, "13850000014");
        assertTrue(checkcode.findViewById(R.id.register1_check_btn).isEnabled());
        assertEquals("验证码已发送，请注意查收", clickForToast(checkcode, R.id.register1_check_btn));
        // The code is read from the server's test route, where the SMS would otherwise deliver it.
        type(checkcode, R.id.checkcode_text, AppDriver.smsCode("13850000014"));
        checkcode.findViewById(R.id.submit_btn).performClick();
        // Validation is a round trip to the server, so the next screen is awaited rather than read
        // at once.
        Activity account = follow(checkcode);
        assertEquals(RegisterAccountActivity.class, account.getClass());

        type(account, R.id.register2_pwd_text, "abc123");
        type(account, R.id.register2_pwd_comfirm_text, "abc123");
        account.findViewById(R.id.submit_btn).performClick();
        // Setting the password opens the cell search immediately, with no wait.
        Activity cells = AppDriver.next(account);
        assertEquals(SearchRegisterGroupActivity.class, cells.getClass());
        GridView hot = (GridView) cells.findViewById(R.id.noScrollgridview);
        // The hot-cells grid fills after a background load.
        AppDriver.idleUntil(() -> hot.getAdapter() != null);
        assertEquals(2, hot.getAdapter().getCount());
        // Taps the second hot cell, passing a freshly built view and position 1; the test expects
        // it to be 青羊小区.
        hot.performItemClick(hot.getAdapter().getView(1, null, hot), 1, 1);
        Activity main = follow(cells);

        assertEquals(MainNeoActivity.class, main.getClass());
        // The registration toast is still the latest one once the main screen is up.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13850000014", app().getCurrentUser().getPhone());
        assertEquals("青羊小区", app().getCurrentCell().getName());
        // The main screen is started with the new user's coupon as its key_ticket extra.
        MyTicketBo coupon = (MyTicketBo) main.getIntent().getSerializableExtra("key_ticket");
        assertEquals("新用户注册礼券", coupon.getCouponName());
        // The server accepts the new account with the password chosen on the account screen.
        assertEquals(0, serverLogin("13850000014", "abc123"));
    }

    @Test
    public void j15_recoverForgottenPassword() throws Exception {
        AppDriver.register("13850000015", "abc123");
        Activity login = AppDriver.launch();
        // The forgotten-password link on the login screen starts step 1.
        login.findViewById(R.id.misspwd_text).performClick();
        Activity step1 = AppDriver.next(login);
        assertEquals(FindPassword1Activity.class, step1.getClass());
        type(step1, R.id.phone_text, "13850000015");
        assertEquals("验证码已发送，请注意查收", clickForToast(step1, R.id.check_btn));
        type(step1, R.id.checkcode_text, AppDriver.smsCode("13850000015"));
        step1.findViewById(R.id.submit_btn).performClick();
        Activity step2 = follow(step1);
        assertEquals(FindPassword2Activity.class, step2.getClass());
        // Step 1 is closing once step 2 has opened.
        assertTrue(step1.isFinishing());

        type(step2, R.id.new_pwd_text, "xyz789");
        type(step2, R.id.new_pwd_comfirm_text, "xyz789");
        assertEquals("密码重置成功，请重新登录", clickForToast(step2, R.id.submit_btn));
        assertTrue(step2.isFinishing());
        // Afterwards the new password logs in with code 0 and the old one is refused with code 1.
        assertEquals(0, serverLogin("13850000015", "xyz789"));
        assertEquals(1, serverLogin("13850000015", "abc123"));
    }

    @Test
    public void j16_changePasswordFromSettings() throws Exception {
        Activity main = AppDriver.registerAndLogin("13850000016", "abc123");
        // Goes through the settings tab, as a user would.
        main.findViewById(R.id.rbtn_main_tab_setting).performClick();
        // The settings row exists only after the tab switch has been processed, so it is awaited
        // before the click.
        AppDriver.idleUntil(() -> main.findViewById(R.id.changepwd_layout) != null);
        main.findViewById(R.id.changepwd_layout).performClick();
        Activity change = AppDriver.next(main);
        assertEquals(ChangePasswordActivity.class, change.getClass());

        type(change, R.id.oldpwd_text, "abc123");
        type(change, R.id.newpwd_text, "xyz789");
        type(change, R.id.newpwd_confirm_text, "xyz789");
        assertEquals("密码修改成功", clickForToast(change, R.id.submit_btn));
        // A successful change closes the screen.
        assertTrue(change.isFinishing());
        // The server now accepts the new password.
        assertEquals(0, serverLogin("13850000016", "xyz789"));
        // the saved password is not read back (LinjinUserBo decrypts it with another key): the next login types it
        assertNull(UserBus.getLoginUserBo(app()).getPassword());
    }

    @Test
    public void j17_changeBoundPhone() throws Exception {
        Activity main = AppDriver.registerAndLogin("13850000017", "abc123");
        ActivityBuilder.toChangeSecrectPhoneView(main, false);
        Activity change = AppDriver.next(main);
        assertEquals(ChangeSecretPhoneActivity.class, change.getClass());
        // The bound phone is shown masked: 13850000017 keeps its first three and last four digits,
        // giving 138****0017.
        assertEquals("138****0017", text(change, R.id.phone_text));

        // The new phone is typed into the same field that showed the masked one.
        type(change, R.id.phone_text, "13850001717");
        assertEquals("密保手机修改成功", clickForToast(change, R.id.submit_btn));
        assertTrue(change.isFinishing());
        // The locally saved user carries the new secret phone.
        assertEquals("13850001717", UserBus.getLoginUserBo(app()).getSecretPhone());
        long id = app().getCurrentUser().getId();
        com.belvanex.app.linjin.bo.LoginBo fresh = (com.belvanex.app.linjin.bo.LoginBo)
                UserBus.queryUserInfo(app(), id).getBo();
        // A fresh query of the user's info from the server returns the new phone too, so both the
        // app and the server changed.
        assertEquals("13850001717", fresh.userBo.getSecretPhone());
    }

    @Test
    public void j19_cityImportFromAssets() throws Exception {
        AppDriver.launch();
        // Waits until the import has produced all 52 rows.
        List<CityBo> cities = importedCities();
        assertEquals("北京", cities.get(0).getName());
        // Spot checks of the import: the first row's name and the sort letters of row 31.
        assertEquals("CD", cities.get(31).getSortLetters());

        // An empty RegisterBo is enough to open the city search screen.
        Intent intent = new Intent(app(), RegisterCityActivity.class).putExtra("register_bo", new RegisterBo());
        Activity city = Robolectric.buildActivity(RegisterCityActivity.class, intent).setup().get();
        // The lower-case letters cd are expected to find exactly one city, 成都.
        type(city, R.id.register_query_edittext, "cd");
        city.findViewById(R.id.register_query_button).performClick();
        ListView list = (ListView) city.findViewById(R.id.register_msglist);
        // Waits for any result and then asserts there is exactly one, so extra matches fail the
        // test instead of being waited out.
        AppDriver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("成都", ((CityBo) list.getAdapter().getItem(0)).getName());
    }
}
