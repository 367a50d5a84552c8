/*
 * Lets the user rate each item of an order, showing it through GoodsEvaluateAdapter built from the
 * OrderEvaluateBo in the "param_entity" extra. initParams closes the screen if that entity or its
 * number is missing. If a butler id is present, the comment object comes from the "evaluate"
 * extra; otherwise a new one is used. The submit button sits in a list footer. With a butler id,
 * submitting hands the edited comments back to the caller under "goods". Otherwise it posts them
 * through UserBus.evaluateOrder in a LinjinLoadDataAsyncTask and finishes on success.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.GoodsEvaluateAdapter;
import com.belvanex.app.linjin.bo.center.OrderEvaluateBo;
import com.belvanex.app.linjin.bo.center.UserEvaluateBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_evaluate_goods)
public class EvaluateGoodsActivity extends BaseSimpleTopbarActivity implements
		View.OnClickListener {

	/**
	 * The only request code this screen sends or handles.
	 */
	private static final int WHAT_POST_COMMENT = 5;

	@BindView(id = R.id.topbar_layout)
	private TopbarLayout topbar;

	@BindView(id = R.id.evaluate_goods_list)
	private ListView mListView;

	private Button submitBtn;

	private GoodsEvaluateAdapter mAdpter;

	// 加载列表中
	private volatile boolean isLoading = false;

	private OrderEvaluateBo evaluateBo = null;

	private UserEvaluateBo mUserEvaluateBo;

	@Override
	protected String getTitleName() {
		return "商品评价";
	}

	@Override
	protected void initParams() {
		super.initParams();

		evaluateBo = (OrderEvaluateBo) getIntent().getSerializableExtra(
				"param_entity");
		if (evaluateBo == null || evaluateBo.getNumber() == null) {
			finish();
		} else {
			// A non-empty butler id means the caller supplies the comment object and will receive
			// it back.
			if (!TextUtils.isEmpty(evaluateBo.getButlerId())) {
				mUserEvaluateBo = (UserEvaluateBo) getIntent()
						.getSerializableExtra("evaluate");
			} else {
				mUserEvaluateBo = new UserEvaluateBo();
			}
		}
	}

	@Override
	protected void initView() {

		mListView.setDivider(getResources().getDrawable(
				R.color.transparent));
		int pading = getResources().getDimensionPixelOffset(
				R.dimen.gap_size_10);
		mListView.setSelector(android.R.color.transparent);
		mListView.setBackgroundResource(R.color.bg_itemsub_layout_pressed);
		// Colour 0 replaces the resource set above, so the list background is transparent.
		mListView.setBackgroundColor(0);
		mListView.setVerticalFadingEdgeEnabled(false);
		// Items are separated by gap_size_10 pixels of transparent divider.
		mListView.setDividerHeight(pading);

		// Must run before the label is set below, because it creates submitBtn.
		initFooter();

		// 商品评论
		mAdpter = new GoodsEvaluateAdapter(this, evaluateBo);

		mListView.setAdapter(mAdpter);
		
		if(evaluateBo.getButler() == null){
			
			submitBtn.setText("提交");
		}else{
			
			submitBtn.setText("完成");
		}

	}

	private void initFooter() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.layout_footer_btn_evaluate, null);
		submitBtn = (Button) v.findViewById(R.id.evaluate_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealEvaluateEnd(v);
			}
		});
		mListView.addFooterView(v, null, true);
	}

	@Override
	protected void initData() {
		// Relies on mAdpter, which initView creates.
		mAdpter.setUserCommentBo(mUserEvaluateBo);
		loadList(true);
	}

	/** 结束评论 */
	protected void dealEvaluateEnd(View mView) {
		// With a butler id, nothing is posted; the comments go back to the caller as the "goods"
		// result.
		if (!TextUtils.isEmpty(evaluateBo.getButlerId())) {
			Intent mIntent = new Intent();
			mIntent.putExtra(
					"goods",
					mAdpter.getUserCommentBo());
			setResult(RESULT_OK, mIntent);
			finish();
		} else {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					WHAT_POST_COMMENT), false, true);
		}
	}

	/**
	 * 加载跟多数据，预留
	 * 
	 * @param showListWating
	 */
	private void loadList(boolean showListWating) {
		// isLoading is never reset here, so the adapter is attached at most once through this
		// path.
		if (!isLoading) {// 尚未加载列表
			isLoading = true;
			mListView.setAdapter(mAdpter);
		}
	}

	/**
	 * 后台异步执行方法
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		if (WHAT_POST_COMMENT == data.what) {
			// Posts only the goods comments for the order number; the third argument is always
			// null.
			return UserBus.evaluateOrder(this, evaluateBo.getNumber(), null,
					mAdpter.getUserCommentBo().getGoodsComments());
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;
		// The screen closes with RESULT_OK only after a successful post; a failed post leaves it
		// open.
		if (WHAT_POST_COMMENT == data.what
				&& ClientHttpResult.isSuccess(result)) {// 提交评论
			Toast.makeText(this, "您的评价已提交", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
}
