/*
 * Drops a list of saved login users below an anchor view so that one can be picked or removed.
 * show() hands the list to the adapter, which renders each user's phone with a delete icon tagged
 * with that user. Picking a row reports the user to the listener and closes the popup. Tapping
 * delete removes the user through UserBus and from the list the caller passed in, then resizes the
 * window and refreshes, closing once the list is empty. dataList is the state that show(), the
 * delete handler and the height rule share.
 */
package com.belvanex.app.linjin.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bus.UserBus;

import java.util.List;

public class LoginSelectUserPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private final ListView listView;
    private final View mainView;
    private final Context context;
    private final UserListAdapter adapter;
    private final OnUserSelectListener onUserSelectListener;
    private List<LinjinUserBo> dataList;

    public LoginSelectUserPopupWindow(Context context, OnUserSelectListener onUserSelectListener, int width) {
        super(context);
        this.context = context;
        this.onUserSelectListener = onUserSelectListener;
        mainView = View.inflate(context, R.layout.layout_userselect, null);
        listView = (ListView) mainView.findViewById(R.id.userlistview);
        listView.setOnItemClickListener(this);
        adapter = new UserListAdapter(context, null);
        listView.setAdapter(adapter);
        this.setWidth(width);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent ColorDrawable (colour 0), so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setContentView(mainView);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        //设置点击外部
        this.setOutsideTouchable(true);
        // An ACTION_OUTSIDE event closes the popup and is consumed; every other event returns
        // false so normal touch handling continues.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter behind the list view, so it is the user shown in the
        // tapped row.
        LinjinUserBo userBo = (LinjinUserBo) parent.getItemAtPosition(position);
        if (null != onUserSelectListener) {
            onUserSelectListener.onUserSelect(userBo);
        }
        dismiss();
    }

    private class UserListAdapter extends VelleLorBaseAdapter<LinjinUserBo> implements View.OnClickListener {
        /**
         * Row height in pixels, read once from dimens and applied to each newly inflated row.
         */
        final int ITEM_HEIGHT;

        public UserListAdapter(Context cxt, List<LinjinUserBo> list) {
            super(cxt, list);
            ITEM_HEIGHT = cxt.getResources().getDimensionPixelOffset(R.dimen.login_users_select_item_height);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only newly inflated rows get layout params; the text and the delete tag are rebound
            // every time, so a recycled row never points to an earlier user.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.layout_userselect_item, null);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
                convertView.setLayoutParams(lp);
            }
            LinjinUserBo linjinUserBo = (LinjinUserBo) getItem(position);
            TextView phoneText = (TextView) convertView.findViewById(R.id.user_phone_text);
            phoneText.setText(linjinUserBo.getPhone());
            ImageView deleteImage = (ImageView) convertView.findViewById(R.id.del_img);
            deleteImage.setTag(linjinUserBo);
            deleteImage.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            // The tagged user is removed from storage and from dataList, which is the list the
            // adapter holds and the caller passed in, so notifying the adapter shows the change.
            if (dataList != null) {
                LinjinUserBo linjinUserBo = (LinjinUserBo) view.getTag();
                UserBus.delectLoginedUser(context, linjinUserBo.id);
                dataList.remove(linjinUserBo);
                changeWindowHeight();
                adapter.notifyDataSetChanged();
                if (dataList.size() == 0) {
                    dismiss();
                }
            }
        }
    }

    public void show(View anchor, List<LinjinUserBo> list) {
        // A null list is still shown while an empty one is ignored. changeWindowHeight edits
        // mainView's layout params, which inflating with a null parent leaves unset, so it runs
        // after showAsDropDown.
        if (list == null || list.size() != 0) {
            dataList = list;
            adapter.setList(dataList);
            super.showAsDropDown(anchor);
            changeWindowHeight();
        }

    }

    public List<LinjinUserBo> getDataList() {
        return dataList;
    }

    protected void changeWindowHeight() {
        // Three or more users cap the height at three rows of list_item_height; for example, five
        // users still get 3 × that height. Fewer users use WRAP_CONTENT.
        if (this.dataList != null && this.dataList.size() >= 3) {
            mainView.getLayoutParams().height = context.getResources().getDimensionPixelOffset(R.dimen.list_item_height) * 3;
        }
        else {
            mainView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Receives the picked user; when the listener is null, a pick only closes the popup.
     */
    public static interface OnUserSelectListener {
        void onUserSelect(LinjinUserBo userBo);
    }
}
