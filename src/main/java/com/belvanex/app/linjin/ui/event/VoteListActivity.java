/*
 * Shows a vote event: a header with the event banner, vote period, status line and a button to its
 * description, above a paged list of vote entries. A radio group switches the list between two
 * listings. initData starts two background loads: event details through EventBus.getMyEventList,
 * and page 1 of the random listing through EventBus.getBabyList. The selected listing lives in the
 * adapter's mBabyType. Every list request carries its page and listing type, so
 * onGetAsyncLoadDataCompleted can drop results for a listing that is no longer selected and load
 * the current one instead. setDetailInfo fills the header from the event details and decides
 * whether the status line opens the results message.
 */
package com.belvanex.app.linjin.ui.event;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.event.VoteListAdapter;
import com.belvanex.app.linjin.bo.EventBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_parent_child)
public class VoteListActivity extends BaseSimpleTopbarActivity implements
        RadioGroup.OnCheckedChangeListener, AsyncLoadDataListener,
        PullToRefreshIFace.PullToRefreshListViewListener {

    /**
     * Request codes carried in LoadData.what; both callbacks branch on them to tell the details
     * load from a list page.
     */
    private static final int WHAT_LOAD_LIST = 2;
    private static final int WHAT_LOAD_TOP_INFO = 3;

    /**
     * Listing types sent to getBabyList and stored in mAdapter.mBabyType; onCheckedChanged maps
     * the two radio buttons to them.
     */
    private static final int LIST_TYPE_RANDOM = 1;
    private static final int LIST_TYPE_ORDERBY = 2;

    /**
     * Only one list request runs at a time; loadList ignores calls while this is set, and only a
     * WHAT_LOAD_LIST result clears it.
     */
    private volatile boolean isLoading = false;

    private String mEvent_id;
    private String mAd_id;
    private String msgPersonalId;

    @BindView(id = R.id.linjinlist)
    private LinjinListView mList;

    private ImageView mEventBgImg;
    private VoteListAdapter mAdapter;
    private RadioGroup mGroup;
    private RadioButton mLookButton;
    private RadioButton mSortButton;

    /**
     * Set from the event details; together with mEventMsg it gates dealEventResult.
     */
    private boolean isResult = false;
    /**
     * Stays -1 until setDetailInfo sees an ended event with results and stores its message id.
     */
    private int mEventMsg = -1;
    /**
     * Filled by setDetailInfo and handed to the description screen; it stays null until the
     * details load succeeds.
     */
    private String mEventContent = null;

    // 以下为列表头部组件
    private TextView mEventTime; // 活动时间
    private TextView mActivityStatus; // 活动状态
    private Button mEventIntruduction; // 查看活动介绍button

    @Override
    protected void initParams() {
        mEvent_id = getIntent().getStringExtra("voteLotteryId");

        // Without an event id the activity closes and super.initParams is skipped.
        if (TextUtils.isEmpty(mEvent_id)) {
            finish();
            return;
        }

        mAd_id = getIntent().getStringExtra("ad");
        msgPersonalId = getIntent().getStringExtra("key_msg_id");
        super.initParams();
    }

    /** 进入活动介绍 */
    public void dealIntruduction(View v) {
        if (v.getId() == R.id.activity_intruduction) {
            ActivityBuilder.toEventDetailDescrpition(this, mAd_id, mEvent_id,
                    mEventContent);
        }
    }

    public void dealEventResult(View v) {
        // Acts only for an ended event whose results are out, which means setDetailInfo has
        // already stored a message id.
        if (v.getId() == R.id.activity_status && isResult && mEventMsg != -1) {
            ActivityBuilder.toPersonalView(this, new QuexpressListBo(mEventMsg,
                    100));
        }
    }

    public void goHome(View v){
        if (v.getId() == R.id.go_home) {
            toMainPage(null, null);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab records its listing type on the adapter before asking for page 1. If a request
        // is already running, loadList does nothing, and the completion handler later loads the
        // newly selected type.
        switch (checkedId) {
            case R.id.rbtn_lookall_avaiable:
                mAdapter.mBabyType = LIST_TYPE_RANDOM;
                loadList(1, true, LIST_TYPE_RANDOM);
                break;
            case R.id.rbtn_activitysort:
                mAdapter.mBabyType = LIST_TYPE_ORDERBY;
                loadList(1, true, LIST_TYPE_ORDERBY);
                break;
        }

    }

    @Override
    protected String getTitleName() {
        return "投票活动";
    }

    @Override
    protected void initView() {
        // initList inflates the header, so mEventBgImg exists only after this call.
        initList();
        // 屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels;

        // The banner height keeps a 720:500 ratio to the screen width: 720 px gives 500, 1080 px
        // gives 1080*500/720 = 750, and 480 px gives 333 after integer division.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEventBgImg
                .getLayoutParams();
        lp.width = mScreenWidth;
        if (mScreenWidth == 720) {
            lp.height = 500;
        } else {
            lp.height = (int) mScreenWidth * 500 / 720;
        }
        mEventBgImg.setLayoutParams(lp);

    }

    private void initList() {

        mList.setListener(this);

        mList.getListView().setDivider(
                getResources().getDrawable(R.color.transparent));

        mList.getListView().setSelector(android.R.color.transparent);
        mList.getListView().setBackgroundResource(
                R.color.bg_itemsub_layout_pressed);
        mList.setBackgroundColor(Color.TRANSPARENT);

        mList.getListView().setVerticalFadingEdgeEnabled(false);
        mList.getListView().setDividerHeight(0);
        // The adapter starts on the random listing, matching the default that initData loads.
        mAdapter = new VoteListAdapter(this, mEvent_id, LIST_TYPE_RANDOM, null);

        // 初始化顶部布局
        initHeader();

        mList.setAdapter(mAdapter);
    }

    /**
     * Inflates the list header and keeps its banner, radio buttons, description button, time and
     * status views for later updates; the radio group reports changes to this activity.
     */
    private void initHeader() {
        View v = LayoutInflater.from(this).inflate(
                R.layout.layout_parent_child_header, null);
        mEventBgImg = (ImageView) v.findViewById(R.id.activity_bg);

        mLookButton = (RadioButton) v.findViewById(R.id.rbtn_lookall_avaiable);
        mSortButton = (RadioButton) v.findViewById(R.id.rbtn_activitysort);
        mGroup = (RadioGroup) v.findViewById(R.id.rgroup);
        mGroup.setOnCheckedChangeListener(this);
        // 活动信息组件初始化
        mEventIntruduction = (Button) v
                .findViewById(R.id.activity_intruduction);
        mEventTime = (TextView) v.findViewById(R.id.activity_time);
        mActivityStatus = (TextView) v.findViewById(R.id.activity_status);

        mList.getListView().addHeaderView(v, null, true);
    }

    @Override
    protected int getBackgroundColor() {
        return R.drawable.bg_message_topbar;
    }

    @Override
    protected void initData() {
        // The details load runs alongside the first list load below; the callbacks tell the two
        // apart by their what code.
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
                WHAT_LOAD_TOP_INFO), false, true);

        // 默认显示全部列表
        mAdapter.mBabyType = LIST_TYPE_RANDOM;
        loadList(1, true, LIST_TYPE_RANDOM);
    }

    /**
     * Packs page and listType into an Integer[] in data.obj; both callbacks read index 0 as the
     * page and index 1 as the listing type.
     */
    private void loadList(int page, boolean showListWating, int listType) {
        if (!isLoading) {
            isLoading = true;
            if (showListWating) {
                mList.showWaiting(mAdapter);
            }
            LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST, new Integer[] {
                    page, listType });

            LinjinLoadDataAsyncTask
                    .execute(this, this, loadData, showListWating, true);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
            LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_LOAD_TOP_INFO) {
            // Sends the message id from the intent with the details request, unlike
            // EventDescription, which passes null.
            return EventBus
                    .getMyEventList(this, mAd_id, mEvent_id, msgPersonalId);
        } else if (data.what == WHAT_LOAD_LIST) {
            Integer[] param = (Integer[]) data.obj;
            return EventBus.getBabyList(this, param[0], param[1], mEvent_id);
        }
        // Any other request code yields a null result.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        ClientHttpResult o = (ClientHttpResult) resultData;
        if (data.what == WHAT_LOAD_LIST) {
            // Cleared before the result is used, so the reload at the end of this method is able
            // to start a new request.
            isLoading = false;
        }
        // A failed details request matches neither branch, so the header keeps its empty contents.
        if (ClientHttpResult.isSuccess(o) && data.what == WHAT_LOAD_TOP_INFO) {
            EventBo eventBo = (EventBo) o.getBo();
            setDetailInfo(eventBo);
        } else if (data.what == WHAT_LOAD_LIST) {
            Integer[] param = (Integer[]) data.obj;
            // A page for a listing that is no longer selected is not shown; for example, a
            // random-listing page that arrives after the user picked the sorted tab is dropped.
            if (param[1] == mAdapter.mBabyType) {
                mList.onLoadPageComplete(o, mAdapter, param[0], "- 还没有投票项 -");
            }
        }

        super.onGetAsyncLoadDataCompleted(data, resultData);
        if (data.what == WHAT_LOAD_LIST
                && ((Integer[]) data.obj)[1] != mAdapter.mBabyType) {
            // The tab changed while this request ran, so load the current tab's list now.
            loadList(1, true, mAdapter.mBabyType);
        }
    }

    /**
     * 填充从网络传过来的数据
     */
    private void setDetailInfo(EventBo eventBo) {
        // Besides the header views, this updates the adapter's state and the fields that
        // dealIntruduction and dealEventResult read.
        String mEventName = eventBo.getName();
        // toptitle
        topbarLayout.setTitle(mEventName); //活动名称

        // 活动时间
        mEventTime.setText("投票时间:"
                + DateFormatUtils.getEventFormatDate(eventBo.getStartTime())
                + " ~ "
                + DateFormatUtils.getEventFormatDate(eventBo.getEndTime()));

        ImageLoader.getInstance().displayImage(eventBo.getVoteImage(),
                mEventBgImg, LinjinConstants.FIND_IMAGE_OPTIONS);

        int mEventStatus = eventBo.getState();
        mAdapter.setEventAdpater(mEventStatus);
        isResult = eventBo.isVoteResult();
        mEventContent = eventBo.getDescription();

        // States up to 2 hide the status line. State 3 shows either the results publish date or,
        // once results exist, a prompt that dealEventResult acts on. Any other state hides the
        // line and disables it.
        if (mEventStatus <= 2) {
            mActivityStatus.setVisibility(View.GONE);
        } else if (!isResult && mEventStatus == 3) {
            mActivityStatus.setVisibility(View.VISIBLE);
            mActivityStatus.setText("投票已经结束，活动结果将于"
                    + DateFormatUtils.getEventDate(eventBo.getPublishTime())
                    + "日公布");
        } else if (isResult && mEventStatus == 3) {
            // Only this branch sets mEventMsg, which dealEventResult requires.
            mEventMsg = eventBo.getMessageid();
            mActivityStatus.setVisibility(View.VISIBLE);
            mActivityStatus.setText("投票已经结束,点击查看结果 >>");
        } else {
            mActivityStatus.setEnabled(false);
            mActivityStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isSupportRefresh() {
        // Refresh is reported as unsupported while paging stays on; onReloadData still reloads
        // page 1 of the selected listing.
        return false;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        loadList(1, showWaiting, mAdapter.mBabyType);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the next page of whichever listing is selected, one past the index the list
        // reports.
        loadList(pageEntity.getPageIndex() + 1, false, mAdapter.mBabyType);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

}
