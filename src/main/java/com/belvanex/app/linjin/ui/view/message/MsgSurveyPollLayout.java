/*
 * Steps the user through a multi-question survey one question at a time. Answers are collected
 * into a JSON array, which goes to a listener when the last question is submitted. fillView resets
 * the index and the results, then shows the first question. Each submit tap reads the adapter's
 * answer and records it at the current index. It then either advances and redraws through
 * fillSurveyLayout or, on the last question, posts the whole array as a string. The view hides
 * itself when the survey it is given has no questions.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.VoteSurveyQuestAdapter;
import com.belvanex.app.linjin.bo.message.MsgSurveyBo;
import com.belvanex.app.linjin.bo.message.MsgSurveyQuestionBo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.layout_msgsurvey_poll)
public class MsgSurveyPollLayout extends MsgSurveyBaseLayout {
    @BindView(id = R.id.tv_layout_msgsurvey_poll_title)
    private TextView tvQuestTitle;
    @BindView(id = R.id.lv_layout_msgsurvey_poll)
    private ListView lvOptions;

    @BindView(id = R.id.submit_btn, click = true, clickEvent = "dealSubmit")
    private Button submitBtn;

    private VoteSurveyQuestAdapter mAdapter;
    private MsgSurveyBo surveyBo;
    /**
     * Index into surveyBo.questions of the question on screen; it stays within 0..size-1 because
     * dealSubmit stops advancing at the last question.
     */
    private int currentQuestionIndex = 0;

    /**
     * Holds one entry per answered question at that question's index; fillView with a new
     * survey clears it.
     */
    private JSONArray results = new JSONArray();

    /**
     * Receives the serialized results; when unset, finishing the survey still records answers but
     * sends nothing.
     */
    private MsgPostResultListener postResultListener;


    public MsgSurveyPollLayout(Context context) {
        super(context);
        initView();
    }

    public MsgSurveyPollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MsgSurveyPollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from every constructor after super returns, so lvOptions must already be bound by then
     * or setAdapter would fail on null.
     */
    private void initView() {
        mAdapter = new VoteSurveyQuestAdapter(getContext());
        lvOptions.setAdapter(mAdapter);
    }

    @Override
    public void fillView(MsgSurveyBo surveyBo) {
        super.fillView(surveyBo);
        if (surveyBo != null && surveyBo.questions != null && surveyBo.questions.size() != 0) {
            this.surveyBo = surveyBo;
            currentQuestionIndex = 0;
            results = new JSONArray();
            setVisibility(VISIBLE);

            fillSurveyLayout();
        } else {
            // An empty or missing survey leaves surveyBo, the index and the results from any
            // earlier survey in place.
            setVisibility(GONE);
        }
    }

    /**
     * Named by the clickEvent string on submitBtn, so renaming it means changing both. A blank
     * answer stops here with a toast from recordResult, and the index stays put.
     */
    protected void dealSubmit(View v) {
        if (surveyBo != null && surveyBo.questions != null && surveyBo.questions.size() != 0
                && currentQuestionIndex < surveyBo.questions.size()) {

            MsgSurveyQuestionBo questionBo = surveyBo.questions.get(currentQuestionIndex);
            boolean isSuccess = recordResult(questionBo, mAdapter.getAnswer());
            if (isSuccess) {
                // On the last question the index is not advanced, so each further tap replaces the
                // last answer and posts results again.
                if (currentQuestionIndex == surveyBo.questions.size() - 1) {
                    if (postResultListener != null) {
                        postResultListener.onPostResult(results.toString());
                    }
                } else {
                    currentQuestionIndex ++;
                    fillSurveyLayout();
                }
            }
        }
    }

    private void fillSurveyLayout() {
        // Example: with three questions, index 1 shows "2." plus the title and a next_question
        // button, while index 2 shows "3." and the submit button.
        MsgSurveyQuestionBo quest = surveyBo.questions.get(currentQuestionIndex);

        setQuestTitle(tvQuestTitle, currentQuestionIndex, quest.title, quest.type);

        mAdapter.setDatas(quest.pages, quest.type);
        mAdapter.notifyDataSetChanged();

        if (currentQuestionIndex == surveyBo.questions.size() - 1) {
            submitBtn.setText(R.string.submit);
        } else {
            submitBtn.setText(R.string.next_question);
        }
    }

    private void setQuestTitle(TextView tvTitle, int index, String questTitle, int type) {
        // type 2 allows multiple choices
        if (type == 2) {
            // Builds HTML so the trailing marker renders in red; the other branch uses plain
            // setText, so HTML inside such a title shows as literal text.
            tvTitle.setText(Html.fromHtml((index + 1) + "." + questTitle + "<font color='red'>（可多选）</font>"));
        } else {
            tvTitle.setText((index + 1) + "." + questTitle);
        }
    }

    /**
     * Returns false without touching results when the answer is blank (after a toast) or when
     * building the JSON object throws.
     */
    private boolean recordResult(MsgSurveyQuestionBo questionBo, String answer) {
        boolean recorded = false;

        Context context = getContext();

        if (StringUtils.isBlank(answer)) {
            MessageUtils.showToast(context, R.string.error_survey_none);
        } else {
            JSONObject resultObj = new JSONObject();
            try {
                resultObj.put("q", questionBo.id);
                resultObj.put("o", answer);
                // Writes by index rather than appending, so re-submitting a question overwrites
                // its entry. Example: answering questions 0, 1 and 2 gives a three-entry array of
                // {"q": id, "o": answer} objects.
                results.put(currentQuestionIndex, resultObj);

                recorded = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recorded;
    }

    public void setPostResultListener(MsgPostResultListener postResultListener) {
        this.postResultListener = postResultListener;
    }
}
