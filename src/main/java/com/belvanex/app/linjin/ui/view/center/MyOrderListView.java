/*
 * Shows a paged list of the user's orders, either open or finished, and handles the per-order
 * actions the adapter reports: cancel, confirm receipt, pay, evaluate and open detail. Each load
 * or server call goes through LinjinLoadDataAsyncTask, which calls onGetAsyncLoadData for the
 * request and then onGetAsyncLoadDataCompleted with its result. Both methods branch on
 * LoadData.what. Cancel and receipt first open one shared confirm dialog, and its confirm callback
 * reads the type field set when the dialog was opened to choose the request. The host calls
 * initData to make the first load.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.OrderListAdapter;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

public class MyOrderListView extends FrameLayout implements PullToRefreshIFace.PullToRefreshListViewListener, AsyncLoadDataListener, OrderListAdapter.OnOrderItemClickListener, LinjinMsgDialog.LinjinMsgDialogListener {

	/**
	 * These are the request codes carried in LoadData.what, and both async callbacks branch on
	 * them.
	 */
	private final int LOAD_ORDERS = 1;
	private final int CANCEL_ORDER = 3;
	private final int GOODS_RECEIPT = 4;
	private SwipeRefreshListView mList;
	private OrderListAdapter mAdapter;
	/**
	 * Stops list loads from overlapping. loadList sets it, and only a finished or canceled
	 * LOAD_ORDERS request clears it.
	 */
	private volatile boolean isLoading = false;
	private boolean isInited = false;
	/**
	 * Picks which orders are requested: true passes 2 and false passes 1 as the last argument of
	 * getMyOrderList_1.
	 */
	private final boolean isFinished;
	private Activity context;
	private SingleContentDialog alertDialog;
	private String cancelOrderId;
	/**
	 * Records the action the shared dialog is waiting to confirm. onCancelOrder and
	 * onReceivedGoods set it, and onLinjinMsgConfirm reads it. Opening the dialog again replaces
	 * the pending action.
	 */
	private int type;
	private OrderBo orderBo;
	private int listType;
	private int requestCode;

	public MyOrderListView(Activity context, boolean isFinished, int requestCode) {
		super(context);
		this.isFinished = isFinished;
		this.context = context;
		this.requestCode = requestCode;
		init(context);
	}

	/**
	 * Sends the request that matches type. While type is still 0 nothing is sent. Unlike
	 * onLinjinMsgCancel, this method does not dismiss the dialog itself.
	 */
	@Override
	public boolean onLinjinMsgConfirm() {
		if (type == CANCEL_ORDER) {
			LinjinLoadDataAsyncTask.execute(getContext(), this, new LoadData(CANCEL_ORDER, cancelOrderId), true, true);
		} else if (type == GOODS_RECEIPT) {
			LinjinLoadDataAsyncTask.execute(getContext(), this, new LoadData(GOODS_RECEIPT, orderBo.getNumber()), true, true);
		}
		return true;
	}

	@Override
	public boolean onLinjinMsgCancel() {
		alertDialog.dismiss();
		return true;
	}

	/**
	 * Only the order number is kept, because that is all the cancel request sends.
	 */
	@Override
	public void onCancelOrder(OrderBo orderBo) {
		type = CANCEL_ORDER;
		alertDialog.setAction("是", "否", this);
		alertDialog.setContent("确认要取消订单?");
		cancelOrderId = orderBo.getNumber();
		alertDialog.show();
	}

	/**
	 * The whole order is kept because a successful receipt passes it on to the evaluate screen.
	 */
	@Override
	public void onReceivedGoods(OrderBo orderBo) {
		type = GOODS_RECEIPT;
		this.orderBo = orderBo;
		alertDialog.setAction("是", "否", this);
		alertDialog.setContent("是否确认收货?");
		alertDialog.show();
	}

	@Override
	public void onPayorder(OrderBo orderBo) {
		ActivityBuilder.toFindOrderPay(context, 1, orderBo.getNumber(), null);
	}

	@Override
	public void onEvaluate(OrderBo orderBo) {
		ActivityBuilder.toOrderListEvaluate(context, orderBo, requestCode);
	}

	@Override
	public void onToOrderDetail(OrderBo orderBo) {
		ActivityBuilder.toOrderDetail(context, orderBo.getNumber(), String.valueOf(orderBo.getState()));
	}

	/**
	 * The list gets transparent backgrounds and selector, with transparent dividers gap_size_10
	 * tall. The adapter starts with null data and reports item actions back to this view.
	 */
	private void init(Context context) {
		mList = new SwipeRefreshListView(context);
		mList.setListener(this);
		alertDialog = new SingleContentDialog(context);
		int gap = getResources().getDimensionPixelOffset(R.dimen.gap_size_10);
		mList.getListView().setDivider(getResources().getDrawable(R.color.transparent));
		mList.getListView().setSelector(android.R.color.transparent);
		mList.getListView().setBackgroundColor(Color.TRANSPARENT);
		mList.setBackgroundColor(Color.TRANSPARENT);
		mList.getListView().setVerticalFadingEdgeEnabled(false);
		mList.getListView().setDividerHeight(gap);
		mAdapter = new OrderListAdapter(context, null);
		mAdapter.setOnOrderItemClickListener(this);
		mList.setAdapter(mAdapter);
		addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean isSupportRefresh() {
		return false;
	}

	/**
	 * Only the first call loads page 1 with the waiting state. Later calls do nothing, including
	 * calls made after onReloadData has set the flag.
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

	/**
	 * Asks for the page after the last one loaded, so page index 2 loads page 3, with no waiting
	 * state.
	 */
	@Override
	public void onLoadPage(PageEntity pageEntity) {
		loadList(pageEntity.getPageIndex() + 1, false);
	}

	/**
	 * The call is dropped while a list load is running, so a page or reload request made during a
	 * load is lost rather than queued. Cancel and receipt requests leave isLoading alone and can
	 * run alongside a list load.
	 */
	private void loadList(int pageIndex, boolean isRefresh) {
		if (!isLoading) {
			isLoading = true;
			if (isRefresh) {
				mList.showWaiting(mAdapter);
			}
			LinjinLoadDataAsyncTask.execute(getContext(), this, new LoadData(LOAD_ORDERS, pageIndex), false, true);
		}
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/**
	 * The payload is the page number for a list load and the order number for receipt or cancel.
	 * Any other code returns null.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		return data.what == LOAD_ORDERS ? UserCenterBus.getMyOrderList_1(getContext(), (Integer) data.obj, isFinished ? 2 : 1) : data.what == GOODS_RECEIPT ? UserCenterBus.receiveOrder(getContext(), (String) data.obj)
				: data.what == CANCEL_ORDER ? UserCenterBus.cancelOrder(getContext(), (String) data.obj) : null;

	}

	/**
	 * A list result goes to onLoadPageComplete along with its page number and the empty-list text.
	 * After a successful receipt the evaluate screen opens with request code 1, not the
	 * requestCode field that onEvaluate uses. After a successful cancel page 1 is refreshed, but
	 * loadList skips that refresh if a list load is still running. A failed receipt or cancel is
	 * ignored here.
	 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == LOAD_ORDERS) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			mList.onLoadPageComplete(result, mAdapter, (Integer) data.obj, "- 您还没有订单哦 -");
			isLoading = false;
		} else if (data.what == GOODS_RECEIPT) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(result)){
				Toast.makeText(getContext(), "确认收货成功", Toast.LENGTH_SHORT).show();
				ActivityBuilder.toOrderListEvaluate(context, orderBo, 1);
			}
		} else if (data.what == CANCEL_ORDER) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(result)){
				Toast.makeText(getContext(), "取消订单成功", Toast.LENGTH_SHORT).show();
				loadList(1, true);
			}
		}
	}

	/**
	 * Only list loads hold the isLoading flag, so only they need clearing here.
	 */
	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		if (data.what == LOAD_ORDERS) {
			isLoading = false;
		}
	}
}
