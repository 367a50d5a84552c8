/*
 * Robolectric shadows that let the framework's TabHost, TabSpec, ActivityGroup and TabActivity
 * code run, and that replace LocalActivityManager with TabPages. TabPages keeps one
 * ActivityController per tab id. The controller is built on the first startActivity for that id
 * and reused on later visits. TabPages also tracks the current page and whether the host is
 * resumed. The host's dispatchResume and dispatchPause set that flag and resume or pause only the
 * current page. A tab switch while the host is resumed pauses the old page before resuming the new
 * one. dispatchDestroy stops and destroys every page built so far and forgets it.
 */
package com.belvanex.app.linjin.legacy;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let the framework's own TabHost and TabActivity run (Robolectric's defaults fake them),
 * with a LocalActivityManager that starts each tab's page as a Robolectric activity, as the system
 * starts an embedded one: created and started at once, resumed, paused and destroyed with its host.
 */
public final class RealTabShadows {

    /**
     * Never instantiated; the class only groups the nested shadows.
     */
    private RealTabShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    /**
     * Robolectric gives each LocalActivityManager its own shadow instance, so these fields are per
     * tab host.
     */
    @Implements(LocalActivityManager.class)
    public static class TabPages {
        /**
         * Keyed by tab id. A page stays here from its first start until dispatchDestroy, so
         * revisiting a tab reuses the same activity instance.
         */
        private final Map<String, ActivityController<? extends Activity>> pages =
                new HashMap<String, ActivityController<? extends Activity>>();
        private ActivityController<? extends Activity> current;
        private String currentId;
        /**
         * Starts false. Until the host's dispatchResume sets it, startActivity only creates and
         * starts pages and never resumes or pauses them.
         */
        private boolean hostResumed;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> page = pages.get(id);
            // Pauses the outgoing page only when a different page is selected while the host is
            // resumed. Example: with the host resumed and A current, selecting B pauses A.
            // Selecting A again while A is current skips this step.
            if (page != current && current != null && hostResumed) {
                current.pause();
            }
            if (page == null) {
                // First visit to this id. The activity class comes from the intent's component,
                // and postCreate(null) means no saved state. The page is not resumed here; that
                // happens only in the step below.
                page = Robolectric.buildActivity(pageClass(intent), intent).create().start().postCreate(null);
                pages.put(id, page);
            }
            // A newly built page is never equal to current, so it is resumed if the host is
            // resumed. Re-selecting the current page does not resume it a second time.
            if (page != current && hostResumed) {
                page.resume();
            }
            current = page;
            currentId = id;
            // The caller receives the page's own Window.
            return page.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected String getCurrentId() {
            return currentId;
        }

        @Implementation
        protected Activity getActivity(String id) {
            // An id never started gives null instead of an exception.
            return pages.containsKey(id) ? pages.get(id).get() : null;
        }

        @Implementation
        protected void dispatchResume() {
            hostResumed = true;
            if (current != null) {
                current.resume();
            }
        }

        @Implementation
        protected void dispatchPause(boolean finishing) {
            // The flag is cleared first, so a tab switched to while the host is paused is not
            // resumed.
            hostResumed = false;
            if (current != null) {
                current.pause();
            }
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Stops and then destroys every page built so far, including pages that are not
            // current.
            for (ActivityController<? extends Activity> page : pages.values()) {
                page.stop().destroy();
            }
            pages.clear();
            current = null;
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> pageClass(Intent intent) {
            try {
                // Loads the class named by the intent's explicit component. A name that does not
                // resolve is rethrown unchecked as IllegalStateException.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
