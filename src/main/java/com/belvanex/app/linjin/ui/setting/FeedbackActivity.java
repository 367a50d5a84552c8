/*
 * Sends a text feedback message of one of three kinds, SOFT, CELL or OWNERS, chosen by the
 * param_feedback_type intent extra. initParams resolves the kind, fetches the current cell's id
 * for the kinds tied to a cell, and picks matching title, hint and empty-input error strings.
 * initView then builds the hint with an inline image. dealFeedback checks the text and starts a
 * LinjinLoadDataAsyncTask: onGetAsyncLoadData calls OtherBus.sendFeedback with the kind and the
 * cell id, and onGetAsyncLoadDataCompleted closes the screen on success.
 */
package com.belvanex.app.linjin.ui.setting;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vellelor.app.cookbook.exception.VelleLorException;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_feedback)
public class FeedbackActivity extends BaseSimpleTopbarActivity {
    @BindView(id = R.id.context_text)
    private EditText contentText;

    @BindView(id = R.id.feedback_submit_btn, click = true, clickEvent = "dealFeedback")
    private Button submitBtn;

    private OtherBus.FeedbackType feedbackType = OtherBus.FeedbackType.SOFT;
    /**
     * Stays 0 for SOFT feedback; for CELL and OWNERS, initParams finishes the screen unless the
     * current cell has an id above 0.
     */
    private long currentCellId;

    private final static int WHAT_FEEDBACK = 1;

    /**
     * These three start with the SOFT strings, and initParams replaces them to match feedbackType.
     */
    private int titleResId = R.string.title_feedback_soft;
    private int hintResId = R.string.hint_content_feedback_soft;
    private int errorResId = R.string.error_content_feedback_soft_null;

    @Override
    protected String getTitleName() {
        return getString(titleResId);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initParams() {
        super.initParams();

        // A missing extra falls back to SOFT.to(). A value that FeedbackType.from rejects with
        // VelleLorException is treated as null, and the screen closes.
        int type = getIntent().getIntExtra("param_feedback_type", OtherBus.FeedbackType.SOFT.to());
        try {
            feedbackType = OtherBus.FeedbackType.from(type);
        } catch (VelleLorException e) {
            feedbackType = null;
        }
        if (feedbackType == null) {
            finish();
            return;
        }

        // CELL and OWNERS feedback is tied to a cell, so a missing current cell or a non-positive
        // id finishes the activity.
        if (feedbackType == OtherBus.FeedbackType.CELL || feedbackType == OtherBus.FeedbackType.OWNERS) {
            GroupBo cellBo = ((LinjinApplication) getApplication()).getCurrentCell();
            if (cellBo == null) {
                finish();
                return;
            }

            currentCellId = cellBo.getId();
            if (currentCellId <= 0) {
                finish();
                return;
            }
        }

        switch (feedbackType) {
            case SOFT:
                hintResId = R.string.hint_content_feedback_soft;
                titleResId = R.string.title_feedback_soft;
                errorResId = R.string.error_content_feedback_soft_null;
                break;
            case CELL:
                hintResId = R.string.hint_content_feedback_cell;
                titleResId = R.string.title_feedback_cell;
                errorResId = R.string.error_content_feedback_cell_null;
                break;
            case OWNERS:
                hintResId = R.string.hint_content_feedback_owners;
                titleResId = R.string.title_feedback_owners;
                errorResId = R.string.error_content_feedback_owners_null;
                break;
        }
    }

    @Override
    protected void initView() {
        // the img src is a drawable resource id, resolved by imageGetter
        String hint = "<img src=\"2130837872\" />" + getResources().getString(hintResId);
        // Html.fromHtml passes the img src string to imageGetter and places the returned drawable
        // before the hint text.
        contentText.setHint(Html.fromHtml(hint, imageGetter, null));

        AndroidUtils.hideSoftInput(this, contentText);
    }

    public void dealFeedback(View v) {
        // Checks run in order and stop at the first failure. Blank text shows the type-specific
        // errorResId. Text longer than 300 characters is rejected: 301 passes the blank check but
        // fails here, while 300 goes on. CheckUtils.checkContent comes last.
        String phoneStr = contentText.getText().toString();
        if (!CheckUtils.checkNotBlank(this, phoneStr, errorResId)) {
            return;
        }
        if (phoneStr.length() > 300) {
            MessageUtils.showToast(this, R.string.error_content_feedback_overlen);
            return;
        }
        if (!CheckUtils.checkContent(this, phoneStr)) {
            return;
        }

        LoadData loadData = new LoadData(WHAT_FEEDBACK, phoneStr);
        LinjinLoadDataAsyncTask.execute(this, this, loadData);
    }

    final Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // The source is parsed as a resource id. Bounds are set because a Drawable has empty
            // bounds by default and would not show inside the spanned hint without them.
            int rId = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(rId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            return drawable;
        }
    };

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        Object result = null;
        if (data.what == WHAT_FEEDBACK) {
            // currentCellId is sent for every kind and is 0 for SOFT.
            result = OtherBus.sendFeedback(this, (String) data.obj, feedbackType, currentCellId);
        } else {
            result = super.onGetAsyncLoadData(loadAsyncTask, data);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        if (data.what == WHAT_FEEDBACK) {
            ClientHttpResult httpResult = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(httpResult)) {
                MessageUtils.showToast(this, R.string.msg_feedback_success);
                finish();
            }
        }
        // The base handler still runs for every request, after a successful send has already
        // called finish.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

}
