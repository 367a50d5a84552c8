/*
 * Lets the user answer a single vote question. fillView loads the options and choice type into a
 * VoteSurveyQuestAdapter, and the submit button passes the adapter's answer string straight to the
 * listener. Unlike the survey poll, there is no question index and no JSON wrapping.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.VoteSurveyQuestAdapter;
import com.belvanex.app.linjin.bo.message.MsgVoteBo;

@BindLayout(layout = R.layout.layout_msgvote_poll)
public class MsgVotePollLayout extends MsgVoteBaseLayout {

    @BindView(id = R.id.lv_layout_msgvote_poll)
    private ListView lvOptions;

    @BindView(id = R.id.submit_btn, click = true, clickEvent = "dealSubmit")
    private Button submitBtn;

    private VoteSurveyQuestAdapter mAdapter;

    private MsgPostResultListener postResultListener;

    public MsgVotePollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MsgVotePollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgVotePollLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        mAdapter = new VoteSurveyQuestAdapter(getContext());
        lvOptions.setAdapter(mAdapter);
    }

    @Override
    public void fillView(MsgVoteBo voteBo) {
        super.fillView(voteBo);

        // Options and type come from voteBo directly, so voteBo must be non-null; super.fillView
        // has already read it as well.
        mAdapter.setDatas(voteBo.pages, voteBo.type);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Invoked through the clickEvent name on submitBtn. Each tap with a non-blank answer posts
     * again; a blank answer only shows the error_vote_none toast, and with no listener a valid
     * answer goes nowhere.
     */
    protected void dealSubmit(View v) {
        Context context = getContext();

        String result = mAdapter.getAnswer();
        if (StringUtils.isBlank(result)) {
            MessageUtils.showToast(context, R.string.error_vote_none);
        } else if (postResultListener != null) {
            postResultListener.onPostResult(result);
        }
    }

    public void setPostResultListener(MsgPostResultListener postResultListener) {
        this.postResultListener = postResultListener;
    }

}
