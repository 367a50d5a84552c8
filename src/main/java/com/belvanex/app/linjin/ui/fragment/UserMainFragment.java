/*
 * User centre tab: shows the current user's name, avatar and cell address, and a list of exclusive
 * services for the current cell. The service list is first filled from JSON cached per user and
 * cell, then refreshed through LinjinLoadDataAsyncTask. The requested cell id travels in
 * LoadData.obj so the completion handler can spot a result that arrived after the cell changed.
 * User and cell are re-read from the application in onStart and replaced from UserChangeEvent and
 * CellChangeEvent. One boolean allows only a single service request at a time, and a stale
 * completion re-requests for the current cell.
 */
package com.belvanex.app.linjin.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.event.ExclusiveServiceAdapter;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.center.ExclusiveServiceBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.event.UserChangeEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.view.TopbarLayout;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心
 */
@BindLayout(layout = R.layout.activity_my_main)
public class UserMainFragment extends BaseMainFragment implements
        AsyncLoadDataListener {

    @BindView(click = true, clickEvent = "toUserInfo", id = R.id.user_avatar_img)
    private CircleImageView mUserAvatarImg;
    @BindView(id = R.id.user_realname)
    private TextView mUserRealName;
    @BindView(id = R.id.user_address)
    private TextView mUserAddress;

    @BindView(click = true, clickEvent = "toMyOrder", id = R.id.iv_my_order)
    private ImageView myOrder;
    @BindView(click = true, clickEvent = "toMyWallet", id = R.id.iv_my_wallet)
    private ImageView myWallet;
    @BindView(click = true, clickEvent = "toMyCoupon", id = R.id.iv_my_coupon)
    private ImageView myCoupon;

    @BindView(id = R.id.user_service)
    private View serviceLayout;
    @BindView(id = R.id.flt_no_service)
    private View noServiceLayout;
    @BindView(id = R.id.service_list)
    private ListView mList;
    private ExclusiveServiceAdapter mAdapter;

    /**
     * Not volatile, unlike the message page flags; set in loadExclusiveService and cleared only in
     * the completion handler.
     */
    private boolean isServiceLoading = false;

    @BindView(id = R.id.user_item)
    private RelativeLayout userItem;

    @BindView(id = R.id.topbar_layout)
    private TopbarLayout topbarLayout;

    /**
     * Request code carried in LoadData.what to pick this load in the async callbacks.
     */
    private final static int WHAT_LOAD_LIST = 2;

    @Override
    protected void initView() {
        // userBo must be non-null here, or String.valueOf(userBo.getId()) throws a
        // NullPointerException.
        mAdapter = new ExclusiveServiceAdapter(getActivity(), null, String.valueOf(userBo.getId()));
        mList.setAdapter(mAdapter);
        topbarLayout.setTitle("我的");
        topbarLayout.changeOperateImages(new int[]{R.drawable.icon_shop_main_favorite_yet, 0});
        topbarLayout.setListener(new TopbarLayout.TopbarListener() {
            @Override
            public void onTopbarEvent(TopbarLayout.TopbarOperateType operateType) {
                // Only the IMG01 button is handled; it opens the collection screen, and
                // toMyCollection ignores its view argument.
                if (TopbarLayout.TopbarOperateType.IMG01 == operateType) {
                    toMyCollection(null);
                }
            }
        });
    }

    private String getUserId() {
        // Null-safe id strings; with no user or cell the result is null instead of an exception.
        return null == userBo ? null : String.valueOf(userBo.getId());
    }

    private String getCellId() {
        return null == cellBo ? null : String.valueOf(cellBo.getId());
    }

    @Override
    protected void initData() {
        fillcontent();
        initExclusiveService();
    }

    private void initExclusiveService() {
        String cellId = getCellId();
        // Cached JSON is keyed by both user and cell; a missing or empty string leaves list null,
        // so the no-service placeholder shows.
        String serviceJsonStr = LinjinPref.getExclusiveServiceList(
                getActivity(), getUserId(), cellId);
        List<ExclusiveServiceBo> list = null;
        if (!TextUtils.isEmpty(serviceJsonStr)) {
            try {
                JSONObject json = new JSONObject(serviceJsonStr);
                list = (List<ExclusiveServiceBo>) new BaseEntityListJsonCreator(
                        ExclusiveServiceBo.class).createFromJSONObject(json);
            } catch (JSONException e) {
                // Malformed cached JSON is only printed and treated as no list.
                e.printStackTrace();
            }
        }
        fillServiceList(list);
        // Always follows the cached fill with a network request for the cell id taken at this
        // moment.
        loadExclusiveService(cellId);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        List<ExclusiveServiceBo> data = mAdapter.getList();
        // Reloads only when nothing is shown (null or empty list); a visible list is not refreshed
        // on foreground.
        if (null == data || data.size() < 1) {
            loadExclusiveService(getCellId());
        }
    }

    private void fillServiceList(List<ExclusiveServiceBo> list) {
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
        mAdapter.getList();
        // The placeholder shows for both a null and an empty list; serviceLayout itself is not
        // toggled here.
        if (null != list && list.size() > 0) {
            noServiceLayout.setVisibility(View.GONE);
        } else {
            noServiceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadExclusiveService(String cellId) {
        if (!isServiceLoading) {
            isServiceLoading = true;
            // The cell id goes into LoadData.obj and is read back on completion for caching and
            // the staleness check.
            LinjinLoadDataAsyncTask.execute(getActivity(), this, new LoadDataAsyncTask.LoadData(
                            WHAT_LOAD_LIST, cellId), false,
                    false);
        }
    }

    protected void toUserInfo(View v) {
        ActivityBuilder.toUserInfoView(getActivity());
    }

    protected void toMyOrder(View v) {
        ActivityBuilder.toOrderList(getActivity());
    }

    protected void toMyWallet(View v) {
        ActivityBuilder.toMyWallet(getActivity());
    }

    protected void toMyCoupon(View v) {
        ActivityBuilder.toMyTitckActivity(getActivity());
    }

    protected void toMyCollection(View v) {
        ActivityBuilder.toMyCollect(getActivity());
    }

    private void fillcontent() {
        if (null != userBo) {
            mUserRealName.setText(userBo.getRealname());
            ImageLoaderUtils
                    .createImageLoader(getActivity())
                    .displayImage(userBo.getAvatar(), mUserAvatarImg,
                            LinjinConstants.USER_AVATAR_OPTIONS);
        }
        if (null != cellBo) {
            mUserAddress.setText(cellBo.getAddress());
        }
    }

    @Override
    public void onStart() {
        // Re-reads user and cell from the application on every start, so changes made while
        // stopped appear, then redraws the header before calling super.
        userBo = ((LinjinApplication) getActivity().getApplication())
                .getCurrentUser();
        cellBo = ((LinjinApplication) getActivity().getApplication())
                .getCurrentCell();
        fillcontent();
        super.onStart();
    }

    public void onEventMainThread(UserChangeEvent event) {
        // A user change only redraws the header; the service list is not reloaded here.
        userBo = event.userBo;
        fillcontent();
    }

    @Override
    public void onEventMainThread(CellChangeEvent event) {
        // A cell change reloads services from cache and network. If a request for the old cell is
        // still running, loadExclusiveService is skipped, and the completion handler requests
        // again for the new cell.
        cellBo = event.cellBo;
        fillcontent();
        initExclusiveService();
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (WHAT_LOAD_LIST == data.what) {
            return UserCenterBus.ExclusiveService(getActivity());
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;
        if (WHAT_LOAD_LIST == data.what) {
            // Cleared first so that the re-request below is not blocked by the guard.
            isServiceLoading = false;
            if (ClientHttpResult.isSuccess(result)) {
                List<ExclusiveServiceBo> list = (List<ExclusiveServiceBo>) result
                        .getBo();
                // Cached under the cell id the request was made for, so the cache entry matches
                // its key even if the cell has since changed.
                LinjinPref.setExclusiveServiceList(getActivity(),
                        String.valueOf(userBo.getId()), (String) data.obj,
                        result.getData());
                // Example: request for cell "5" completes after the cell became "8"; the result is
                // cached for "5" but not shown.
                if (TextUtils.equals((String) data.obj, getCellId())) {
                    fillServiceList(list);
                }
            }
            // Runs even when the request failed, so a stale request is followed by one for the
            // current cell; a failure for the current cell is not retried here.
            if (!TextUtils.equals((String) data.obj, getCellId())) {
                loadExclusiveService(getCellId());
            }
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

}
