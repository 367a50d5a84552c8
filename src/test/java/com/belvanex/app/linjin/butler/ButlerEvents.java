package com.belvanex.app.linjin.butler;

import static com.belvanex.app.linjin.AppDriver.text;
import static com.belvanex.app.linjin.AppDriver.all;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvanex.app.linjin.AppDriver;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.bullet.BulletTalkActivity;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** What the butler and event tests share: reading views, the chat's rows, opening the chat. */
final class ButlerEvents {

    /**
     * Only static helpers; no instances.
     */
    private ButlerEvents() {
    }

    static boolean shown(Activity a, int id) {
        View view = a.findViewById(id);
        // A missing view counts as not shown, and isShown also needs every ancestor to be visible.
        return view != null && view.isShown();
    }

    /** A chat row as the user sees it: who says what, or which goods, event or "more" it shows. */
    static String describe(View row) {
        // The order matters: the first visible section names the row. The prefixes "问:", "答:",
        // "活动:", "商品:", "更多:" and "无:" are what tests match on.
        if (row.findViewById(R.id.rlt_side_user).getVisibility() == View.VISIBLE) {
            return "问:" + text(row, R.id.tv_user_talk);
        }
        if (row.findViewById(R.id.tv_bullet_talk).getVisibility() == View.VISIBLE) {
            return "答:" + text(row, R.id.tv_bullet_talk);
        }
        if (row.findViewById(R.id.llt_butler_talk_event).getVisibility() == View.VISIBLE) {
            return "活动:" + text(row, R.id.tv_butler_talk_more_title);
        }
        if (row.findViewById(R.id.rlt_butler_talk_goods).getVisibility() == View.VISIBLE) {
            return "商品:" + text(row, R.id.tv_butler_talk_goods_name);
        }
        return (row.findViewById(R.id.iv_butler_talk_more_next).getVisibility() == View.VISIBLE ? "更多:" : "无:")
                + text(row, R.id.tv_butler_talk_more_content);
    }

    static List<View> rows(Activity talk) {
        ListView list = (ListView) talk.findViewById(R.id.lv_talk);
        List<View> rows = new ArrayList<View>();
        // The adapter's count includes the list's header views, so the loop starts after them.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view. These are not the on-screen views, so
            // a click works only through listeners the adapter sets in getView.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static List<String> chat(Activity talk) {
        List<String> shown = new ArrayList<String>();
        for (View row : rows(talk)) {
            shown.add(describe(row));
        }
        return shown;
    }

    /** Taps the chat row that shows this and returns the screen it starts. */
    static Intent tap(Activity talk, String row) {
        for (View view : rows(talk)) {
            if (describe(view).equals(row)) {
                // The click goes to the butler side of the row, the part that opens goods, events
                // and "more".
                view.findViewById(R.id.rlt_side_bullet).performClick();
                // This is null if the click started nothing.
                return shadowOf(talk).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + row + " in " + chat(talk));
    }

    /** Sends the question and returns the rows it added once the butler has answered. */
    static List<String> ask(Activity talk, String question) {
        // The count is taken before sending, so the returned rows are only the new ones.
        int before = chat(talk).size();
        ((EditText) talk.findViewById(R.id.et_input)).setText(question);
        talk.findViewById(R.id.btn_send).performClick();
        // The question adds one row, so the butler has answered only when the count passes before
        // + 1; with 4 rows before, the wait ends at 6 or more.
        AppDriver.idleUntil(() -> chat(talk).size() > before + 1);
        List<String> rows = chat(talk);
        // The returned rows begin with the user's own question.
        return rows.subList(before, rows.size());
    }

    /** Taps the butler on the main screen's start tab and waits for the butler's first answer. */
    static BulletTalkActivity openChat(Activity main) {
        main.findViewById(R.id.tv_bullet_button).performClick();
        BulletTalkActivity talk = (BulletTalkActivity) AppDriver.next(main);
        // The chat is ready once the butler's opening answer has appeared.
        AppDriver.idleUntil(() -> chat(talk).size() > 0);
        return talk;
    }

    /** Starts the screen the given one started, keeping its controller (to end it). */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        // Only the most recent start from the given screen is taken; setup runs it through create,
        // start and resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static List<String> goodsCards(Activity a) {
        List<String> names = new ArrayList<String>();
        for (FindGoodsLayout card : all(a.getWindow().getDecorView(), FindGoodsLayout.class)) {
            // Cards whose root is hidden are left out.
            if (card.findViewById(R.id.llt_goods_item_root).getVisibility() == View.VISIBLE) {
                names.add(text(card, R.id.tv_goods_name));
            }
        }
        return names;
    }

    /** The vote entries' rows on screen. */
    static List<View> voteRows(Activity vote) {
        List<View> rows = new ArrayList<View>();
        for (View label : all(vote.getWindow().getDecorView(), TextView.class)) {
            if (label.getId() == R.id.baby_id && label.isShown()) {
                View item = (View) label.getParent();
                // The climb goes up from each label until it reaches the view that also holds the
                // vote button, which is taken as that entry's row.
                while (item.findViewById(R.id.vote_button_status) == null) {
                    item = (View) item.getParent();
                }
                rows.add(item);
            }
        }
        return rows;
    }

    /** The vote entries as they show: number and name, then rank and votes. */
    static List<String> entries(Activity vote) {
        List<String> shown = new ArrayList<String>();
        for (View item : voteRows(vote)) {
            // For example, "一 011 3栋402|2名    4票".
            shown.add(text(item, R.id.baby_id) + "|" + text(item, R.id.number_rank));
        }
        return shown;
    }

    static View row(Activity vote, String entry) {
        for (View item : voteRows(vote)) {
            if (text(item, R.id.baby_id).equals(entry)) {
                return item;
            }
        }
        throw new AssertionError(entry + " not in " + entries(vote));
    }
}
