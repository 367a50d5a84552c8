/*
 * Base for survey views that fill a shared header: an HTML hint giving the end time or an ended
 * notice, plus a colored participant count. Subclasses inherit fillView and the two bound text
 * views, and the static builders produce the HTML strings rendered through Html.fromHtml.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MsgSurveyBo;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class MsgSurveyBaseLayout extends VelleLorLinearLayout {

    /**
     * One shared formatter with a year.month.day hour:minute pattern, used for the survey end
     * time.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    @BindView(id = R.id.hint_text)
    protected TextView hintText;
    @BindView(id = R.id.peopelnum_text)
    protected TextView peopleNumText;

    public MsgSurveyBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgSurveyBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgSurveyBaseLayout(Context context) {
        super(context);
    }


    public void fillView(MsgSurveyBo surveyBo) {
        if (surveyBo != null) {
            hintText.setVisibility(View.VISIBLE);
            peopleNumText.setVisibility(View.VISIBLE);
            hintText.setText(Html.fromHtml(getHtmlHint(surveyBo.state, 0, surveyBo.endTime, surveyBo.isSubmit)));
            peopleNumText.setText(Html.fromHtml(getHtmlEntryPeople(surveyBo.members)));
        } else {
            // INVISIBLE rather than GONE keeps the space of both texts when there is no survey.
            hintText.setVisibility(View.INVISIBLE);
            peopleNumText.setVisibility(View.INVISIBLE);
        }
    }

    public static String getHtmlHint(int state, long startTime, long endTime, boolean hasVoted) {
        String result;
        // State 2 means ended and drops the end time; any other state shows endTime, read as epoch
        // milliseconds, in a highlight color.
        if (state == 2) {
            result = "调查已结束";
        } else {
            result = "调查将于<font color='#73d509'>" + formatter.format(new Date(endTime)) + "</font> 结束";
        }

        // A voted marker in the same color is appended after two spaces, for either state.
        if (hasVoted) {
            result += "  <font color='#73d509'>您已投票</font>";
        }

        return result;
    }

    public static String getHtmlEntryPeople(int entryPeople) {
        // e.g. 12 gives the number 12 in its own font color, followed by the fixed participants
        // text.
        return "<font color='#ff5002'>" + entryPeople + "</font>人参与";
    }
}
