/*
 * Drives the app through Robolectric from its splash screen to check the first-run guide, that
 * each main-screen tab shows one fragment inside the content frame, the about screen's version
 * text, and the switch-account and exit actions of the settings tab. Each test signs in through
 * AppDriver with its own phone number. It then uses tab to pick a tab and confirmDialog to accept
 * the latest dialog. Both helpers call AppDriver.idleUntil with a condition that is never true, so
 * they wait out the limit of 200 rather than a state.
 */
package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.fragment.ButlerFragment;
import com.belvanex.app.linjin.ui.fragment.CellFragment;
import com.belvanex.app.linjin.ui.fragment.MessageFragment;
import com.belvanex.app.linjin.ui.fragment.SettingFragment;
import com.belvanex.app.linjin.ui.fragment.UserMainFragment;
import com.belvanex.app.linjin.ui.setting.AboutUsActivity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.vellelor.app.cookbook.http.ResultEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** START: the guide, the main screen's tabs and the settings (J02, J03, J09, J11). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Taps a tab of the main screen and returns the fragment it shows. */
    static Fragment tab(Activity main, int radioId) {
        main.findViewById(radioId).performClick();
        // The condition never holds, so the wait runs its whole limit of 200 and gives the tab
        // switch time to finish before the fragments are inspected.
        AppDriver.idleUntil(() -> false, 200);
        Fragment shown = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // The manager can hold several fragments at once, so only visible ones count, and a
            // second visible one trips the assertNull below.
            if (f.isVisible()) {
                assertNull("one fragment shows", shown);
                shown = f;
            }
        }
        // If no fragment is visible, shown stays null and this line throws a NullPointerException
        // rather than failing an assertion; otherwise the fragment's root must sit directly in the
        // main content frame.
        assertEquals(main.findViewById(R.id.flt_main_activity_content), shown.getView().getParent());
        return shown;
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirmDialog() {
        // getLatestDialog returns whichever dialog was made last, so the caller must have just
        // triggered the dialog it means to confirm.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
        AppDriver.idleUntil(() -> false, 200);
    }

    @Test
    public void j02_firstStartShowsTheGuideAndLaterStartsDont() throws Exception {
        // On a fresh app state the splash hands off to the guide, and passGuide walks through it
        // to the login screen, storing the guide flag.
        Activity guide = AppDriver.splash();
        assertEquals(GuideActivity.class, guide.getClass());
        assertEquals(LoginActivity.class, AppDriver.passGuide(guide).getClass());
        assertTrue(LinjinPref.isGuideRun(AppDriver.app()));
        // A second splash reads that flag and goes straight to login.
        assertEquals(LoginActivity.class, AppDriver.splash().getClass());
    }

    @Test
    public void j03_eachTabShowsItsFragment() throws Exception {
        Activity shown = AppDriver.registerAndLogin("13860000003", "abc123");
        assertEquals(MainNeoActivity.class, shown.getClass());
        // The main screen is rebuilt inside a controller from the intent the login produced, so
        // the test can recreate and destroy it later.
        ActivityController<MainNeoActivity> controller = Robolectric.buildActivity(MainNeoActivity.class,
                shown.getIntent()).setup();
        Activity main = controller.get();
        assertEquals(MessageFragment.class, tab(main, R.id.rbtn_main_tab_msg).getClass());
        assertEquals(UserMainFragment.class, tab(main, R.id.rbtn_main_tab_my).getClass());
        assertEquals(ButlerFragment.class, tab(main, R.id.rbtn_main_tab_butler).getClass());
        assertEquals(CellFragment.class, tab(main, R.id.rbtn_main_tab_cell).getClass());
        assertEquals(SettingFragment.class, tab(main, R.id.rbtn_main_tab_setting).getClass());
        // turned or brought back, the screen shows one tab at a time, as before
        controller.recreate();
        // After recreate, controller.get() is a new activity instance, so the tab helper must be
        // given it rather than the old main.
        assertEquals(SettingFragment.class, tab(controller.get(), R.id.rbtn_main_tab_setting).getClass());
        assertEquals(ButlerFragment.class, tab(controller.get(), R.id.rbtn_main_tab_butler).getClass());
        // closing the screen stops the message tab's ad slideshow with it
        controller.pause().stop().destroy();
    }

    @Test
    public void j09_aboutUsShowsTheVersion() throws Exception {
        Activity main = AppDriver.registerAndLogin("13860000009", "abc123");
        tab(main, R.id.rbtn_main_tab_setting);
        main.findViewById(R.id.aboutus_layout).performClick();
        Activity about = AppDriver.next(main);
        assertEquals(AboutUsActivity.class, about.getClass());
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.vname)).getText().toString());
    }

    @Test
    public void j11_switchAccountLogsOutAndExitClosesTheApp() throws Exception {
        Activity main = AppDriver.registerAndLogin("13860000011", "abc123");
        tab(main, R.id.rbtn_main_tab_setting);
        main.findViewById(R.id.switch_account_layout).performClick();
        confirmDialog();
        Activity login = AppDriver.next(main);
        assertEquals(LoginActivity.class, login.getClass());
        // The login screen learns why it opened from param_unlogin_type; the default of -1 makes a
        // missing extra fail.
        assertEquals(ResultEnum.LOGIN_LOSE.to(), login.getIntent().getIntExtra("param_unlogin_type", -1));
        assertTrue(main.isFinishing());
        // Switching account clears the stored user, unlike exit below.
        assertNull(UserBus.getLoginUserBo(AppDriver.app()));

        // exit closes the screens and keeps the session for the next start
        main = AppDriver.registerAndLogin("13860000012", "abc123");
        tab(main, R.id.rbtn_main_tab_setting);
        main.findViewById(R.id.logout_layout).performClick();
        confirmDialog();
        assertTrue(main.isFinishing());
        // Exit starts no further screen, so next finds nothing.
        assertNull(AppDriver.next(main));
        // Exit keeps the signed-in user stored.
        assertNotNull(UserBus.getLoginUserBo(AppDriver.app()));
    }
}
