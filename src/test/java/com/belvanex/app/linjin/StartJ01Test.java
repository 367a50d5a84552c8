package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J01: the launcher lands on the login screen when fresh, on the main screen with a saved user. */
@RunWith(RobolectricTestRunner.class)
public class StartJ01Test {

    @Test
    public void freshStartShowsLoginAndSavedUserShowsMain() throws Exception {
        Activity shown = AppDriver.launch();
        assertEquals(LoginActivity.class, shown.getClass());

        // The second launch runs after a login in the same test and finds the saved user; the
        // first assertion relies on no user being saved yet.
        AppDriver.registerAndLogin("13800000001", "abc123");
        shown = AppDriver.launch();
        assertEquals(MainNeoActivity.class, shown.getClass());
    }
}
