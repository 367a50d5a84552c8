/*
 * Renders previously logged-in users as a row of avatars and dims every avatar except the one
 * whose phone matches the selected phone. A long press on any avatar turns on delete mode for the
 * whole adapter, which shows a delete icon on every row, and onClose turns it off again. Clicks go
 * to one UserHistoryListener: an avatar tap reports the tapped user, and a delete tap first
 * removes the user through UserBus and from the backing list, then reports the removal. Nothing
 * shows until setData is called, and clicks do nothing until a listener is set.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelor.app.cookbook.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.List;

public class LoginHistoryUserAdapter extends RecyclerView.Adapter<LoginHistoryUserAdapter.UserHolderView> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Kept by reference from setData and never copied, so a delete tap also removes the user from
     * the caller's list.
     */
    private List<LinjinUserBo> dataList;
    /**
     * Phone of the selected user, compared with equals against each user's phone; while it is
     * null, no avatar counts as selected.
     */
    private String selectedUserPhone;

    /**
     * Shared by all holders. While it is true, every bound row shows its delete icon and delete
     * taps take effect. Long press and onClose toggle it, and each change triggers a full rebind.
     */
    private boolean isModeDelete = false;

    private UserHistoryListener mUserHistoryListener;

    public LoginHistoryUserAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public UserHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the XML are lost; they are
        // replaced below with wrap-content width and match-parent height.
        View v = mLayoutInflater.inflate(R.layout.item_login_history_user, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        v.setLayoutParams(lp);
        return new UserHolderView(v);
    }

    @Override
    public void onBindViewHolder(UserHolderView holder, int position) {
        holder.fullView(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns null instead of throwing when the list is missing or the position is out of range.
     * Binding shows a placeholder avatar for null, and deletion skips the removal.
     */
    public LinjinUserBo getItem(int position) {
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /**
     * Rebinds only when delete mode was on, so calling it again does nothing.
     */
    public void onClose() {
        if (isModeDelete) {
            isModeDelete = false;
            LoginHistoryUserAdapter.this.notifyDataSetChanged();
        }
    }

    public class UserHolderView extends RecyclerView.ViewHolder {

        /**
         * Position from the last bind, read by the click handlers. It is -1 before the first bind,
         * and getItem returns null for that value.
         */
        public int position = -1;

        ImageView ivDelete;
        CircleImageView ivAvatar;
        View unselectCover;

        public UserHolderView(View itemView) {
            super(itemView);

            ivDelete = (ImageView) itemView.findViewById(R.id.iv_history_user_delete);
            ivAvatar = (CircleImageView) itemView.findViewById(R.id.iv_history_user_avatar);
            unselectCover = itemView.findViewById(R.id.v_unselect_cover);

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUserHistoryListener != null) {
                        switch (v.getId()) {
                            case R.id.iv_history_user_avatar:
                                if (mUserHistoryListener != null) {
                                    mUserHistoryListener.onUserHistoryClick(position, getItem(position));
                                }
                                break;
                            case R.id.iv_history_user_delete:
                                if (isModeDelete) {
                                    if (mUserHistoryListener != null) {

                                        // Deletes in order: the stored record through UserBus by
                                        // id, then the list entry, then a rebind. The listener
                                        // then gets the same position, which now holds the next
                                        // user, plus the new first user. For example, deleting
                                        // index 1 of [A, B, C] reports (1, C, A). If index 1 was
                                        // the last entry, the second argument is null.
                                        LinjinUserBo delUser = getItem(position);
                                        if (delUser != null) {
                                            UserBus.delectLoginedUser(mContext, delUser.getId());
                                            dataList.remove(position);
                                            LoginHistoryUserAdapter.this.notifyDataSetChanged();
                                        }

                                        mUserHistoryListener.onUserHistoryDelete(position, getItem(position),
                                                getItem(0));
                                    }
                                }
                                break;
                        }
                    }
                }
            };

            ivDelete.setOnClickListener(l);
            ivAvatar.setOnClickListener(l);
            // Consumes the long press only when it switches delete mode on; during delete mode it
            // returns false.
            ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isModeDelete) {
                        isModeDelete = true;
                        LoginHistoryUserAdapter.this.notifyDataSetChanged();
                        return true;
                    }else {
                        return false;
                    }
                }
            });
        }

        /**
         * Stores the position before binding so the click handlers look up the same item that was
         * drawn.
         */
        public void fullView(int a_Position) {
            position = a_Position;

            fullView(getItem(a_Position));
        }

        private void fullView(LinjinUserBo mUser) {
            // INVISIBLE rather than GONE keeps the icon's space, so the row size stays the same
            // when delete mode toggles.
            ivDelete.setVisibility(isModeDelete ? View.VISIBLE : View.INVISIBLE);

            if (mUser == null) {
                ivAvatar.setImageResource(R.drawable.img_user_avatar);
                unselectCover.setVisibility(View.VISIBLE);
            } else {

                ImageLoader.getInstance().displayImage(mUser.getAvatar(), ivAvatar,
                        LinjinConstants.USER_AVATAR_OPTIONS);

                // The avatar is uncovered only when the phones match; with no selected phone,
                // every avatar stays covered.
                boolean isSelected = selectedUserPhone == null ? false : selectedUserPhone.equals(mUser.getPhone());
                unselectCover.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    public void setData(List<LinjinUserBo> a_DataList) {
        this.dataList = a_DataList;
    }

    public List<LinjinUserBo> getData() {
        return dataList;
    }

    public void setSelectedUser(String a_UserPhone) {
        this.selectedUserPhone = a_UserPhone;
    }

    /**
     * Uses the same phone test as binding and returns false for a null user or when no phone is
     * selected.
     */
    public boolean isCurrentSelectedUser(LinjinUserBo a_User) {
        return a_User != null && selectedUserPhone != null ? selectedUserPhone.equals(a_User.getPhone()) : false;

    }

    public void setUserHistoryListener(UserHistoryListener l) {
        this.mUserHistoryListener = l;
    }

    public interface UserHistoryListener {
        public void onUserHistoryClick(int position, LinjinUserBo bo);

        public void onUserHistoryDelete(int position, LinjinUserBo deletedBo, LinjinUserBo currentBo);
    }
}
