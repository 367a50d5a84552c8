/*
 * Lists a user's rooms in a community, each row showing the room as text and a delete button. The
 * adapter listens on every delete button and passes the GroupUserBo in its tag to
 * onRoomDeleteClick. It does not remove the row itself, so the listener must change the data and
 * refresh.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.GroupUserBo;
import com.belvanex.app.linjin.ui.user.listener.OnGroupItemClickListener;

import java.util.List;

/**
 * 一个小区下用户的房号列表，每行显示房号（楼栋、单元、楼层、房间），删除按钮交给 onRoomDeleteClick。
 */
public class RoomAdapter extends VelleLorBaseAdapter<GroupUserBo> implements View.OnClickListener {

    /**
     * Null until set, and delete taps are then ignored.
     */
    private OnGroupItemClickListener mOnGroupItemClickListener;

    public RoomAdapter(Context context, List<GroupUserBo> list) {
        super(context, list);
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener l) {
        mOnGroupItemClickListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_user_room, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Bound once per inflated row; the tag set on each bind tells onClick which room is
            // meant.
            holder.deleteButton.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupUserBo groupUserBo = (GroupUserBo) getItem(position);
        // The text is the room object's toString; a null room shows empty.
        holder.roomText.setText(groupUserBo.getRoom() != null ? groupUserBo.getRoom().toString() : "");
        // 行会复用，删除时从按钮的 tag 取当前这一行的房号
        holder.deleteButton.setTag(groupUserBo);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (mOnGroupItemClickListener != null) {
            // The tag is the GroupUserBo bound to this button most recently.
            mOnGroupItemClickListener.onRoomDeleteClick((GroupUserBo) v.getTag());
        }
    }

    class ViewHolder {
        TextView roomText;
        Button deleteButton;

        public ViewHolder(View root) {
            roomText = (TextView) root.findViewById(R.id.tv_user_room);
            deleteButton = (Button) root.findViewById(R.id.btn_user_room_delete);
        }
    }
}
