/*
 * Shows a paged, pull-to-refresh list of comments for one goods item, whose id arrives in the
 * "key_id" intent extra. initView wires the swipe list to the adapter and registers this activity
 * as its listener. The first load, a manual reload and a load of the next page all go through
 * loadList, which starts a background task tagged WHAT_LOAD_LIST that carries the page index.
 * onGetAsyncLoadData fetches that page off the main thread. onGetAsyncLoadDataCompleted then
 * appends the total count to the title, hands the result to the list and clears isLoading so the
 * next request can start.
 */
package com.belvanex.app.linjin.ui.find;

import android.text.Html;
import android.widget.TextView;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.find.FindGoodsCommentAdapter;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_find_goods_comment)
public class FindGoodsCommentListActivity extends BaseSimpleTopbarActivity
        implements PullToRefreshIFace.PullToRefreshListViewListener {

    private static final int WHAT_LOAD_LIST = 2;
    private static final int PAGE_SIZE = 10;

    private long goodsId;
    private volatile boolean isLoading = false;
    private String title;

    @BindView(id = R.id.swiperefresh_list)
    private SwipeRefreshListView mList;

    private FindGoodsCommentAdapter mAdapter;
    private TextView titleText;

    @Override
    protected void initParams() {
        // A missing extra yields -1, so any negative id closes the activity before the base
        // initialisation runs.
        goodsId = getIntent().getLongExtra("key_id", -1);

        if (goodsId < 0) {
            finish();
        } else {
            super.initParams();
        }
    }

    @Override
    protected String getTitleName() {
        // Kept in a field because the completion handler rebuilds the title text with the comment
        // total appended.
        title = getString(R.string.goods_detail_comment_title);
        return title;
    }

    @Override
    protected void initView() {
        mAdapter = new FindGoodsCommentAdapter(this, null);
        mList.setListener(this);

        mList.setAdapter(mAdapter);
        mList.getListView().setDividerHeight(0);
        mList.getListView().setSelector(android.R.color.transparent);
        mList.getListView().setVerticalFadingEdgeEnabled(false);
        mList.getListView().setBackgroundColor(0);
        // Uses the same PAGE_SIZE that onGetAsyncLoadData requests for each page.
        mList.setDefaultPageCount(PAGE_SIZE);

        titleText = topbarLayout.getTitleText();
    }

    @Override
    protected void initData() {
        loadList(1, true);
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean isManual) {
        loadList(1, isManual);
    }

    @Override
    public void onLoadPage(PageEntity page) {
        // Requests the page after the one the list reports, so after page 1 has loaded this asks
        // for page 2.
        loadList(page.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    private void loadList(int pageIndex, boolean isRefresh) {
        // Drops any request while one is in flight, and only the WHAT_LOAD_LIST completion clears
        // the flag, so a pull-to-refresh during a page load is ignored.
        if (!isLoading) {
            isLoading = true;

            if (isRefresh) {
                // Only a refresh switches the list to its waiting state; loading another page
                // leaves the current rows visible.
                mList.showWaiting(mAdapter);
            }

            LinjinLoadDataAsyncTask.execute(this,
                    this,
                    new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST, pageIndex),
                    false, true);

        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        // loadData.obj is the boxed page index given to the LoadData constructor in loadList.
        if (loadData.what == WHAT_LOAD_LIST) {
            return FindBus.getGoodsComments(this,
                    goodsId,
                    (Integer) loadData.obj,
                    PAGE_SIZE);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, loadData);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {

        if (loadData.what == WHAT_LOAD_LIST) {
            ClientHttpResult res = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(res)) {
                JsonCreator.PageList bo = (JsonCreator.PageList) res.getBo();

                if (bo != null) {
                    // String.valueOf turns a null title into text instead of failing; a sum of 25
                    // gives the title followed by "(25)" in grey.
                    titleText.setText(Html.fromHtml(new StringBuilder(String.valueOf(title))
                            .append("<font color='#9c9c9c' size='14'>(")
                            .append(bo.getSum())
                            .append(")</font>")
                            .toString()));
                }
            }

            // Reached whether or not the request succeeded, so the list always leaves its loading
            // state and can show the no-comment message.
            mList.onLoadPageComplete(res, mAdapter,
                    (Integer) loadData.obj,
                    getString(R.string.goods_detail_comment_no_data));
            // Reset only after the list has been updated, so a new load cannot start before this
            // page's rows are applied.
            isLoading = false;
        }
        super.onGetAsyncLoadDataCompleted(loadData, result);
    }
}
