package com.belvanex.app.linjin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvanex.app.linjin.ui.cell.CellAssociationMainActivity;
import com.belvanex.app.linjin.ui.cell.ToCellPhoneActivity;
import com.belvanex.app.linjin.ui.setting.FeedbackActivity;
import com.belvanex.app.linjin.ui.user.UserGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area CELL (J28–J33): the cell tab, my cells, finding and binding a cell, phones, rules, property list. */
@RunWith(RobolectricTestRunner.class)
public class CellJobsTest {

    /** Logs in (a member of 锦江花园) and opens the cell tab; returns the main screen. */
    private static Activity cellTab(String phone) throws Exception {
        Activity main = AppDriver.registerAndLogin(phone, "abc123");
        main.findViewById(R.id.rbtn_main_tab_cell).performClick();
        AppDriver.idleUntil(() -> main.findViewById(R.id.chinese_cell_name) != null);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void j28_cellTabShowsTheCellAndOpensItsActions() throws Exception {
        Activity main = cellTab("13870000001");
        assertEquals("锦江花园", text(main, R.id.chinese_cell_name));
        assertEquals("JINJIANG GARDEN", text(main, R.id.cell_alphabet_name));
        assertEquals(View.GONE, main.findViewById(R.id.unbind_cell_view).getVisibility());

        main.findViewById(R.id.iv_cell_call).performClick();
        assertEquals(ToCellPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_cell_rules).performClick();
        assertEquals(CellAssociationMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.iv_cell_email).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(2, feedback.getIntExtra("param_feedback_type", 0));
        main.findViewById(R.id.cellview_switch).performClick();
        assertEquals(UserGroupActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
