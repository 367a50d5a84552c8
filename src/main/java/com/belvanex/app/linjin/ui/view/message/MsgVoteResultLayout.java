/*
 * Displays the result of a vote: a VoteSurveyResultAdapter, built once with its flag set to true,
 * renders the vote's options together with its actives and answer values, below the header lines
 * the base class fills.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.VoteSurveyResultAdapter;
import com.belvanex.app.linjin.bo.message.MsgVoteBo;

@BindLayout(layout = R.layout.layout_msgvote_result)
public class MsgVoteResultLayout extends MsgVoteBaseLayout {

	@BindView(id = R.id.lv_layout_msgvote_result)
	private ListView lvOptions;
	
	private VoteSurveyResultAdapter mAdapter;

	public MsgVoteResultLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MsgVoteResultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MsgVoteResultLayout(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		mAdapter = new VoteSurveyResultAdapter(getContext(), true);
		lvOptions.setAdapter(mAdapter);
	}
	
	@Override
	public void fillView(MsgVoteBo voteBo) {
		super.fillView(voteBo);

		// Data is replaced on each call and the list is redrawn through notifyDataSetChanged;
		// voteBo must be non-null.
		mAdapter.setDatas(voteBo.pages, voteBo.actives, voteBo.answer);
		mAdapter.notifyDataSetChanged();
	}

}
