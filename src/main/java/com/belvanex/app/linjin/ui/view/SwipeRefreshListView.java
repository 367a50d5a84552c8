/*
 * A pull-to-refresh list that fills an adapter from HTTP results and shows an empty view for
 * missing data or a lost connection. A swipe gesture and the empty view's retry both forward to
 * the listener registered on the RefreshLayout, with a flag telling them apart. When a load
 * finishes, callers pass the result, the adapter and the page index to one of the completion
 * methods. Page 1 replaces the adapter's rows, while later pages are appended. The page number and
 * total count are then handed back to the RefreshLayout for paging.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.vellelor.app.cookbook.view.pulltorefresh.RefreshLayout;
import com.belvanex.app.linjin.R;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_refresh_listview)
public class SwipeRefreshListView extends VelleLorRelativeLayout implements VelleLorEmptyView.EmptyViewListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also registered as the ListView's empty view, so it appears whenever the adapter holds no
     * rows.
     */
    @BindView(id = R.id.my_emptyview)
    private LinjinEmptyView emptyView;

    @BindView(id = R.id.my_listview)
    private ListView listView;

    @BindView(id = R.id.swipe)
    private RefreshLayout swipe;

    @BindView(id = R.id.rlt_root)
    private View contentRoot;

    // ---------------------------------- State --------------------------------------
    private final VelleLorEmptyView.EMPTY_TYPE noDataType = VelleLorEmptyView.EMPTY_TYPE.NO_DATA;


    public SwipeRefreshListView(Context context) {
        super(context);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //---------------------------------- Initialization ---------------------------------
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        emptyView.setListener(this);
        emptyView.hideEmptyView();

        // Removes the row separators entirely.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // From here on, the ListView toggles the empty view itself whenever the adapter's contents
        // change.
        listView.setEmptyView(emptyView);
        swipe.setOnRefreshListener(this);


    }

    /**
     * A swipe gesture reloads with false, whereas an empty-view retry reloads with true.
     */
    @Override
    public void onRefresh() {
        if (swipe.getListener() != null) {
            swipe.getListener().onReloadData(false);
        }
    }


    // -------------------------------- Getter & Setter ---------------------------------------
    public void setAdapter(VelleLorBaseAdapter<?> adapter) {
        listView.setAdapter(adapter);
    }

    public void setListener(PullToRefreshIFace.PullToRefreshListViewListener listener) {
        swipe.setListener(listener);
    }

    public ListView getListView() {
        return listView;
    }

    public LinjinEmptyView getEmptyView() {
        return emptyView;
    }


    @Override
    public void onEmptyViewRefreshData(VelleLorEmptyView emptyView) {
        if (swipe.getListener() != null) {
            swipe.getListener().onReloadData(true);
        }
    }


    // ---------------------------- Page Data Load ------------------------------

    /**
     * 数据设置
     */
    public void onLoadDataComplete(ClientHttpResult result, VelleLorBaseAdapter<?> adapter, String noDataHint) {
        // For non-paged results. Only a success with a non-empty list fills the adapter. A null
        // result shows the empty state without a hint, a lost connection shows the no-connect
        // state, and anything else, including a success with an empty list, shows the hint.
        onRefreshComplete();
        if (ClientHttpResult.isSuccess(result)) {
            // The business object must be a list of entities, or this cast fails.
            List<? extends Entity> list = (List<? extends Entity>) result.getBo();
            if (!ArrayUtils.isEmpty(list)) {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        if (result == null) {
            showNoData(adapter, null);
        } else if (result.isNoConnect()) {
            showNoConnect(adapter);
        } else {
            showNoData(adapter, noDataHint);
        }
    }

    /**
     * 页面数据加载
     */
    public void onLoadPageComplete(ClientHttpResult result, VelleLorBaseAdapter<?> adapter, int pageIndex, String noDataHint) {
        // On page 1, a failure or an empty result shows an empty state only when the adapter has
        // no rows. That way, a failed pull-down refresh leaves the earlier rows on screen.
        onRefreshComplete();
        if (pageIndex == 1) {
            swipe.setRefreshing(false);
            if (result == null) {
                if (adapter.getCount() == 0) showNoData(adapter, null);
            } else if (result.isNoConnect()) {
                if (adapter.getCount() == 0) showNoConnect(adapter);
            } else if (!result.isSuccess()) {//other failure
                if (adapter.getCount() == 0) showNoData(adapter, null);
            } else {
                JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
                if (pageList == null) {
                    if (adapter.getCount() == 0) showNoData(adapter, noDataHint);
                } else {
                    List<? extends Entity> list = pageList.getList();
                    if (list == null || list.size() == 0) {
                        if (adapter.getCount() == 0) showNoData(adapter, noDataHint);
                    } else {
                        modifyData(adapter, pageList, pageIndex, noDataHint);
                    }
                }
            }
        } else {
            // On later pages, failures and empty pages are ignored; only a non-empty page is
            // appended.
            swipe.onRefreshComplete();
            if (result != null && result.isSuccess()) {
                JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
                if (pageList != null) {
                    List<? extends Entity> list = pageList.getList();
                    if (list != null && list.size() != 0) {
                        modifyData(adapter, pageList, pageIndex, noDataHint);
                    }
                }
            }
        }
    }

    /**
     * For pages after the first, new rows are added to the adapter's current list, or to a new
     * ArrayList if that list is null or empty. For example, ten rows followed by a page of three
     * give thirteen. Page 1 replaces the rows, or shows the no-data state if the page is empty.
     */
    protected void modifyData(VelleLorBaseAdapter<?> adapter, JsonCreator.PageList pageList, int pageIndex, String noDataHint) {
        // Callers already filter out a null page list, so this branch matters only for direct
        // calls on page 1.
        if (pageList == null) {
            if (pageIndex == 1) showNoData(adapter, noDataHint);
        }

        if (pageList != null) {
            List<? extends Entity> saveList = pageList.getList();
            // 拼接list
            if (pageIndex != 1) {
                if (isBlank(saveList)) {
                    // 无保存的页面数据，不做操作
                    return;
                }
                List<Entity> list = (List<Entity>) adapter.getList();
                if (isBlank(list)) {
                    list = new ArrayList<>();
                }

                for (Entity e : saveList) {
                    list.add(e);
                }
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            } else {// 非拼接list
                if (!isBlank(saveList)) {
                    adapter.setList(saveList);
                    adapter.notifyDataSetChanged();
                } else {
                    showNoData(adapter, noDataHint);
                }
            }
            // Reports the page index and total count so the RefreshLayout can track paging; a
            // total above the int range is truncated by the cast.
            swipe.changePageEntityInfo(pageIndex, (int) pageList.getSum());
        }
    }

    /**
     * 页面数据加载
     */
    public void onLoadPageCompleteWithoutNodata(ClientHttpResult result, VelleLorBaseAdapter<?> adapter, int pageIndex, String noDataHint) {
        onRefreshComplete();
        if (pageIndex == 1) {
            swipe.setRefreshing(false);
            if (result == null) {
                if (adapter.getCount() == 0) showNoData(adapter, null);
            } else if (result.isNoConnect()) {
                if (adapter.getCount() == 0) showNoConnect(adapter);
            } else if (!result.isSuccess()) {//other failure
                if (adapter.getCount() == 0) showNoData(adapter, null);
            } else {
                JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
                if (pageList == null) {
                    if (adapter.getCount() == 0) showNoData(adapter, noDataHint);
                } else {
                    emptyView.changeEmptyText("");
                    List<? extends Entity> list = pageList.getList();
                    if (list != null) {
                        modifyDataWithoutNodata(adapter, pageList, pageIndex, noDataHint);
                        // Forces the list visible after a successful first page, even if it has no
                        // rows.
                        listView.setVisibility(VISIBLE);
                    }
                }
            }
        } else {
            swipe.onRefreshComplete();
            if (result != null && result.isSuccess()) {
                JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
                if (pageList != null) {
                    List<? extends Entity> list = pageList.getList();
                    if (list != null && list.size() != 0) {
                        modifyData(adapter, pageList, pageIndex, noDataHint);
                        swipe.isLastPage();
                    }
                }
            }
        }
    }

    protected void modifyDataWithoutNodata(VelleLorBaseAdapter<?> adapter, JsonCreator.PageList pageList, int pageIndex, String noDataHint) {
        if (pageList == null) {
            if (pageIndex == 1) showNoData(adapter, noDataHint);
        }
        if (pageList != null) {
            List<? extends Entity> saveList = pageList.getList();
            // 拼接list
            if (pageIndex != 1) {
                if (isBlank(saveList)) {
                    return;
                }
                List<Entity> list = (List<Entity>) adapter.getList();
                if (isBlank(list)) {
                    list = new ArrayList<>();
                }

                for (Entity e : saveList) {
                    list.add(e);
                }
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            } else {// 非拼接list
                // An empty first page keeps any rows already shown; the no-data state appears only
                // when the adapter is empty.
                if (saveList == null || saveList.size() <= 0) {
                    if (adapter.getCount() != 0) {
                        return;
                    }
                    showNoData(adapter, noDataHint);

                } else {
                    adapter.setList(saveList);
                    adapter.notifyDataSetChanged();

                }
            }
            swipe.changePageEntityInfo(pageIndex, (int) pageList.getSum());
        }
    }

    /**
     * Ends both the RefreshLayout's own refresh state and the swipe spinner.
     */
    public void onRefreshComplete() {
        swipe.onRefreshComplete();
        swipe.setRefreshing(false);
    }

    /**
     * Empties the adapter and switches the empty view to NO_DATA. The hint may be null, as several
     * callers pass it.
     */
    protected void showNoData(VelleLorBaseAdapter<?> adapter, String noDataHint) {
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(noDataType);
        emptyView.showEmptyView();
        emptyView.changeEmptyText(noDataHint);
    }

    /**
     * Empties the adapter and switches to the no-connect state, without setting a hint.
     */
    protected void showNoConnect(VelleLorBaseAdapter<?> adapter) {
        adapter.setList(null);
        adapter.notifyDataSetChanged();

        emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.NO_CONNECT);
        emptyView.showEmptyView();
    }

    private static boolean isBlank(List<? extends Entity> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Empties the adapter and switches to the loading type without calling showEmptyView. Once the
     * adapter is empty, the ListView's empty-view handling makes it visible.
     */
    public void showWaiting(VelleLorBaseAdapter<?> adapter) {
        adapter.setList(null);
        adapter.notifyDataSetChanged();
        emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
    }

    /**
     * Sets the page size the RefreshLayout uses for paging.
     */
    public void setDefaultPageCount(int size) {
        swipe.getPageEntity().setDefaultPageSize(size);
    }
}
