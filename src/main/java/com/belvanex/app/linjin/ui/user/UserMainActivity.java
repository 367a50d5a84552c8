/*
 * Shows the profile tab: the user's nickname and avatar, the name of the current cell, and the
 * room of the first user-group entry. onStart reads the current user and cell from
 * LinjinApplication and calls fillUserInfo each time the screen becomes visible. dealClickEvent
 * sends each row or header tap to its screen through ActivityBuilder. When an async load with code
 * WHAT_QUERY_USER_INFO finishes, the reply replaces the user and group list, the cached default
 * group is replaced by the fresh one with the same id, and the header is filled again.
 */
package com.belvanex.app.linjin.ui.user;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.GroupUserBo;
import com.belvanex.app.linjin.bo.group.RoomBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.tab.TabBaseActivity;
import com.belvanex.app.linjin.ui.view.center.SettingItemView;
import com.belvanex.app.linjin.ui.widget.LoginSelectUserPopupWindow;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.List;

@BindLayout(layout = R.layout.activity_user_main)
public class UserMainActivity extends TabBaseActivity
        implements LoginSelectUserPopupWindow.OnUserSelectListener, PopupWindow.OnDismissListener {

    @BindView(id = R.id.user_info_layout, click = true, clickEvent = "dealClickEvent")
    private RelativeLayout userDispatchLayout;

    @BindView(id = R.id.user_order_view, click = true, clickEvent = "dealClickEvent")
    private SettingItemView userOrderView;

    @BindView(id = R.id.user_dispatch_view, click = true, clickEvent = "dealClickEvent")
    private SettingItemView userDispatchView;

    @BindView(id = R.id.user_wallet_view, click = true, clickEvent = "dealClickEvent")
    private SettingItemView userWalletView;

    @BindView(id = R.id.user_collect_view, click = true, clickEvent = "dealClickEvent")
    private SettingItemView userCollectView;

    @BindView(id = R.id.user_setting_view, click = true, clickEvent = "dealClickEvent")
    private SettingItemView userSettingView;

    @BindView(id = R.id.order_dispatch_layout)
    private LinearLayout dispatchLayout;

    @BindView(id = R.id.user_avatar_img, click = true, clickEvent = "dealClickEvent")
    private CircleImageView userAvatarView;

    @BindView(id = R.id.dispatch_user_name, click = true, clickEvent = "dealClickEvent")
    private TextView dispatchUserNmae;

    @BindView(id = R.id.dispatch_user_address, click = true, clickEvent = "dealClickEvent")
    private TextView dispatchUserAddress;

    @BindView(id = R.id.user_avatar_img, click = true, clickEvent = "dealClickEvent")
    private CircleImageView imageView;

    @BindView(id = R.id.dispatch_user_group, click = true, clickEvent = "dealClickEvent")
    private TextView dispatchUserGroup;

    /**
     * Request code shared by onGetAsyncLoadData and onGetAsyncLoadDataCompleted to recognise the
     * user-info query.
     */
    private final int WHAT_QUERY_USER_INFO = 1;
    /**
     * Group list from the last successful user-info reply. It is null until one arrives.
     */
    private List<GroupBo> groups;
    private LinjinUserBo userBo;
    /**
     * The current cell. onStart takes it from the application, and after a query it is swapped for
     * the fresh copy with the same id.
     */
    private GroupBo defaultGroupBo;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    /**
     * The user section is written only when userBo is non-null; otherwise the old text stays. The
     * group section always writes both fields and blanks them whenever the group, its user-group
     * list, the first entry or its room is missing. Old cell data therefore never stays on screen.
     */
    public void fillUserInfo() {
        if (userBo != null) {
            dispatchUserNmae.setText(userBo.getNickname());
            ImageLoaderUtils.createImageLoader(this).displayImage(userBo.getAvatar(), userAvatarView, LinjinConstants.USER_AVATAR_OPTIONS);
        }

        if (defaultGroupBo != null) {


            // A group with a null name shows as empty text.
            dispatchUserAddress.setText((defaultGroupBo.getName() != null) ? defaultGroupBo.getName() : "");

            List<GroupUserBo> userGroupList = defaultGroupBo.getUserGroups();
            if (userGroupList != null) {
                if (userGroupList.size() > 0) {
                    // Only the first user-group entry supplies the room text, which comes from
                    // RoomBo.toString().
                    GroupUserBo bo = userGroupList.get(0);

                    if (bo != null) {
                        RoomBo roomBo = bo.getRoom();
                        dispatchUserGroup.setText((roomBo != null) ? roomBo.toString() : "");
                    } else {
                        dispatchUserGroup.setText("");
                    }
                } else {
                    dispatchUserGroup.setText("");

                }
            } else {
                dispatchUserGroup.setText("");

            }
        } else {

            dispatchUserAddress.setText("");
            dispatchUserGroup.setText("");
        }
    }

    @Override
    protected void onStart() {
        // The values are read again on every onStart, so coming back from profile or address
        // screens shows the application's current state. The views are filled before
        // super.onStart().
        userBo = ((LinjinApplication) getApplication()).getCurrentUser();
        defaultGroupBo = ((LinjinApplication) getApplication()).getCurrentCell();
        fillUserInfo();
        Log.w("UserMainActivity()========================", "onStart()  defaultGroupBo =" + defaultGroupBo);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rows are matched by view id. The header layout, the avatar and the order_dispatch_layout id
     * all open the user info screen, and unmatched ids do nothing.
     */
    public void dealClickEvent(View v) {
        if (v.getId() == R.id.user_order_view) {
            ActivityBuilder.toOrderList(this);
        } else if (v.getId() == R.id.user_dispatch_view) {
            // 跳转到收货地址
            ActivityBuilder.toDispatchAddressActivity(this);
        } else if (v.getId() == R.id.user_wallet_view) {
            ActivityBuilder.toMyWallet(this);
        } else if (v.getId() == R.id.user_collect_view) {
            ActivityBuilder.toMyCollect(this);
        } else if (v.getId() == R.id.user_setting_view) {
            ActivityBuilder.toSettingView(this);
        } else if (v.getId() == R.id.order_dispatch_layout) {
            ActivityBuilder.toUserInfoView(this);
        } else if (v.getId() == R.id.user_info_layout) {
            ActivityBuilder.toUserInfoView(this);
        } else if (v.getId() == R.id.user_avatar_img) {
            ActivityBuilder.toUserInfoView(this);
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onUserSelect(LinjinUserBo user) {
    }


    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_QUERY_USER_INFO) {
            // The query uses userBo's id, so userBo must be non-null when a load with this code is
            // started.
            return UserBus.queryUserInfo(this, userBo.getId());
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_QUERY_USER_INFO) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                LoginBo loginBo = (LoginBo) result.getBo();
                // Both groups and userBo are overwritten from the reply before the default group
                // is picked again.
                UserMainActivity.this.groups = loginBo.groups;
                UserMainActivity.this.userBo = loginBo.userBo;

                // Replaces defaultGroupBo with the reply's group of the same id, so the fresh data
                // wins. If no id matches, the old object stays. Example: cached id 5 and reply ids
                // [3, 5] take the element at index 1. This needs groups and defaultGroupBo to be
                // non-null.
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getId() == defaultGroupBo.getId()) {
                        defaultGroupBo = groups.get(i);
                    }
                }
                fillUserInfo();
            }
        }
        // The base class is called for every request code, including WHAT_QUERY_USER_INFO.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

}
