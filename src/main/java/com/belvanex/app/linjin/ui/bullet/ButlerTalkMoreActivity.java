/*
 * Shows, page by page, more butler replies to one question that is passed in through the intent,
 * along with the butler id, avatar and recommendation flag. Pull-to-refresh reloads the first page
 * and scrolling loads the next one, both through loadList. isLoading keeps requests from
 * overlapping. Each finished result is turned into a page list for SwipeRefreshListView. The
 * screen closes when a GoButlerTalkEvent arrives.
 */
package com.belvanex.app.linjin.ui.bullet;

import android.view.View;
import android.widget.AbsListView;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.butler.ButlerTalkMoreAdapter;
import com.belvanex.app.linjin.bo.butler.ButlerTalkResultBo;
import com.belvanex.app.linjin.bus.BulletBus;
import com.belvanex.app.linjin.event.GoButlerTalkEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * 管家的对话列表
 */
@BindLayout(layout = R.layout.activity_butler_talk_more)
public class ButlerTalkMoreActivity extends BaseSimpleTopbarActivity implements PullToRefreshIFace.PullToRefreshListViewListener {

    private String butlerAvatar;
    private static final int WHAT_LOAD_LIST = 2;
    private static final int PAGE_SIZE = 10;

    @BindView(id = R.id.swiperefresh_list)
    private SwipeRefreshListView mList;

    /**
     * Set in loadList and cleared only in the completion callback; while it is true, further
     * loadList calls do nothing.
     */
    private volatile boolean isLoading = false;

    private boolean isGetRecommend = false;

    @BindView(click = true, clickEvent = "onGoTopClick", id = R.id.iv_btn_to_top)
    private View btnGoTop;

    private ButlerTalkMoreAdapter mAdapter;

    private long butlerId;

    private String myQuest;

    @Override
    protected String getTitleName() {
        return "更多";
    }

    @Override
    protected void initParams() {
        myQuest = getIntent().getStringExtra("key_data");
        // Defaults to 0 when the extra is absent, and the request then sends a null butler id.
        butlerId = getIntent().getLongExtra("key_id", 0);
        butlerAvatar = getIntent().getStringExtra("key_avatar");
        isGetRecommend = getIntent().getBooleanExtra("key_is_recommend", false);
        super.initParams();
    }

    @Override
    protected void initView() {
        mAdapter = new ButlerTalkMoreAdapter(this, null);
        View fadeHeader = new View(this);
        // A 1x1 header view is handed to the adapter instead of being added to the list directly.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, 1);
        fadeHeader.setLayoutParams(lp);
        mAdapter.setHeader(fadeHeader);
        mList.setListener(this);
        mList.setAdapter(mAdapter);
        mList.getListView().setDivider(getResources().getDrawable(android.R.color.transparent));
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.gap_size_17);
        mList.getListView().setDividerHeight(dividerHeight);
        mList.getListView().setSelector(android.R.color.transparent);
        mList.getListView().setVerticalFadingEdgeEnabled(false);
        mList.getListView().setBackgroundResource(R.color.transparent);
        // Matches PAGE_SIZE so the list can tell a full page from the last one.
        mList.setDefaultPageCount(PAGE_SIZE);
    }

    @Override
    protected void initData() {
        loadList(1, true);
    }

    /**
     * 滚动到顶部
     *
     * @param v View
     */
    protected void onGoTopClick(View v) {
        mList.getListView().setSelection(0);
    }

    /**
     * showWating shows the waiting view only on a first load or a refresh that asks for it; paging
     * loads quietly.
     */
    private void loadList(int pageIndex, boolean showWating) {
        if (!isLoading) {
            isLoading = true;
            if (showWating) {
                mList.showWaiting(mAdapter);
            }
            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST, pageIndex), false, true);
        }
    }

    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        loadList(1, showWaiting);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Asks for the page after the last one the list reports loading.
        loadList(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_LOAD_LIST) {
            int page = (int) data.obj;
            // The requested page is one above the list's page index, so the first load (index 1)
            // asks for page 2 with 10 entries.
            return BulletBus.getBulletTalk(
                    this,
                    myQuest,
                    page + 1,
                    PAGE_SIZE,
                    false,
                    butlerId > 0 ? String.valueOf(butlerId) : null,
                    isGetRecommend
            );
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_LOAD_LIST) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                ButlerTalkResultBo resultBo = (ButlerTalkResultBo) result.getBo();
                // The total passed to the list is the reply's total minus 3; a total of 13 gives
                // 10.
                JsonCreator.PageList pageList = new JsonCreator.PageList(
                        resultBo.getTotalCount() - 3,
                        resultBo.getList()
                );
                result.setBo(pageList);
            } else if (result != null) {
                result.setBo(null);
            }
            // The page index from the request lets the list put the rows in the right place and
            // show the end text once no more remain.
            mList.onLoadPageComplete(
                    result,
                    mAdapter,
                    (Integer) data.obj,
                    "- 还没有更多结果 -"
            );
            isLoading = false;
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    /**
     * 关闭
     *
     * @param event GoButlerTalkEvent
     */
    public void onEventMainThread(GoButlerTalkEvent event) {
        finish();
    }
}
