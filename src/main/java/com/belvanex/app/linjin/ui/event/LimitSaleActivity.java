/*
 * Shows a paged list of limited-time sale items for one event, together with a sale bar layout
 * that the adapter also receives. initParams takes the event id, ad id and message id from the
 * intent, and initData requests page 1 plus, for a positive ad id, an ad statistics call. Every
 * list request goes through loadList, which isLoading limits to one at a time. Each is fetched
 * with EventBus.getPanicBuying off the main thread and lands in onGetAsyncLoadDataCompleted, which
 * sets the title, event state and empty hint before giving the page to the list view. The
 * onEventMainThread handlers reset the adapter and bar after an order is created, and close the
 * screen on a butler-talk event.
 */
package com.belvanex.app.linjin.ui.event;

import android.text.TextUtils;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.event.LimitSaleAdapter;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.event.GoButlerTalkEvent;
import com.belvanex.app.linjin.event.OrderCreateEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.view.event.LimitSaleBarLayout;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢购活动
 * <p/>
 */
@BindLayout(layout = R.layout.activity_event_limit_sale)
public class LimitSaleActivity extends BaseSimpleTopbarActivity implements
        PullToRefreshIFace.PullToRefreshListViewListener {

    /**
     * Title used until the server returns a non-empty title, and again whenever it returns an
     * empty one.
     */
    private final String DEFAULT_NAME = "抢购活动";

    // Intent参数
    private long eventId;
    private long appadId;
    private String msgPersonalId;

    // 业务逻辑
    private LimitSaleAdapter mAdapter;
    /**
     * Set by loadList and cleared only when a list result arrives, so a refresh or next-page
     * request made in the meantime is dropped, not queued.
     */
    private boolean isLoading = false;
    /**
     * Kept across loads, so a response without a state field reuses the previous value.
     */
    private int state;

    /**
     * Turns true after the first successful list load; from then on loadList sends null instead of
     * msgPersonalId.
     */
    private boolean isListInited = false;

    private static final int WHAT_LOAD_LIST = 2;
    private static final int WHAT_LOAD_AD_STATISTIC = 3;
    private static final int PAGE_COUNT = 20;

    // 组件
    @BindView(id = R.id.limit_sale_bar_layout)
    private LimitSaleBarLayout saleBarLayout;

    @BindView(id = R.id.linjinlist)
    private LinjinListView linjinList;

    @Override
    protected void initParams() {
        eventId = getIntent().getLongExtra("key_id", -1);
        // A missing key_id yields the -1 default, which closes the activity before
        // super.initParams runs.
        if (eventId < 0) {
            finish();
            return;
        }
        appadId = getIntent().getLongExtra("key_ad_id", -1);
        msgPersonalId = getIntent().getStringExtra("key_msg_id");

        super.initParams();
    }


    @Override
    protected String getTitleName() {
        return DEFAULT_NAME;
    }

    @Override
    protected int[] getOperateImgs() {
        return new int[]{
                R.drawable.draw_go_home, 0 };
    }

    @Override
    public void onTopbarImage01ClickEvent() {
        toMainPage(null, null);
        super.onTopbarImage01ClickEvent();
    }

    @Override
    protected void initView() {

        mAdapter = new LimitSaleAdapter(this, null, saleBarLayout);

        linjinList.setListener(this);
        linjinList.getListView().setAdapter(mAdapter);

        int dividerHeight = getResources().getDimensionPixelOffset(
                R.dimen.gap_size_8);
        linjinList.getListView().setDividerHeight(dividerHeight);
        linjinList.getListView().setSelector(android.R.color.transparent);
        linjinList.getListView().setVerticalFadingEdgeEnabled(false);
        linjinList.getListView().setBackgroundResource(R.color.bg_grey);

        // 默认每页的数量
        linjinList.setDefaultPageCount(PAGE_COUNT);

        // 设置活动编号
        saleBarLayout.setEventId(eventId);
    }

    @Override
    protected void initData() {
        // 加载列表数据
        loadList(1, true);

        // 加载首次点开统计
        if (appadId > 0) {
            // Sent only when an ad id came with the intent; its result gets no handling here
            // beyond the base class call.
            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_AD_STATISTIC), false, false);
        }
    }

    /**
     * Packs the page index and, until the list has loaded once, the message id into data.obj as an
     * Object[] that both callbacks unpack by position.
     */
    private void loadList(int pageIndex, boolean showWaiting) {
        if (!isLoading) {
            isLoading = true;

            if (showWaiting) {
                linjinList.showWaiting(mAdapter);
            }

            LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST,
                    new Object[]{pageIndex, isListInited ? null : msgPersonalId});

            LinjinLoadDataAsyncTask.execute(this, this, loadData, false, true);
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
        // Requests the page after the one the list reports, e.g. page 3 once page 2 has loaded.
        loadList(pageEntity.getPageIndex() + 1, false);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_LOAD_LIST) {
            Object[] params = ((Object[]) data.obj);
            return EventBus.getPanicBuying(this, (Integer) params[0], PAGE_COUNT, eventId, (String) params[1]);
        } else if (data.what == WHAT_LOAD_AD_STATISTIC) {
            return FindBus.statisticalAppad(this, appadId);
        }
        // Any other request code goes to the base activity.
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data,
                                            Object resultData) {
        if (data.what == WHAT_LOAD_LIST) {
            ClientHttpResult o = (ClientHttpResult) resultData;
            String emptyHint = "-还没有商品-";
            // The empty view is made its own click listener on every list result; only the ended
            // state below removes it.
            linjinList.getEmptyView().setOnClickListener(linjinList.getEmptyView());
            if (ClientHttpResult.isSuccess(o)) {
                // Set before parsing, so the message id stops being sent even if the JSON turns
                // out to be invalid.
                isListInited = true;
                String jsonStr = o.getData();
                try {
                    JSONObject json = new JSONObject(jsonStr);

                    // 设置标题
                    String title = JSONUtils.getString(json, "title", null);
                    if (TextUtils.isEmpty(title)) {
                        topbarLayout.setTitle(DEFAULT_NAME);
                    } else {
                        topbarLayout.setTitle(title);
                    }

                    // 设置活动状态
                    state = JSONUtils.getInt(json, "state", state);
                    mAdapter.setEventState(state);

                    // 活动已结束
                    if (state == 3) {
                        emptyHint = "-本期活动已结束，下期活动敬请期待！-";
                        linjinList.getEmptyView().setOnClickListener(null);
                    }
                } catch (JSONException e) {
                    // A parse failure leaves the title and state unchanged; the page is still
                    // handed to the list below.
                    e.printStackTrace();
                }
            }
            Object[] params = ((Object[]) data.obj);
            // Runs on success and failure alike, with the page index read back from data.obj and
            // the hint chosen above.
            linjinList.onLoadPageComplete(o, mAdapter, (Integer) params[0], emptyHint);

            // Reset only after the page is handed over, which reopens loadList for the next
            // refresh or page.
            isLoading = false;
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }


    public void onEventMainThread(OrderCreateEvent event) {
        // The null checks cover an order event that arrives before initView has created the
        // adapter.
        if (mAdapter != null) {
            mAdapter.dealOrderCreateSuccess();
        }
        if (saleBarLayout != null) {
            saleBarLayout.clear();
        }
    }

    public void onEventMainThread(GoButlerTalkEvent event) {
        finish();
    }

}
