/*
 * Base for one survey question row: fillView writes a numbered title and the question description
 * into two bound text views, and hides the description when it is blank.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MsgSurveyQuestionBo;

public abstract class MsgSurveyItemBaseLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.title_text)
    protected TextView titleText;
    @BindView(id = R.id.content_text)
    protected TextView contentText;


    public MsgSurveyItemBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MsgSurveyItemBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgSurveyItemBaseLayout(Context context) {
        super(context);
    }

    public void fillView(int index, MsgSurveyQuestionBo questionBo, int members) {
        // index is zero-based and shown one-based through the survey_title format, e.g. index 0
        // with title "Q" passes "1" and "Q"; questionBo must not be null.
        String title = getContext().getString(R.string.survey_title, String.valueOf(index + 1), questionBo.title);
        titleText.setText(title);
        contentText.setText(questionBo.description);
        // A null or blank description collapses its view with GONE.
        contentText.setVisibility(StringUtils.isBlank(questionBo.description) ? View.GONE : View.VISIBLE);
    }
}
