/*
 * Shows the message tab as a list of message previews under an ad banner. Ads are shown right away
 * from per-user JSON cached in LinjinPref, then refreshed from the network. A non-empty ad load
 * caches the JSON and blocks further ad loads for thirty minutes, until adRunnable clears
 * isAdLoadSuccess or the cell changes. Loading flags are set when a task starts and cleared in its
 * completion, which keeps requests of the same kind from overlapping.
 */
package com.belvanex.app.linjin.ui.message;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.MessageMainListAdapter;
import com.belvanex.app.linjin.bo.find.FindAdBo;
import com.belvanex.app.linjin.bo.message.QueryMessagePreviewBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.tab.TabBaseActivity;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.view.find.FindAdLayout;
import com.belvanex.app.linjin.util.LinjinConstants.IMsgCatalog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

@BindLayout(layout = R.layout.activity_tab_message_neo)
public class MessageMainNeoActivity extends TabBaseActivity implements IMsgCatalog, OnItemClickListener {

    /**
     * LoadData.what codes handled in both async callbacks; any other code goes to TabBaseActivity.
     */
    private static final int WHAT_QUERY_MASSAGE = 6;
    private static final int WHAT_LOAD_AD = 7;
    // 每半小时刷新一次首页广告的数据
    private static final long AD_REFRESH_DELAY = 30 * 60 * 1000L;

    @BindView(id = R.id.topbar_layout)
    protected TopbarLayout topbarLayout;

    @BindView(id = R.id.lv_msg)
    private ListView mList;
    @BindView(id = R.id.find_ad_layout)
    private FindAdLayout adLayout;

    private MessageMainListAdapter mAdapter;
    private String userId;

    // 判断广告是否在加载
    private volatile boolean isAdLoading = false;
    /**
     * Set only after an ad load returns at least one ad; while it is true, loadAdInfo does
     * nothing.
     */
    private volatile boolean isAdLoadSuccess = false;
    // 判断首页消息是否在加载
    private volatile boolean isMsgLoading = false;

    /**
     * The handler is created with the activity on the main thread, so adRunnable runs there too.
     */
    private Handler mHandler = new Handler();
    private Runnable adRunnable = new Runnable() {

        @Override
        public void run() {
            isAdLoadSuccess = false;
        }
    };

    @Override
    protected void initParams() {
        super.initParams();

        // Stays null without a logged-in user; it is part of the key for the LinjinPref ad cache.
        userId = (userBo != null) ? String.valueOf(userBo.getId()) : null;
    }

    @Override
    protected void initView() {
        topbarLayout.setTitle("\u6d88\u606f");
        topbarLayout.changeBackImageStatus(false);

         // 加载首页广告
        String adJsonStr = LinjinPref.getFindAd(this, userId);
        // Cached ads are shown before any network load, so the banner is not empty while
        // refreshing.
        adLayout.setData(FindBus.parseFindAd(adJsonStr));
        adLayout.setActivity(this);
        mAdapter = new MessageMainListAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        loadAdInfo();
        loadMsgInfo();
    }

    @Override
    protected void onResume() {
        // initData and onResume may both start loads; while the first request is in flight, the
        // flags turn the second call into a no-op.
        loadMsgInfo();
        loadAdInfo();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 停止广告轮播；没有登录用户时页面未建视图
        if (adLayout != null) {
            adLayout.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped preview's catalog picks which screen toExpressActivity opens; a null item is
        // ignored.
        QueryMessagePreviewBo item = (QueryMessagePreviewBo) parent.getAdapter().getItem(position);
        if(item == null) {
            return;
        }

        ActivityBuilder.toExpressActivity(this, item.getCatalog());
    }

    private void loadMsgInfo() {
        // A call made while a load is running is dropped, not queued, so it does not trigger a
        // second refresh.
        if (!isMsgLoading) {
            isMsgLoading = true;
            // 加载消息状态
            LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_MASSAGE), true, true);
        }
    }

    private void loadAdInfo() {
        // Example: after a successful ad load at time T, calls before T+30 min are skipped, and
        // the first call after adRunnable fires loads again.
        if (!isAdLoading && !isAdLoadSuccess) {
            isAdLoading = true;
            LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOAD_AD), false, false);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        // The message query is sent with the cell id as a String, or null when there is no cell;
        // ads use FindBus.getFindAd_v07.
        return ((data.what == WHAT_QUERY_MASSAGE) ? MessageBus.queryMessagePreview(this,
                (cellBo != null) ? String.valueOf(cellBo.getId()) : null) : ((data.what == WHAT_LOAD_AD) ? FindBus
                .getFindAd_v07(this) : super.onGetAsyncLoadData(loadAsyncTask, data)));
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object result) {
        if (data.what == WHAT_QUERY_MASSAGE) {
            // The flag is cleared before the result is checked, so a failed load does not block
            // the next attempt.
            isMsgLoading = false;
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                mAdapter.setData((List<QueryMessagePreviewBo>) clientResult.getBo());
                mAdapter.notifyDataSetChanged();
            }
        } else if (data.what == WHAT_LOAD_AD) {
            isAdLoading = false;
            ClientHttpResult clientResult = (ClientHttpResult) result;
            if (ClientHttpResult.isSuccess(clientResult)) {
                String jsonStr = clientResult.getData();
                List<FindAdBo> dataList = FindBus.parseFindAd(jsonStr);
                adLayout.setData(dataList);
                // An empty ad list is still shown but is neither cached nor marked successful, so
                // the next onResume tries again.
                if (dataList != null && dataList.size() > 0) {
                    isAdLoadSuccess = true;
                    // Removing the pending runnable first keeps a single timer: 30 * 60 * 1000 =
                    // 1,800,000 ms counted from the latest success.
                    mHandler.removeCallbacks(adRunnable);
                    mHandler.postDelayed(adRunnable, AD_REFRESH_DELAY);

                    LinjinPref.setFindAd(this, userId, jsonStr);
                }
            }
        }
        super.onGetAsyncLoadDataCompleted(data, result);
    }

    @Override
    public void onEventMainThread(CellChangeEvent event) {
        super.onEventMainThread(event);
        // A new cell forces a fresh ad load; if an ad load is already in flight, loadAdInfo skips
        // this call.
        isAdLoadSuccess = false;
        loadAdInfo();
    }
}
