/*
 * Base for the vote views: subclasses supply a layout containing peopelnum_text and hint_text, and
 * fillView fills those two lines from a MsgVoteBo using the static HTML helpers of
 * MsgSurveyBaseLayout.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MsgVoteBo;

public abstract class MsgVoteBaseLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.peopelnum_text)
    protected TextView peopleNumText;
    @BindView(id = R.id.hint_text)
    protected TextView hintText;

    public MsgVoteBaseLayout(Context context) {
        super(context);
    }

    public MsgVoteBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgVoteBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }

    /**
     * voteBo must be non-null because its fields are read directly. The second helper argument is
     * fixed at 0L, while state, endTime and isVoted are passed through; both helper results go
     * through Html.fromHtml.
     */
    public void fillView(MsgVoteBo voteBo) {
        hintText.setText(Html.fromHtml(MsgSurveyBaseLayout.getHtmlHint(voteBo.state, 0L, voteBo.endTime, voteBo.isVoted)));
        peopleNumText.setText(Html.fromHtml(MsgSurveyBaseLayout.getHtmlEntryPeople(voteBo.members)));
    }

}
