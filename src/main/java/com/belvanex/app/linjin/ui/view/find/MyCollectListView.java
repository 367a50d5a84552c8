/*
 * Shows a paged, pull-to-refresh list of either collected goods or collected shops, chosen once by
 * the constructor flag. initData or a refresh loads page 1, and onLoadPage fetches the next page.
 * Each request runs through LinjinLoadDataAsyncTask, which calls onGetAsyncLoadData to fetch and
 * then a completion or cancel callback. isLoading allows one request at a time, and the callbacks
 * route results to the single adapter that was created.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshListViewListener;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.find.FindCollectGoodAdpter;
import com.belvanex.app.linjin.adapter.find.FindShopAdapter;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

public class MyCollectListView extends FrameLayout implements
        PullToRefreshListViewListener, AsyncLoadDataListener {
    /**
     * Tag marking the list request so the async callbacks can pick out its results.
     */
    private static final int WHAT_LOAD_LIST = 2;

    /**
     * Set in loadList and cleared only when the task completes or is canceled.
     */
    private volatile boolean isLoading = false;

    private FindCollectGoodAdpter mGoodAdapter;

    private FindShopAdapter mShopAdpter;

    private SwipeRefreshListView mList;

    /**
     * Fixed at construction. It picks which adapter is created and which collection is queried, so
     * only one of the two adapter fields is ever non-null.
     */
    private final boolean isGoodsCollect;
    
    /**
     * Lets initData run the first load only once; a user refresh also marks the view as loaded.
     */
    private boolean isInited = false;

    public MyCollectListView(Activity context, boolean isGoodsCollect) {
        super(context);
        this.isGoodsCollect = isGoodsCollect;
        init(context);
    }
    
    private void init(Activity context){
        mList = new SwipeRefreshListView(context);
        mList.setListener(this);
        
        getResources().getDimensionPixelOffset(R.dimen.gap_size_10);
        int dividerHeight = 1;
        mList.getListView().setDivider(getResources().getDrawable(R.color.transparent));
        mList.getListView().setSelector(android.R.color.transparent);
        mList.getListView().setBackgroundColor(Color.TRANSPARENT);
        mList.setBackgroundColor(Color.TRANSPARENT);
        mList.getListView().setVerticalFadingEdgeEnabled(false);
        mList.getListView().setDividerHeight(dividerHeight);
        mList.getListView().setPadding(0, 0, 0, 0);
        if(isGoodsCollect){
            mGoodAdapter= new FindCollectGoodAdpter(context,
                    null);
            mList.setAdapter(mGoodAdapter);
        } else {
            mShopAdpter = new FindShopAdapter(context, null, true);
            mList.setAdapter(mShopAdpter);
        }
        
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the ids ticked for removal in whichever adapter this view uses.
     */
    public List<Long> getGroupDeleteList() {
        return isGoodsCollect?mGoodAdapter.getCheckDeleteGoodList()
                : mShopAdpter.getCheckDeleteShopList();
    }


    public BaseAdapter getAdapter() {
        return isGoodsCollect?mGoodAdapter : mShopAdpter;
    }

    /**
     * Sets a flag on the adapter, then redraws the rows so they pick it up.
     */
    public void setVisFlag(boolean visFlag) {
        if (isGoodsCollect) {
            mGoodAdapter.setVisFlag(visFlag);
            mGoodAdapter.notifyDataSetChanged();
        } else {
            mShopAdpter.setVisFlag(visFlag);
            mShopAdpter.notifyDataSetChanged();
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
            LoadData data) {
        // data.obj carries the page number set in loadList, and any other request tag yields null.
        return data.what == WHAT_LOAD_LIST?(isGoodsCollect
                ? UserCenterBus.getMyCollectGoods(getContext(),
                        (Integer)data.obj)
                : UserCenterBus.getMyCollectShop(getContext(),
                        (Integer)data.obj)) : null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        if (data.what == WHAT_LOAD_LIST) {
            ClientHttpResult result = (ClientHttpResult)resultData;
            // Cleared before the list is updated, so a page request triggered during that update
            // is not blocked.
            isLoading = false;
            if (isGoodsCollect) {
                // Passes the result, the requested page number and a goods- or shop-specific text
                // to the list, which applies the page to the adapter.
                mList.onLoadPageComplete(result, mGoodAdapter, (Integer)data.obj,
                        "- 暂无商品收藏 -");
            } else {
                mList.onLoadPageComplete(result, mShopAdpter, (Integer)data.obj,
                        "- 暂无商铺收藏 -");
            }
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
        return true;
    }
    
    @Override
    public void onReloadData(boolean showWaiting) {
        isInited = true;
        loadList(1, showWaiting);
    }
    
    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Pages are numbered from 1, so the next page is the current index plus one.
        loadList(pageEntity.getPageIndex()+1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }
    
    public void initData() {
        if (!isInited) {
            isInited = true;
            loadList(1, true);
        }
    }

    private void loadList(int page, boolean showListWating) {
        // A call made while a request is in flight is dropped rather than queued.
        if (isLoading) {
            return;
        }
        isLoading = true;

        if (showListWating) {
            if (isGoodsCollect) {
                mList.showWaiting(mGoodAdapter);
            } else {
                mList.showWaiting(mShopAdpter);
            }
        }

        LinjinLoadDataAsyncTask.execute(getContext(), this,
                new LoadData(WHAT_LOAD_LIST, page), false, true);
    }
}
