/*
 * Shows a paged list of the user's coupons, either current or history, chosen at construction.
 * initData or a reload fetches page 1, and onLoadPage fetches the next one. loadList passes the
 * page number through LinjinLoadDataAsyncTask to onGetAsyncLoadData, and the completion hands the
 * result to the list. The isLoading flag keeps at most one load running.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.MyTicketListAdapter;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

public class MyTicketListView extends FrameLayout implements PullToRefreshIFace.PullToRefreshListViewListener, AsyncLoadDataListener {

	private static final int WHAT_LOAD_LIST = 2;
	private SwipeRefreshListView mList;
	private MyTicketListAdapter mAdapter;
	private volatile boolean isLoading = false;
	private boolean isInited = false;
	/**
	 * true maps to 2 and false to 1, both for the adapter and for the coupon request, and it also
	 * picks the empty-list text.
	 */
	private final boolean isHistory;

	public MyTicketListView(Activity context, boolean isHistory) {
		super(context);
		this.isHistory = isHistory;
		init(context);
	}

	private void init(Context context) {
		mList = new SwipeRefreshListView(context);
		mList.setListener(this);
		int pad = getResources().getDimensionPixelOffset(R.dimen.gap_size_10);
		mList.getListView().setDivider(getResources().getDrawable(R.color.transparent));
		mList.getListView().setSelector(android.R.color.transparent);
		mList.getListView().setBackgroundColor(Color.TRANSPARENT);
		mList.setBackgroundColor(Color.TRANSPARENT);
		mList.getListView().setVerticalFadingEdgeEnabled(false);
		mList.getListView().setDividerHeight(pad);
		// The padding around the list matches the divider height, gap_size_10.
		mList.getListView().setPadding(pad, pad, pad, pad);

		mAdapter = new MyTicketListAdapter(context, null, isHistory ? 2 : 1);
		mList.setAdapter(mAdapter);
		addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		if (data.what == WHAT_LOAD_LIST) {
			return UserCenterBus.getMyCouponList(getContext(), isHistory ? 2 : 1, (Integer) data.obj);
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD_LIST) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			// Unlike the order list, the flag is cleared before the result reaches the list.
			isLoading = false;
			mList.onLoadPageComplete(result, mAdapter, (Integer) data.obj, isHistory ? "- 暂无历史来福劵 -" : "- 暂无可用来福劵 -");
		}

	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		if (data.what == WHAT_LOAD_LIST) {
			isLoading = false;
		}
	}

	@Override
	public boolean isSupportRefresh() {
		return false;
	}

	/**
	 * Only the first call loads anything. Later calls, and calls made after onReloadData, do
	 * nothing.
	 */
	public void initData() {
		if (!isInited) {
			isInited = true;
			loadList(1, true);
		}
	}

	@Override
	public void onReloadData(boolean isRefresh) {
		isInited = true;
		loadList(1, isRefresh);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Page index 1 loads page 2, and the waiting state is not shown.
		loadList(pageEntity.getPageIndex() + 1, false);
	}

	/**
	 * The call is dropped while a load is running. A refresh shows the waiting state before the
	 * request starts.
	 */
	private void loadList(int pageIndex, boolean isRefresh) {
		if (!isLoading) {
			isLoading = true;
			if (isRefresh) {
				mList.showWaiting(mAdapter);
			}
			LinjinLoadDataAsyncTask.execute(getContext(), this, new LoadData(WHAT_LOAD_LIST, pageIndex), false, true);
		}
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}
}
