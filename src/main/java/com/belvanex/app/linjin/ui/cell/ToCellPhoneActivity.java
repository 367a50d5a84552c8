/*
 * Lists the phone numbers of the current cell. loadList raises isLoading so only one load runs at
 * a time. onGetAsyncLoadData fetches the numbers through CellBus with the refresh flag and the
 * cell's group id, and the completion callback hands the result to the list and lowers the flag.
 * initParams finishes the screen when no cell is set, since the query needs its id.
 */
package com.belvanex.app.linjin.ui.cell;

import android.graphics.drawable.ColorDrawable;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.cell.CellPhoneAdpter;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_cell_phone_list)
public class ToCellPhoneActivity extends BaseSimpleTopbarActivity implements
        AsyncLoadDataListener, PullToRefreshIFace.PullToRefreshListViewListener {

    @BindView(id = R.id.linjinlist)
    private SwipeRefreshListView mList;

    private CellPhoneAdpter mAdapter;

    /**
     * Set in loadList and cleared only when a WHAT_LOAD_LIST task completes; while it is true,
     * later loads are dropped.
     */
    private volatile boolean isLoading = false;

    private static final int WHAT_LOAD_LIST = 2;

    @Override
    protected String getTitleName() {
        return "致电";
    }

    @Override
    protected void initView() {
        mList.setListener(this);
        mList.getListView().setDivider(
                new ColorDrawable(getResources().getColor(R.color.listview_divider)));

        mList.getListView().setSelector(android.R.color.transparent);
        mList.getListView().setBackgroundResource(R.color.bg_itemsub_layout_pressed);
        // Colour 0 is fully transparent, so the list view's own background shows.
        mList.setBackgroundColor(0);
        mList.getListView().setVerticalFadingEdgeEnabled(false);

        mList.getListView().setDividerHeight(
                getResources().getDimensionPixelOffset(R.dimen.divier_line_height));

        mAdapter = new CellPhoneAdpter(this, null);
        mList.setAdapter(mAdapter);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // As in the association list: with no cellBo there is no id to load the phones of.
        if (cellBo == null) {
            finish();
        }
    }

    @Override
    protected void initData() {
        // First load: page 1, showing the waiting view, with refresh false.
        loadList(1, true, false);
    }

    @Override
    public boolean isSupportRefresh() {
        return false;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        // A reload always passes refresh true to the query.
        loadList(1, showWaiting, true);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Asks for the page after the current one, for example index 1 leads to page 2, without
        // the waiting view.
        loadList(pageEntity.getPageIndex() + 1, false, false);
    }

    @Override
    public boolean isSupportPage() {
        return false;
    }

    /**
     * A call made while a load is running is dropped, not queued.
     */
    private void loadList(int page, boolean showListWating, boolean refresh) {
        if (isLoading)
            return;

        isLoading = true;

        if (showListWating) {
            mList.showWaiting(mAdapter);
        }

        // Only index 1, the refresh flag, is read back in onGetAsyncLoadData, so the array order
        // must stay.
        LinjinLoadDataAsyncTask.execute(this, this,
                new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST, new Object[]{
                        page,
                        refresh}),
                showListWating, true);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Any other tag yields null.
        return WHAT_LOAD_LIST == data.what ? CellBus.getCellAllPhones(this,
                (Boolean) ((Object[]) data.obj)[1],
                ((GroupBo) cellBo).id) : null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

        ClientHttpResult result = (ClientHttpResult) resultData;

        Object[] obj = (Object[]) data.obj;
        if (WHAT_LOAD_LIST == data.what) {
            // Every result, failed ones too, reaches the list view, so the waiting state shown in
            // loadList is always replaced.
            mList.onLoadDataComplete(result, mAdapter, "- 还没有电话 -");
            isLoading = false;
        }
        // The base class gets every completion, whatever its tag.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

}
