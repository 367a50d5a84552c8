/*
 * One row per message catalog preview, with icon, catalog name, latest title and time, and a count
 * badge. One pending count is picked per catalog and drives both the icon variant and the badge.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.QueryMessagePreviewBo;
import com.belvanex.app.linjin.util.LinjinHelper;

/**
 * 消息首页：每个栏目一行，显示栏目图标和名称、最新一条消息的标题和时间、未读数（快递栏目为未取件数）。
 */
public class MessageMainListAdapter extends BaseListAdapter<QueryMessagePreviewBo> {

    public MessageMainListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, QueryMessagePreviewBo item) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_main, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final int catalog = item.getCatalog();
        // 快递栏目（4）提示未取件数，其他栏目提示未读数
        final int hintNum = catalog == 4 ? item.getUnTakeNum() : item.getUnreadNum();

        // The second argument is true when nothing is pending. Catalog 4 with unTakeNum 3 gives
        // hintNum 3, so false, and the badge shows 3.
        holder.ivIcon.setImageResource(LinjinHelper.getCatalogAvatarImageRes(catalog, hintNum <= 0));
        holder.tvName.setText(getCatalogName(catalog));
        // A null title shows as empty rather than the text "null".
        holder.tvTitle.setText(item.getTitle() == null ? "" : item.getTitle());
        // A send time of 0 or less is treated as no message and leaves the date blank.
        holder.tvDate.setText(item.getSendtime() > 0 ? LinjinHelper.getDateFormate(mContext, item.getSendtime()) : "");
        if (hintNum > 0) {
            holder.tvUnread.setVisibility(View.VISIBLE);
            holder.tvUnread.setText(LinjinHelper.getHintNum99(hintNum));
        } else {
            // Counts of 0 or below hide the badge, which also clears a badge left on a recycled
            // row.
            holder.tvUnread.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 栏目名称，与 ExpressActivity 的标题一致
     */
    private static String getCatalogName(int catalog) {
        // Maps catalog codes 1 to 7 to display names. Any other code gives an empty name, so an
        // unknown catalog still renders with a blank label.
        return catalog == 1 ? "系统" :
               catalog == 2 ? "小区" :
               catalog == 3 ? "业委会" :
               catalog == 4 ? "MIBOX" :
               catalog == 5 ? "活动" :
               catalog == 6 ? "阿福说" :
               catalog == 7 ? "店铺" : "";
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvTitle;
        TextView tvDate;
        TextView tvUnread;

        public ViewHolder(View root) {
            ivIcon = (ImageView) root.findViewById(R.id.iv_msg_main_icon);
            tvName = (TextView) root.findViewById(R.id.tv_msg_main_name);
            tvTitle = (TextView) root.findViewById(R.id.tv_msg_main_title);
            tvDate = (TextView) root.findViewById(R.id.tv_msg_main_date);
            tvUnread = (TextView) root.findViewById(R.id.tv_unread_count);
        }
    }
}
