/*
 * Shows a list of message previews and an ad strip on a tab page. The ad strip is first filled
 * from ad JSON cached in preferences under the user id, and message previews and fresh ads are
 * then fetched through LinjinLoadDataAsyncTask. Both requests pass through the same pair of
 * callbacks: onGetAsyncLoadData picks the request by its what code, and
 * onGetAsyncLoadDataCompleted applies the result and clears the matching flag. Volatile flags stop
 * overlapping requests. After a non-empty ad result, further ad loads are blocked until a
 * 30-minute timer or a cell change clears the success flag.
 */
package com.belvanex.app.linjin.ui.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.MessageMainListAdapter;
import com.belvanex.app.linjin.bo.find.FindAdBo;
import com.belvanex.app.linjin.bo.message.QueryMessagePreviewBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.ui.view.find.FindAdLayout;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

@BindLayout(layout = R.layout.activity_tab_message_neo)
public class MessageFragment extends BaseMainFragment implements LinjinConstants.IMsgCatalog,
        AdapterView.OnItemClickListener {

    @BindView(id = R.id.find_ad_layout)
    private FindAdLayout adLayout;

    @BindView(id = R.id.lv_msg)
    private ListView mList;

    /**
     * Request codes carried in LoadData.what so the shared async callbacks can tell the two loads
     * apart; they must stay distinct from each other.
     */
    private final static int WHAT_QUERY_MASSAGE = 6;
    private final static int WHAT_LOAD_AD = 7;

    private MessageMainListAdapter mAdapter;

    @BindView(id = R.id.topbar_layout)
    protected TopbarLayout topbarLayout;

    private String userId;

    /**
     * isAdLoading only covers a request in flight; isAdLoadSuccess keeps blocking ad loads after a
     * non-empty result until adRunnable or a cell change resets it.
     */
    private volatile boolean isAdLoading = false;
    private volatile boolean isAdLoadSuccess = false;
    private volatile boolean isMsgLoading = false;

    /**
     * 1000 * 60 * 30 = 1,800,000 ms, that is 30 minutes before the ad is allowed to load again.
     */
    private final static long AD_REFRESH_DELAY = 1000 * 60 * 30;

    private Handler mHandler = new Handler();

    @Override
    protected void initParams() {
        super.initParams();
        // userId stays null when there is no current user and is used as the key for the cached ad
        // JSON.
        userId = null == userBo ? null : String.valueOf(userBo.getId());
    }

    @Override
    protected void initView() {
        Activity act = this.getActivity();
        topbarLayout.setTitle("消息");
        topbarLayout.changeBackImageStatus(false);
        // Uses the JSON saved by the last non-empty ad load, so the strip has content before the
        // network answers.
        String adJsonStr = LinjinPref.getFindAd(act, userId);
        adLayout.setData(FindBus.parseFindAd(adJsonStr));
        adLayout.setActivity(act);

        mAdapter = new MessageMainListAdapter(act);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        loadAdInfo();
        loadMsgInfo();
    }

    @Override
    public void onActivityResume() {
        // The flags make these calls do nothing while a load is already running, and the ad call
        // is also skipped after a recent success.
        loadMsgInfo();
        loadAdInfo();
        super.onResume();
    }

    @Override
    public void onForeground() {
        loadMsgInfo();
        loadAdInfo();
        super.onForeground();
    }

    @Override
    public void onDestroy() {
        adLayout.onDestory();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        QueryMessagePreviewBo item = (QueryMessagePreviewBo) ((Adapter) parent
                .getAdapter()).getItem(position);
        // A null item at the clicked position is ignored; otherwise its catalog decides which
        // screen opens.
        if (null != item) {
            ActivityBuilder.toExpressActivity(getActivity(), item.getCatalog());
        }
    }

    private void loadMsgInfo() {
        if (!isMsgLoading) {
            isMsgLoading = true;
            LinjinLoadDataAsyncTask.execute(getActivity(), this,
                    new LoadDataAsyncTask.LoadData(WHAT_QUERY_MASSAGE), false, false);
        }
    }

    private void loadAdInfo() {
        // Both checks are needed: after a success isAdLoading is false again, but isAdLoadSuccess
        // still blocks the load.
        if (!isAdLoading && !isAdLoadSuccess) {
            isAdLoading = true;
            LinjinLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(
                            WHAT_LOAD_AD), false,
                    false);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData data) {
        if (WHAT_QUERY_MASSAGE == data.what) {
            // Passes a null cell id when no cell is set.
            return MessageBus.queryMessagePreview(getActivity(), null == cellBo ? null : String.valueOf(cellBo.getId()));
        } else if (WHAT_LOAD_AD == data.what) {
            return FindBus.getFindAd_v07(this.getActivity());
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (WHAT_QUERY_MASSAGE == data.what) {
            // The flag is cleared before the success check, so a failed request can be retried on
            // the next resume or foreground.
            isMsgLoading = false;
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                mAdapter.setData((List<QueryMessagePreviewBo>) result.getBo());
                mAdapter.notifyDataSetChanged();
            }
        } else if (WHAT_LOAD_AD == data.what) {
            isAdLoading = false;
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                String jsonStr = result.getData();
                List<FindAdBo> dataList = FindBus.parseFindAd(jsonStr);
                // The ad strip is updated even with an empty list, but only a non-empty list marks
                // success, starts the refresh timer and replaces the cached JSON.
                adLayout.setData(dataList);
                if (null != dataList && dataList.size() > 0) {
                    isAdLoadSuccess = true;

                    // Removing the pending callback first keeps a single timer, so the 30 minutes
                    // always count from the latest success.
                    mHandler.removeCallbacks(adRunnable);
                    mHandler.postDelayed(adRunnable, AD_REFRESH_DELAY);

                    LinjinPref.setFindAd(this.getActivity(), userId, jsonStr);
                }
            }
        }

        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    // allows the ad to be reloaded once the refresh delay has passed
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            // Only clears the flag; the actual reload waits for the next resume, foreground or
            // cell change.
            isAdLoadSuccess = false;
        }
    };

    @Override
    public void onEventMainThread(CellChangeEvent event) {
        super.onEventMainThread(event);
        // A cell change forces a new ad load even after a success, though it is still skipped
        // while an ad request is in flight.
        isAdLoadSuccess = false;
        loadAdInfo();
    }

}
