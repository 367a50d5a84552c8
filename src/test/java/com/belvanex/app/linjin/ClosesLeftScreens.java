package com.belvanex.app.linjin;

import android.app.Activity;
import android.app.Instrumentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test, destroys the screens that the tests before it left open, as the system does when
 * the app goes: their ad slideshows stop and they leave the event bus, so they cannot act in a later
 * test. The screens are those of androidx.test's activity monitor, which Robolectric feeds (read by
 * reflection: the monitor is on the test classpath only, from its AAR).
 */
public final class ClosesLeftScreens implements TestEnvironmentLifecyclePlugin {

    @Override
    @SuppressWarnings("unchecked")
    public void onSetupApplicationState() {
        List<Activity> left = new ArrayList<Activity>();
        try {
            Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry")
                    .getMethod("getInstance").invoke(null);
            Class<?> stage = Class.forName("androidx.test.runner.lifecycle.Stage");
            for (Object each : stage.getEnumConstants()) {
                if (!"DESTROYED".equals(String.valueOf(each))) {
                    left.addAll((Collection<Activity>) monitor.getClass().getMethod("getActivitiesInStage", stage)
                            .invoke(monitor, each));
                }
            }
        } catch (ReflectiveOperationException e) {
            return; // the first test: no monitor yet
        }
        // their windows go first: no layout of theirs may run while no application is up
        for (Activity screen : left) {
            try {
                screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
            } catch (RuntimeException e) {
                // a window that was never shown or is gone already
            }
        }
        for (Activity screen : left) {
            try {
                new Instrumentation().callActivityOnDestroy(screen);
            } catch (RuntimeException e) {
                // a screen of an earlier application may fail to let go of it; it is gone all the same
            }
        }
    }
}
