/*
 * Covers the refusals and side paths that the account jobs rest on: login history, refusals during
 * registration and password changes, forced logout on a bad session, and two older registration
 * step fragments. The screen-driving helpers come from AccountJobsTest and AppDriver, so each wait
 * is a bounded poll of the main looper. The step fragments are shown through show, which hosts
 * each one in a fresh FragmentActivity. IdentityStep fills in the abstract hooks of the identity
 * step so that the result of its submit can be observed.
 */
package com.belvanex.app.linjin;

import static com.belvanex.app.linjin.AccountJobsTest.app;
import static com.belvanex.app.linjin.AccountJobsTest.clickForToast;
import static com.belvanex.app.linjin.AccountJobsTest.follow;
import static com.belvanex.app.linjin.AccountJobsTest.serverLogin;
import static com.belvanex.app.linjin.AppDriver.text;
import static com.belvanex.app.linjin.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.SearchCityBo;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.SearchRoomBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.setting.FindPassword2Activity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.ui.user.step.StepCheckUserInfoFragment;
import com.belvanex.app.linjin.ui.user.step.StepGroupRoomFragment;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules and error paths that the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void loginHistoryOffersPastAccountsWithoutTheirPasswords() throws Exception {
        // Two accounts log in one after the other, so both are in the saved history, with the
        // later one last.
        AppDriver.registerAndLogin("13850000021", "abc123");
        AppDriver.registerAndLogin("13850000022", "abc456");
        Activity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app(), LoginActivity.class)).setup().get();
        // The login screen fills the phone field asynchronously and shows the account that logged
        // in last.
        AppDriver.idleUntil(() -> text(login, R.id.phone_text).length() > 0);
        assertEquals("13850000022", text(login, R.id.phone_text));

        RecyclerView history = (RecyclerView) login.findViewById(R.id.recycler_view_history);
        // The history list stays hidden until select_img is tapped.
        assertEquals(View.GONE, history.getVisibility());
        login.findViewById(R.id.select_img).performClick();
        // One row for each saved account; the second row holds the earlier account.
        AppDriver.idleUntil(() -> history.getChildCount() == 2);
        // Tapping a row's avatar puts that account's phone into the field and hides the list
        // again.
        history.getChildAt(1).findViewById(R.id.iv_history_user_avatar).performClick();
        assertEquals("13850000021", text(login, R.id.phone_text));
        assertEquals(View.GONE, history.getVisibility());

        // the saved password is not read back (LinjinUserBo decrypts it with another key): the user types it
        assertEquals("", text(login, R.id.password_text));
        // None of the saved accounts yields a password, which is why the password field stays
        // empty.
        for (LinjinUserBo saved : UserBus.getLoginedUserList(app())) {
            assertNull(saved.getPassword());
        }
    }

    @Test
    public void registrationRefusalsAndSkippingTheCell() throws Exception {
        // The phone is registered on the server first, so the app's check refuses it before any
        // code is sent.
        AppDriver.register("13850000023", "abc123");
        Activity login = AppDriver.launch();
        login.findViewById(R.id.register_text).performClick();
        Activity checkcode = AppDriver.next(login);
        type(checkcode, R.id.register1_phone_text, "13850000023");
        assertEquals("该手机号已注册", clickForToast(checkcode, R.id.register1_check_btn));

        type(checkcode, R.id.register1_phone_text, "13850000024");
        clickForToast(checkcode, R.id.register1_check_btn);
        String code = AppDriver.smsCode("13850000024");
        // Picks a code that cannot be the real one: 000000, unless the sent code is 000000, in
        // which case 111111; so the refusal is certain whatever code the server generated.
        type(checkcode, R.id.checkcode_text, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误，请重新输入", clickForToast(checkcode, R.id.submit_btn));
        // The refused code starts no screen.
        assertNull(AppDriver.next(checkcode));
        type(checkcode, R.id.checkcode_text, code);
        checkcode.findViewById(R.id.submit_btn).performClick();
        // The real code is accepted on the same screen after the refusal.
        Activity account = follow(checkcode);

        // A two-character password fails the length rule before the confirmation is compared.
        type(account, R.id.register2_pwd_text, "12");
        assertEquals("密码须为6到20位字母、数字或符号", clickForToast(account, R.id.submit_btn));
        type(account, R.id.register2_pwd_text, "abc123");
        // Six characters pass the length rule, so now the mismatch with the confirmation is what
        // gets refused.
        type(account, R.id.register2_pwd_comfirm_text, "abc124");
        assertEquals("两次输入的密码不一致", clickForToast(account, R.id.submit_btn));
        type(account, R.id.register2_pwd_comfirm_text, "abc123");
        account.findViewById(R.id.submit_btn).performClick();
        Activity cells = AppDriver.next(account);
        // operate_text skips choosing a cell.
        cells.findViewById(R.id.operate_text).performClick();
        Activity main = follow(cells);

        assertEquals(MainNeoActivity.class, main.getClass());
        // Skipping leaves the user without a current cell.
        assertNull(app().getCurrentCell());
        // The coupon extra is still passed, as in the full registration in j14.
        assertEquals("新用户注册礼券", ((MyTicketBo) main.getIntent().getSerializableExtra("key_ticket")).getCouponName());
    }

    @Test
    public void passwordRefusals() throws Exception {
        Activity main = AppDriver.registerAndLogin("13850000025", "abc123");
        ActivityBuilder.toChangePwdView(main, false);
        Activity change = AppDriver.next(main);
        type(change, R.id.oldpwd_text, "abc999");
        type(change, R.id.newpwd_text, "xyz789");
        type(change, R.id.newpwd_confirm_text, "xyz788");
        // The old password is wrong and the confirmation differs, yet the mismatch is what gets
        // reported, so the test expects the mismatch to be checked before the server is asked
        // about the old password.
        assertEquals("两次输入的新密码不一致", clickForToast(change, R.id.submit_btn));
        type(change, R.id.newpwd_confirm_text, "xyz789");
        // With matching new passwords, the server refuses the wrong old password.
        assertEquals("原密码错误", clickForToast(change, R.id.submit_btn));
        // After that refusal the screen stays open and the password is unchanged.
        assertFalse(change.isFinishing());
        assertEquals(0, serverLogin("13850000025", "abc123"));

        // Opens step 1 of password recovery directly from main.
        ActivityBuilder.toFindPwdStep1View(main);
        Activity step1 = AppDriver.next(main);
        type(step1, R.id.phone_text, "13850000026");
        // An unregistered phone is refused when it asks for a code.
        assertEquals("该手机号尚未注册", clickForToast(step1, R.id.check_btn));
        type(step1, R.id.checkcode_text, "123");
        // A code that was never sent is refused at submit.
        assertEquals("验证码错误，请重新输入", clickForToast(step1, R.id.submit_btn));

        // a reset with an operation code that validateMobileCode never issued is refused
        ActivityBuilder.toFindPwdStep2View(step1, "13850000025", "not-issued", 11);
        // Step 2 is opened directly with an operation code that was never issued, and with the
        // value 11 passed as it stands.
        Activity step2 = AppDriver.next(step1);
        assertEquals(FindPassword2Activity.class, step2.getClass());
        type(step2, R.id.new_pwd_text, "xyz789");
        type(step2, R.id.new_pwd_comfirm_text, "xyz789");
        assertEquals("操作码无效，请重新验证手机号", clickForToast(step2, R.id.submit_btn));
        // The refusal sets the screen's result with param_type false; the default of true means a
        // missing extra would fail this assertion.
        assertFalse(shadowOf(step2).getResultIntent().getBooleanExtra("param_type", true));
        // The refused reset leaves the old password in place.
        assertEquals(0, serverLogin("13850000025", "abc123"));
    }

    @Test
    public void expiredOrMissingSessionLogsOutToo() throws Exception {
        // a token the server no longer knows answers "login lost", a request without one "not logged in"
        String[][] cases = {{"13850000027", "0123456789abcdef", "登录已过期，请重新登录"}, {"13850000028", "", "请先登录"}};
        // Each case registers its own phone, so the second case starts from a fresh account.
        for (String[] c : cases) {
            Activity main = AppDriver.registerAndLogin(c[0], "abc123");
            // Overwrites the app's saved token for the current user with the case's token before
            // the next request.
            LinjinConfigurationFactory.getSetting(app()).changeUser(app(), app().getCurrentUser().getId(), c[1]);
            ActivityBuilder.toChangePwdView(main, false);
            Activity change = AppDriver.next(main);
            type(change, R.id.oldpwd_text, "abc123");
            type(change, R.id.newpwd_text, "xyz789");
            type(change, R.id.newpwd_confirm_text, "xyz789");
            // The server's refusal arrives as that case's toast.
            assertEquals(c[2], clickForToast(change, R.id.submit_btn));
            // The app returns to the login screen and clears the current user, just as after the
            // login elsewhere in j12.
            assertEquals(LoginActivity.class, follow(main).getClass());
            assertNull(app().getCurrentUser());
        }
    }

    /** A host for the identity step, as the step screens' activity would subclass it. */
    public static class IdentityStep extends StepCheckUserInfoFragment {
        /**
         * The owner phone as it stood when submit handed over the data; it stays null until then.
         */
        String ownerPhone;

        @Override
        public void dealSubmitData() {
            // Captures currentOwnerPhone, the number put together from the chosen prefix and the
            // typed digits.
            ownerPhone = currentOwnerPhone;
        }

        @Override
        public boolean checkUserInfo() {
            // Returning true lets the submit pass this check.
            return true;
        }

        @Override
        public Object onGetAsyncLoadData(LoadDataAsyncTask task, LoadDataAsyncTask.LoadData loadData) {
            // No background loading is needed here, so null is returned for any load.
            return null;
        }

        @Override
        public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
        }

        @Override
        public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
        }
    }

    static <T extends Fragment> T show(T step, Bundle args) {
        // The arguments are set before the fragment is added, as Android requires.
        step.setArguments(args);
        // Each call builds a new, bare FragmentActivity to host the fragment.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, step).commit();
        // Runs the commit at once, so the fragment's view exists when show returns.
        host.getSupportFragmentManager().executePendingTransactions();
        return step;
    }

    @Test
    public void oldRegistrationStepsWorkWhenStarted() {
        Bundle args = new Bundle();
        // The city passed in is what city_text shows.
        args.putSerializable(StepGroupRoomFragment.PARAM_CITY, new SearchCityBo("四川", "成都"));
        args.putBoolean(StepGroupRoomFragment.PARAM_IS_REGISTER, true);
        StepGroupRoomFragment rooms = show(new StepGroupRoomFragment(), args);
        View view = rooms.getView();
        assertEquals("成都", ((android.widget.TextView) view.findViewById(R.id.city_text)).getText().toString());
        // In register mode the protocol row is shown.
        assertEquals(View.VISIBLE, view.findViewById(R.id.read_protocol_layout).getVisibility());
        SearchRoomBo room = new SearchRoomBo();
        room.name = "1栋1单元101";
        SearchGroupBo group = new SearchGroupBo();
        group.setName("天府新城");
        rooms.setCurrentGroup(group);
        assertEquals("天府新城", ((android.widget.TextView) view.findViewById(R.id.group_text)).getText().toString());
        rooms.setCurrentRoom(room);
        assertEquals("1栋1单元101", ((android.widget.TextView) view.findViewById(R.id.room_text)).getText().toString());
        // Changing the city clears the chosen room and disables submit.
        rooms.setCurrentCity(new SearchCityBo("四川", "绵阳"));
        assertEquals("", ((android.widget.TextView) view.findViewById(R.id.room_text)).getText().toString());
        assertFalse(view.findViewById(R.id.submit_btn).isEnabled());
        // Choosing a room again enables submit.
        rooms.setCurrentRoom(room);
        assertTrue(view.findViewById(R.id.submit_btn).isEnabled());

        // The owner phones are given as a comma list of number beginnings, which the identity step
        // offers one after another.
        room.ownerPhones = "13850,13851";
        args = new Bundle();
        args.putSerializable(StepCheckUserInfoFragment.PARAM_ROOM, room);
        args.putSerializable(StepCheckUserInfoFragment.PARAM_GROUP, new SearchGroupBo());
        IdentityStep identity = show(new IdentityStep(), args);
        view = identity.getView();
        // Choosing the verify layout shows the first beginning, 13850.
        view.findViewById(R.id.yz_layout).performClick();
        assertEquals("13850", ((android.widget.TextView) view.findViewById(R.id.yzphonestart)).getText().toString());
        // change_phone moves on to the next beginning, 13851.
        view.findViewById(R.id.change_phone).performClick();
        ((android.widget.EditText) view.findViewById(R.id.phone_end_text)).setText("234567");
        // The six typed digits fill the remaining places, so phone_11 shows the final digit, 7.
        assertEquals("7", ((android.widget.TextView) view.findViewById(R.id.phone_11)).getText().toString());
        view.findViewById(R.id.submit_btn).performClick();
        // Submit joins 13851 and 234567 into 13851234567.
        assertEquals("13851234567", identity.ownerPhone);
    }
}
