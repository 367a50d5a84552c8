/*
 * Shows an event's description, rendered from HTML into a single text view. initParams reads the
 * event id, ad id and optional content from the intent. initView renders any content that came
 * with the intent, and initData starts a background fetch through EventBus.getMyEventList only
 * when there was none. onGetAsyncLoadDataCompleted renders the description of the fetched EventBo.
 */
package com.belvanex.app.linjin.ui.event;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.EventBo;
import com.belvanex.app.linjin.bus.EventBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.event_description)
public class EventDescription extends BaseSimpleTopbarActivity implements AsyncLoadDataListener {

    /**
     * Request code carried in LoadData.what so that both callbacks can recognise this load.
     */
    private static final int DESCRIPTION = 100;

    private String mEvent_id;
    private String mAd_id;
    private String mContent = null;

    @BindView(id = R.id.event_content)
    private TextView mContentView;

    @Override
    @SuppressWarnings("unchecked")
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
            com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData data) {
        if (data.what == DESCRIPTION) {
            // Runs off the main thread; the last argument is null here, whereas VoteListActivity
            // passes its message id.
            return EventBus.getMyEventList(this, mAd_id, mEvent_id, null);
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == DESCRIPTION) {
            ClientHttpResult o = (ClientHttpResult) resultData;
            // On failure the text view is left unchanged, so it stays empty when no content came
            // with the intent.
            if (ClientHttpResult.isSuccess(o)) {
                EventBo eventBo = (EventBo) o.getBo();
                mContentView.setText(Html.fromHtml(eventBo.getDescription()));
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
    }
    
    public void goHome(View v){
        if (v.getId() == R.id.go_home) { 
            toMainPage(null, null);
        }
    }

    @Override
    protected String getTitleName() {
        return "活动介绍";
    }

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(mContent)) {
            mContentView.setText(Html.fromHtml(mContent));
        }
    }

    @Override
    protected void initData() {
        // Skipped when the intent already supplied the content, so that case makes no request.
        if (TextUtils.isEmpty(mContent)) {
            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(DESCRIPTION), false, true);
        }
    }

    @Override
    protected void initParams() {
        mEvent_id = getIntent().getStringExtra("voteLotteryId");
        // Without an event id there is nothing to show, so the activity closes and
        // super.initParams is skipped.
        if (TextUtils.isEmpty(mEvent_id)) {
            finish();
        } else {
            mAd_id = getIntent().getStringExtra("ad");
            mContent = getIntent().getStringExtra("event_content");
            super.initParams();
        }
    }
}
