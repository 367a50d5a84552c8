package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.ExpressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message area (J34–J40): the tab, the catalog lists, the notices and their rules. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** The message tab of a freshly logged-in user: its list once loaded. */
    private static ListView messageTab(Activity main) {
        main.findViewById(R.id.rbtn_main_tab_msg).performClick();
        AppDriver.idleUntil(() -> {
            ListView list = (ListView) main.findViewById(R.id.lv_msg);
            return list != null && list.getAdapter().getCount() > 0;
        });
        return (ListView) main.findViewById(R.id.lv_msg);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void j34_messageTabShowsOneRowPerCatalogAndTheAds() throws Exception {
        Activity main = AppDriver.registerAndLogin("13890000001", "abc123");
        ListView list = messageTab(main);

        assertEquals(3, list.getAdapter().getCount());
        View official = list.getAdapter().getView(0, null, list);
        assertEquals("系统", text(official, R.id.tv_msg_main_name));
        assertEquals("欢迎使用邻金", text(official, R.id.tv_msg_main_title));
        assertEquals("1", text(official, R.id.tv_unread_count));
        View cell = list.getAdapter().getView(1, null, list);
        assertEquals("小区", text(cell, R.id.tv_msg_main_name));
        assertEquals("停水通知", text(cell, R.id.tv_msg_main_title));
        assertEquals("5", text(cell, R.id.tv_unread_count));
        assertEquals("业委会", text(list.getAdapter().getView(2, null, list), R.id.tv_msg_main_name));

        String userId = String.valueOf(((LinjinApplication) main.getApplication()).getCurrentUser().getId());
        AppDriver.idleUntil(() -> LinjinPref.getFindAd(main, userId) != null);
        assertTrue(LinjinPref.getFindAd(main, userId).contains("中秋邻里游园会"));

        list.performItemClick(cell, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExpressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));
    }
}
