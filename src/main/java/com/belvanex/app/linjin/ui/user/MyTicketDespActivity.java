/*
 * Shows a list of description entries fetched through UserCenterBus, inside a swipe-to-refresh
 * ListView with an empty view that switches between loading, no-data and no-connection states.
 * initData shows the loading state and starts a non-forced load. A swipe or an empty-view refresh
 * starts a forced load. Each load runs through LinjinLoadDataAsyncTask: onGetAsyncLoadData makes
 * the request, and onGetAsyncLoadDataCompleted parses the result into the adapter. The isLoading
 * flag stops a second load from starting while one is running.
 */
package com.belvanex.app.linjin.ui.user;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.ListView;

import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.MyTicketUseDesAdpter;
import com.belvanex.app.linjin.bo.center.MyTicketUseDescriptionBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinEmptyView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

@BindLayout(layout=R.layout.activity_myticket_desp)
public class MyTicketDespActivity extends BaseSimpleTopbarActivity implements AsyncLoadDataListener,
	OnRefreshListener,VelleLorEmptyView.EmptyViewListener{

	/**
	 * Request code carried in LoadData.what. Both async callbacks act only when it matches, so any
	 * other code gives a null result and is ignored on completion.
	 */
	private static final int WHAT_LOAD_LIST = 2;
	
	@BindView(id=R.id.linjinlist)
	private ListView mList;
	private MyTicketUseDesAdpter mAdapter;
    private List<MyTicketUseDescriptionBo> mMyticketList;
    
    @BindView(id=R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @BindView(id = R.id.empty_view)
    private LinjinEmptyView emptyView;
    
    /**
     * Set in loadList before the task starts and cleared only in the completion callback, so a
     * refresh asked for during a load is dropped, not queued.
     */
    private volatile boolean isLoading = false;
    
	@Override
	protected String getTitleName() {
		return "来福劵说明";
	}

	@Override
	protected void initView() {
		mList.setSelector(android.R.color.transparent);
        mList.setBackgroundColor(Color.TRANSPARENT);
		mList.setVerticalFadingEdgeEnabled(false);
		mList.setPadding(0, 0, 0, 0);
		// The adapter starts with no list; rows appear only after a successful load that returns
		// at least one item.
		mAdapter = new MyTicketUseDesAdpter(this,null);
		mList.setAdapter(mAdapter);
		
		swipeRefreshLayout.setOnRefreshListener(this);
		emptyView.setListener(this);
	}

	@Override
	protected void initData() {
		// The loading state stays until the first completion switches it to a result state or
		// hides the view.
		emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
		loadList(false);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		ClientHttpResult result = null;
		if (data.what == WHAT_LOAD_LIST) {
			// The payload is the forced-refresh flag from loadList: false on first open, true from
			// a swipe or an empty-view refresh.
			boolean fouceRefresh = (Boolean) data.obj;
			result = UserCenterBus.getMyCouponDesp(this, fouceRefresh);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD_LIST) {
			// 加载列表
			ClientHttpResult result = (ClientHttpResult) resultData;
			// The swipe spinner is stopped in every outcome, before the success check.
			swipeRefreshLayout.setRefreshing(false);

			isLoading = false;
			if (ClientHttpResult.isSuccess(result)) {
				List<MyTicketUseDescriptionBo> list = UserCenterBus.parseMyticketDes(result.getData());
				// A null or empty parsed list shows NO_DATA and leaves any earlier list in the
				// adapter unchanged.
				if(list==null||list.size()<=0){
					emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_DATA);
				}else{
					mMyticketList = list;
					mAdapter.setList(mMyticketList);
					mAdapter.notifyDataSetChanged();
					emptyView.setVisibility(View.GONE);
				}
			} else {
				// A null result counts as failure and shows NO_DATA; NO_CONNECT needs a non-null
				// result flagged as no connection.
				if (result != null && result.isNoConnect()) {
					emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
				} else {
					emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_DATA);
				}
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}
	
	private void loadList(boolean fouceRefresh) {
		if (!isLoading) {
			isLoading = true;
			LinjinLoadDataAsyncTask.execute(this,
					this,
					new LoadData(WHAT_LOAD_LIST, fouceRefresh), false, true);
		}
	}


	@Override
	public void onRefresh() {
		loadList(true);
	}
	
	@Override
	public void onEmptyViewRefreshData(VelleLorEmptyView emptyView) {
		loadList(true);
	}

}
