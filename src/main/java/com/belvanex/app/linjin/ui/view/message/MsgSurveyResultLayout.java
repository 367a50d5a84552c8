/*
 * Shows the outcome of a survey by handing its question list to a SurveyResultParentAdapter inside
 * one ListView; the adapter is created and attached once in initView from every constructor, and
 * fillView only swaps in new data.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.SurveyResultParentAdapter;
import com.belvanex.app.linjin.bo.message.MsgSurveyBo;

/** 
 * @description : 调查结果显示页
 */

@BindLayout(layout = R.layout.layout_msgsurvey_result)
public class MsgSurveyResultLayout extends MsgSurveyBaseLayout {

	
	@BindView(id = R.id.lv_layout_msgsurvey_result)
	private ListView lvResults;
	
	private SurveyResultParentAdapter mAdapter;

	public MsgSurveyResultLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MsgSurveyResultLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MsgSurveyResultLayout(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		mAdapter = new SurveyResultParentAdapter(getContext());
		lvResults.setAdapter(mAdapter);
	}

	@Override
	public void fillView(MsgSurveyBo surveyBo) {
		super.fillView(surveyBo);

		// With no questions the adapter is not updated, so the list keeps whatever it showed
		// before; unlike the poll layout, visibility is not changed.
		if (surveyBo != null && surveyBo.questions != null && surveyBo.questions.size() != 0) {
			mAdapter.setData(surveyBo.questions);
			mAdapter.notifyDataSetChanged();
		}
	}
}
