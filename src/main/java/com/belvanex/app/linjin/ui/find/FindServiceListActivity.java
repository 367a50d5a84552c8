/*
 * Shows a paged list of goods for one service, picked by the id in the launching intent, with the
 * service name as the screen title. Every load goes through loadList, which is guarded by
 * isLoading and runs an async task. The task's background step fetches one page from FindBus. Its
 * completion hands the result to the list view's onLoadPageComplete and then clears the flag.
 * Pulling down reloads page 1 and paging asks for the next page index. The screen closes when a
 * GoButlerTalkEvent arrives or when a child screen returns result code 10037, which it passes back
 * to its own caller.
 */
package com.belvanex.app.linjin.ui.find;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.butler.ServiceGoodsAdapter;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.event.GoButlerTalkEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * 发现 --> 服务列表
 */
@BindLayout(layout = R.layout.activity_find_service_list)
public class FindServiceListActivity extends BaseSimpleTopbarActivity
		implements PullToRefreshIFace.PullToRefreshListViewListener {

	/**
	 * Refresh and paging callbacks from this list come back into this activity because of
	 * setListener in initView.
	 */
	@BindView(id = R.id.swiperefresh_list)
	private SwipeRefreshListView mList;

	/**
	 * The clickEvent string must match the name onGoTopClick exactly, since the handler is looked
	 * up by that name.
	 */
	@BindView(id = R.id.iv_btn_to_top, click = true, clickEvent = "onGoTopClick")
	private View btnGoTop;

	private ServiceGoodsAdapter mAdapter;
	/**
	 * The same value is sent with each request and set as the list's default page count.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * Request code that tells list loads apart in both async callbacks; any other code goes to the
	 * superclass.
	 */
	private static final int WHAT_LOAD_LIST = 2;
	/**
	 * Set when a list load starts and cleared only in the completion for WHAT_LOAD_LIST, so a
	 * refresh or page request made while a load is running is dropped, not queued.
	 */
	private volatile boolean isLoading = false;

	long serviceId;
	String serviceName;

	/**
	 * A child result of 10037 is passed up unchanged and this screen finishes, so a chain of
	 * screens can close together; the superclass still gets every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//终结该页面
		if (resultCode == 10037) {
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initParams() {
		serviceName = getIntent().getStringExtra("key_data");
		serviceId = getIntent().getLongExtra("key_id", -1);
		// A missing id comes back as the default -1 and fails this check, so the screen finishes
		// without calling super.initParams.
		if (serviceId < 0)
			finish();
		else
			super.initParams();
	}

	@Override
	protected void initView() {
		// Rows are spaced by this dimension, used below as the divider height.
		int paddingTop = getResources().getDimensionPixelOffset(R.dimen.gap_size_17);
		mList.setListener(this);
		mAdapter = new ServiceGoodsAdapter(this, null);

		{
			// 1x1 占位头部
			View fadeView = new View(this);
			// AbsListView.LayoutParams is the layout type list children need; the 1x1 size keeps
			// the header all but invisible.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, 1);
			fadeView.setLayoutParams(lp);
			mAdapter.setHeader(fadeView);
		}

		mList.setAdapter(mAdapter);
		mList.getListView().setDividerHeight(paddingTop);
		mList.getListView().setSelector(android.R.color.transparent);
		mList.getListView().setVerticalFadingEdgeEnabled(false);
		mList.getListView().setBackgroundResource(android.R.color.transparent);
		mList.setDefaultPageCount(PAGE_SIZE);
	}

	@Override
	protected void initData() {
		//进入界面后立即刷新数据
		loadList(1, true);
	}

	@Override
	protected String getTitleName() {
		return serviceName;
	}

	/**
	 * The page index travels in LoadData.obj and is cast back to Integer in both async callbacks.
	 * When isShowWaiting is true the waiting state is shown on the list itself.
	 */
	private void loadList(int newPageIndex, boolean isShowWaiting) {
		if (!isLoading) {
			isLoading = true;
			if (isShowWaiting) {
				mList.showWaiting(mAdapter);
			}
			LinjinLoadDataAsyncTask.execute(
					this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST, newPageIndex),
					false, true);
		}
	}


	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isShowWaiting) {
		loadList(1, isShowWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// If pageEntity reports index 2, page 3 is requested, with no waiting indicator.
		loadList(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/**
	 * Jumps straight to the first position without a scroll animation.
	 */
	protected void onGoTopClick(View v) {
		mList.getListView().setSelection(0);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object result = null;
		if (data.what == WHAT_LOAD_LIST) {
			// Runs on the background step. data.obj is the page index boxed in loadList.
			result = FindBus.findGoodsByServiceType(this,
					serviceId, (Integer) data.obj, PAGE_SIZE);
		} else {
			result = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return result;
	}

	@SuppressWarnings({"ConstantConditions", "unchecked"})
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD_LIST) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			// The requested page index and the empty-state message go with the result, and the
			// list view decides how to show them.
			mList.onLoadPageComplete(
					result, mAdapter, (Integer) data.obj,
					"- 本小区暂无该服务，请切换小区 -");
			isLoading = false;
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	/**
	 * Any GoButlerTalkEvent closes this screen, whatever the event holds.
	 */
	public void onEventMainThread(GoButlerTalkEvent e) {
		finish();
	}
}
