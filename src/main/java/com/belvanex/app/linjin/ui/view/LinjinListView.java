/*
 * Wraps a pull-to-refresh list and a LinjinEmptyView, turning load results into adapter rows or an
 * empty-view state. Every load-complete method first ends the refresh. A first page that fails or
 * has no items clears the adapter and shows the no-data or no-connection view. A failed later page
 * only marks the page status as failed and keeps the rows already shown. Successful pages go
 * through modifyData, which replaces or appends rows and records page and total before the
 * last-page check. Reload clicks on the empty view go to the list's listener.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshListView;
import com.belvanex.app.linjin.R;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_listview)
public class LinjinListView extends VelleLorRelativeLayout implements
		VelleLorEmptyView.EmptyViewListener {

	@BindView(id = R.id.rlt_root)
	private View contentRoot;

	@BindView(id = R.id.my_listView)
	private PullToRefreshListView listView;

	@BindView(id = R.id.my_emptyView)
	private LinjinEmptyView emptyView;

	public PullToRefreshListView getListView() {
		return listView;
	}

	public LinjinEmptyView getEmptyView() {
		return emptyView;
	}

	public LinjinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinjinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinjinListView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		this.emptyView.setListener(this);
		this.emptyView.hideEmptyView();
		this.listView.setDivider(null);
		this.listView.setDividerHeight(0);
		this.listView.setEmptyView(emptyView);
	}

	@Override
	public void setBackgroundColor(int color) {
		// All three layers get the color so that no gap shows a different background.
		super.setBackgroundColor(color);
		contentRoot.setBackgroundColor(color);
		emptyView.setBackgroundColor(color);
	}

	@Override
	public void onEmptyViewRefreshData(VelleLorEmptyView view) {
		// A reload click becomes a refresh request on the list's listener; with no listener it
		// does nothing.
		if (listView.getListener() != null)
			listView.getListener().onReloadData(true);
	}

	public void setAdapter(VelleLorBaseAdapter<?> adapter) {
		this.listView.setAdapter(adapter);
	}

	public void setListener(PullToRefreshIFace.PullToRefreshListViewListener listener) {
		this.listView.setListener(listener);
	}

	public void onLoadDataComplete(ClientHttpResult result,
			VelleLorBaseAdapter<?> adapter, String hintTxt) {

		// 取消刷新状态
		this.onRefreshComplete();

		// Success with a non-empty list fills the adapter and returns here. A successful result
		// with an empty list falls through to the checks below.
		if (ClientHttpResult.isSuccess(result)) {

			List<? extends Entity> list = (List<? extends Entity>) result
					.getBo();
			if (!ArrayUtils.isEmpty(list)) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				return;
			}
		}

		// 显示异常视图
		if (result == null)
			showNoData(adapter, null);
		else if (result.isNoConnect())
			showNoConnect(adapter);
		else
			showNoData(adapter, hintTxt);
	}

	public void onLoadPageComplete(ClientHttpResult result,
			VelleLorBaseAdapter<?> adapter, int page, String hintTxt) {
		this.onRefreshComplete();

		// Page one decides the empty view. A null or failed result shows no data with a null hint,
		// which leaves the text blank. A lost connection shows the no-connection view. A missing
		// or empty page list shows no data with hintTxt.
		if (page == 1) {
			// 取第一页数据失败
			if (result == null)
				showNoData(adapter, null);
			else if (result.isNoConnect())
				showNoConnect(adapter);
			else if (!result.isSuccess())
				showNoData(adapter, null);
			else {
				JsonCreator.PageList bo = (JsonCreator.PageList) result.getBo();
				if (bo == null)
					showNoData(adapter, hintTxt);
				else {

					// 刷新第一页数据出现错误
					List<? extends Entity> list = bo.getList();
					if (list == null || list.size() == 0) {
						showNoData(adapter, hintTxt);
						return;
					}

					// Page one is marked ready, never done, even if it already holds the whole
					// total.
					modifyData(adapter, bo, page, hintTxt);
					listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
				}
			}

		} else {
			// Later pages never touch the empty view: a failure, a missing object or an empty list
			// only marks the page status as failed, and the rows already shown are kept.
			if (result == null || !result.isSuccess()) {
				// 取第N页数据失败
				listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
			} else {
				JsonCreator.PageList bo = (JsonCreator.PageList) result.getBo();
				if (bo == null)
					listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
				else {

					// 刷新第N页数据出现错误
					List<? extends Entity> list = bo.getList();
					if (list == null || list.size() == 0) {
						listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
						return;
					}

					modifyData(adapter, bo, page, hintTxt);
					// isLastPage is read after modifyData has stored this page and the total, so
					// it reflects the page just added.
					if (listView.isLastPage())
						listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_DONE);
					else
						listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
				}
			}
		}
	}

	/**
	 * Page one replaces the adapter list and falls back to no data when it is empty; later pages
	 * append. Example: with 10 rows shown, a page 2 of 10 items gives a 20-row list, followed by
	 * changePageEntityInfo(2, sum). The total is narrowed to int by the cast.
	 */
	protected void modifyData(VelleLorBaseAdapter<?> adapter, JsonCreator.PageList bo,
			int page, String hintTxt) {

		// 显示异常视图
		if (bo == null && page == 1)
			showNoData(adapter, hintTxt);

		// 显示其它页数据
		if (bo != null) {
			List<? extends Entity> items = bo.getList();

			if (page == 1) {
				if (!isBlank(items)) {
					adapter.setList(items);
					adapter.notifyDataSetChanged();
				} else {
					showNoData(adapter, hintTxt);
				}
			} else {
				// An empty later page leaves both the rows and the page info unchanged.
				if (isBlank(items))
					return;

				// The new items are added to the list the adapter returns, or to a fresh list when
				// that is null or empty, and that list is then set back.
				List<Entity> currentItems = (List<Entity>) adapter.getList();
				if (isBlank(currentItems))
					currentItems = new ArrayList<Entity>();
				// 把这一页数据添加进去
				for (Entity item : items)
					currentItems.add(item);

				adapter.setList(currentItems);
				adapter.notifyDataSetChanged();
			}

			listView.changePageEntityInfo(page, (int) bo.getSum());
		}
	}

	/**
	 * Works like onLoadPageComplete, except on a successful first page that has a page object.
	 * There the empty text is cleared; a null list returns, leaving the adapter and page status as
	 * they were; and an empty list is stored in the adapter instead of showing no data. Later
	 * pages behave as in onLoadPageComplete.
	 */
	public void onLoadPageCompleteWithoutNodata(ClientHttpResult result,
			VelleLorBaseAdapter<?> adapter, int page, String hintTxt) {
		this.onRefreshComplete();

		if (page == 1) {
			// 取第一页数据失败
			if (result == null)
				showNoData(adapter, null);
			else if (result.isNoConnect())
				showNoConnect(adapter);
			else if (!result.isSuccess())
				showNoData(adapter, null);
			else {
				JsonCreator.PageList bo = (JsonCreator.PageList) result.getBo();
				if (bo == null)
					showNoData(adapter, hintTxt);
				else {

					// 清空无数据提示文字
					this.emptyView.changeEmptyText("");
					List<? extends Entity> list = bo.getList();
					if (list == null) {
						return;
					}

					modifyDataWithoutNodata(adapter, bo, page, hintTxt);
					listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
					listView.setVisibility(View.VISIBLE);
				}
			}

		} else {
			if (result == null || !result.isSuccess()) {
				// 取第N页数据失败
				listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
			} else {
				JsonCreator.PageList bo = (JsonCreator.PageList) result.getBo();
				if (bo == null)
					listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
				else {

					// 刷新第N页数据出现错误
					List<? extends Entity> list = bo.getList();
					if (list == null || list.size() == 0) {
						listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_FAILUE);
						return;
					}

					modifyData(adapter, bo, page, hintTxt);
					if (listView.isLastPage())
						listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_DONE);
					else
						listView.changePageEntityStatus(PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_READY);
				}
			}
		}
	}

	// 与modifyData类似，但第一页为空列表时不显示无数据视图
	protected void modifyDataWithoutNodata(VelleLorBaseAdapter<?> adapter,
			JsonCreator.PageList bo, int page, String hintTxt) {

		// 显示异常视图
		if (bo == null && page == 1)
			showNoData(adapter, hintTxt);

		// 显示其它页数据
		if (bo != null) {
			List<? extends Entity> items = bo.getList();

			if (page == 1) {
				if (items == null && items.size() <= 0) {
					showNoData(adapter, hintTxt);
				} else {
					adapter.setList(items);
					adapter.notifyDataSetChanged();
				}

			} else {
				// Only a null later page is skipped here; an empty one still updates the page info
				// below.
				if (items == null)
					return;

				List<Entity> currentItems = (List<Entity>) adapter.getList();
				if (isBlank(currentItems))
					currentItems = new ArrayList<Entity>();
				// 把这一页数据添加进去
				for (Entity item : items)
					currentItems.add(item);

				adapter.setList(currentItems);
				adapter.notifyDataSetChanged();
			}

			listView.changePageEntityInfo(page, (int) bo.getSum());
		}
	}

	public void onRefreshComplete() {
		this.listView.onRefreshComplete();
	}

	protected void showNoData(VelleLorBaseAdapter<?> adapter, String hintTxt) {
		// The adapter is emptied before the type changes. The hint is written last, and a null
		// hint leaves the text blank because TextView shows null as empty.
		adapter.setList(null);
		adapter.notifyDataSetChanged();
		this.emptyView.changeEmptyType(noDataType);
		this.emptyView.showEmptyView();
		this.emptyView.changeEmptyText(hintTxt);
	}

	protected void showNoConnect(VelleLorBaseAdapter<?> adapter) {
		adapter.setList(null);
		adapter.notifyDataSetChanged();
		this.emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
		this.emptyView.showEmptyView();
	}

	private final VelleLorEmptyView.EMPTY_TYPE noDataType = VelleLorEmptyView.EMPTY_TYPE.NO_DATA;

	private static boolean isBlank(List<? extends Entity> items) {
		return items == null || items.size() == 0;
	}

	public void showWaiting(VelleLorBaseAdapter<?> adapter) {
		// Clears the rows and sets the loading type, but unlike the other show methods it never
		// calls showEmptyView.
		adapter.setList(null);
		adapter.notifyDataSetChanged();
		this.emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
	}

	public void setDefaultPageCount(int pageCount) {
		this.listView.getPageEntity().setDefaultPageSize(pageCount);
	}

}
