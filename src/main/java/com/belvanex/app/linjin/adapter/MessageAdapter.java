/*
 * Binds announcement messages into the shared message row layout and draws a group header above
 * the first row of each run of equal read status. The header numbers come from changeReadStatus,
 * not from the list, so the caller sets them before refreshing, and queryReadStatus hands them
 * back. Each row also shows an avatar and importance, option and type icons set by
 * MessageLayout.changeImageRes. It shows a title greyed when read, the summary and the formatted
 * send time.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.ui.view.message.MessageLayout;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

/**
 * 公告消息列表。列表按未读在前、已读在后排好（MessageBo.sortMsg），每组第一行上方显示
 * "未读消息/已读消息"分组头和该组的条数；条数由调用方通过 changeReadStatus 告知。
 */
public class MessageAdapter extends VelleLorBaseAdapter<MessageBo> {

    /**
     * Number shown in the read-group header; it stays 0 until changeReadStatus is called.
     */
    private int readNum = 0;

    private int unReadNum = 0;

    public MessageAdapter(Context context, List<MessageBo> list) {
        super(context, list);
    }

    /**
     * 记下已读、未读条数，由调用方 notifyDataSetChanged
     */
    public void changeReadStatus(int readNum, int unReadNum) {
        this.readNum = readNum;
        this.unReadNum = unReadNum;
    }

    /**
     * 下标 0 为已读条数，1 为未读条数
     */
    public int[] queryReadStatus() {
        return new int[]{readNum, unReadNum};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder kept in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_message_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageBo msg = (MessageBo) getItem(position);
        MessageBo.ReadStatus status = msg.getReadStatus();
        boolean isRead = status == MessageBo.ReadStatus.READ;

        // 分组头：第一行，或阅读状态与上一行不同的行
        if (position == 0 || ((MessageBo) getItem(position - 1)).getReadStatus() != status) {
            // A header shows wherever the status differs from the row above: statuses unread,
            // unread, read, read give headers on rows 0 and 2 only. An unsorted list would get a
            // header at every change.
            holder.tvHeader.setVisibility(View.VISIBLE);
            // The number is the one set through changeReadStatus, not a count of rows: readNum 5
            // shows 已读消息（5） even if fewer read rows are loaded.
            holder.tvHeader.setText(isRead ? "已读消息（" + readNum + "）" : "未读消息（" + unReadNum + "）");
        } else {
            // Hiding is needed because a recycled row may still carry a header from its earlier
            // position.
            holder.tvHeader.setVisibility(View.GONE);
        }

        // Avatar display options depend on the message's organ and on read state, so read and
        // unread rows of one sender can differ.
        ImageLoaderUtils.createImageLoader(context).displayImage(msg.cellImg, holder.ivAvatar,
                LinjinHelper.getCellAvatarImageOptions(msg.organ, isRead));
        MessageLayout.changeImageRes(context, holder.ivImportance, holder.ivOption, holder.ivType, msg, status);
        holder.tvTitle.setText(msg.title);
        // Both branches set a colour so a recycled row never keeps the previous row's colour.
        holder.tvTitle.setTextColor(isRead ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        holder.tvContent.setText(msg.summary);
        holder.tvDate.setText(LinjinHelper.getDateFormate(context, msg.sendtime));
        return convertView;
    }

    class ViewHolder {
        TextView tvHeader;
        ImageView ivAvatar;
        ImageView ivImportance;
        ImageView ivOption;
        ImageView ivType;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;

        public ViewHolder(View root) {
            tvHeader = (TextView) root.findViewById(R.id.tv_msg_item_header);
            ivAvatar = (ImageView) root.findViewById(R.id.iv_msg_item_avatar);
            ivImportance = (ImageView) root.findViewById(R.id.iv_msg_item_importance);
            ivOption = (ImageView) root.findViewById(R.id.iv_msg_item_option);
            ivType = (ImageView) root.findViewById(R.id.iv_msg_item_type);
            tvTitle = (TextView) root.findViewById(R.id.tv_msg_item_title);
            tvContent = (TextView) root.findViewById(R.id.tv_msg_item_content);
            tvDate = (TextView) root.findViewById(R.id.tv_msg_item_date);
        }
    }
}
