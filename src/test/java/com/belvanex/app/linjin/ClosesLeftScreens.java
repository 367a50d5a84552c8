package com.belvanex.app.linjin;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.belvanex.app.linjin.ui.view.find.FindAdLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test, quiets the screens that the tests before it left open (Robolectric never
 * destroys them): their ad slideshows stop, and they and their fragments leave the event bus, so they
 * cannot act in a later test. The rest of a destroy is left out: it would run their views' work while
 * no application is up. The screens are those of androidx.test's activity monitor, which Robolectric
 * feeds (read by reflection: the monitor is on the test classpath only, from its AAR).
 */
public final class ClosesLeftScreens implements TestEnvironmentLifecyclePlugin {

    /**
     * Robolectric runs this before each test. Reflection errors mean no monitor yet, so nothing is
     * closed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onSetupApplicationState() {
        // Collects every screen the monitor holds in any stage but DESTROYED. Screens already
        // destroyed are left alone.
        List<Activity> left = new ArrayList<Activity>();
        try {
            Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry")
                    .getMethod("getInstance").invoke(null);
            Class<?> stage = Class.forName("androidx.test.runner.lifecycle.Stage");
            for (Object each : stage.getEnumConstants()) {
                // The Stage enum can only be reached by reflection, so it is matched by its
                // constant name.
                if (!"DESTROYED".equals(String.valueOf(each))) {
                    left.addAll((Collection<Activity>) monitor.getClass().getMethod("getActivitiesInStage", stage)
                            .invoke(monitor, each));
                }
            }
        } catch (ReflectiveOperationException e) {
            return; // the first test: no monitor yet
        }
        for (Activity screen : left) {
            for (FindAdLayout slideshow : AppDriver.all(screen.getWindow().getDecorView(), FindAdLayout.class)) {
                slideshow.onDestory();
            }
            List<Object> subscribers = new ArrayList<Object>();
            subscribers.add(screen);
            // getFragments() may be null. addAll(null) would throw, so the list is only added when
            // present.
            if (screen instanceof FragmentActivity
                    && ((FragmentActivity) screen).getSupportFragmentManager().getFragments() != null) {
                subscribers.addAll(((FragmentActivity) screen).getSupportFragmentManager().getFragments());
            }
            for (Object subscriber : subscribers) {
                // The list may hold null entries, and not every screen or fragment subscribes, so
                // both are checked before unregistering.
                if (subscriber != null && EventBus.getDefault().isRegistered(subscriber)) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        }
    }
}
