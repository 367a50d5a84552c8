/*
 * Binds personal messages into the same row layout as the announcement list, with a header above
 * each run of equal read status unless in search mode. Header numbers come from changeReadStatus.
 * The avatar's default options follow the adapter's single catalog and the type icon comes from
 * LinjinHelper.getPersonalTypeRes. The importance and option icons are hidden once, when a row is
 * inflated.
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
import com.belvanex.app.linjin.bo.message.PersonalItemBo;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

/**
 * 个人消息列表，与 MessageAdapter 同一行布局：未读在前、已读在后，每组第一行上方显示分组头和条数
 * （搜索模式不显示分组头）；头像按栏目 catalog 取默认图，类型图标按消息类型取。
 */
public class PersonalAdapter extends VelleLorBaseAdapter<PersonalItemBo> {

    /**
     * Fixed per adapter; every row's avatar options are chosen from it, not from the item.
     */
    private final int catalog;

    /**
     * When true, no row shows a group header, since search results are not split by read status.
     */
    private final boolean isSearchMode;

    /**
     * Number shown in the read-group header; 0 until changeReadStatus is called.
     */
    private int readNum = 0;

    private int unReadNum = 0;

    public PersonalAdapter(Context context, List<PersonalItemBo> list, int catalog, boolean isSearchMode) {
        super(context, list);
        this.catalog = catalog;
        this.isSearchMode = isSearchMode;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_message_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PersonalItemBo item = (PersonalItemBo) getItem(position);
        MessageBo.ReadStatus status = item.getReadStatus();
        boolean isRead = status == MessageBo.ReadStatus.READ;

        // 分组头：第一行，或阅读状态与上一行不同的行
        if (!isSearchMode && (position == 0 || ((PersonalItemBo) getItem(position - 1)).getReadStatus() != status)) {
            // In search mode the header stays hidden whatever the status. Otherwise statuses
            // unread, read, read show headers on rows 0 and 1 only.
            holder.tvHeader.setVisibility(View.VISIBLE);
            holder.tvHeader.setText(isRead ? "已读消息（" + readNum + "）" : "未读消息（" + unReadNum + "）");
        } else {
            // Also clears a header left on a recycled row.
            holder.tvHeader.setVisibility(View.GONE);
        }

        ImageLoaderUtils.createImageLoader(context).displayImage(item.cellImg, holder.ivAvatar,
                LinjinHelper.getCatalogAvatarImageOptions(catalog, isRead));
        // A result of 0 means this type and status have no icon.
        int typeRes = LinjinHelper.getPersonalTypeRes(context, item.type, status);
        holder.ivType.setImageResource(typeRes);
        // GONE removes the icon's space when there is no resource, and VISIBLE restores it on a
        // recycled row that was hidden before.
        holder.ivType.setVisibility(typeRes == 0 ? View.GONE : View.VISIBLE);
        holder.tvTitle.setText(item.title);
        // Both branches set a colour so recycled rows do not keep the other state's colour.
        holder.tvTitle.setTextColor(isRead ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        holder.tvContent.setText(item.summary);
        // Personal messages show their creation time, where announcements show the send time.
        holder.tvDate.setText(LinjinHelper.getDateFormate(context, item.createTime));
        return convertView;
    }

    class ViewHolder {
        TextView tvHeader;
        ImageView ivAvatar;
        ImageView ivType;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDate;

        public ViewHolder(View root) {
            tvHeader = (TextView) root.findViewById(R.id.tv_msg_item_header);
            ivAvatar = (ImageView) root.findViewById(R.id.iv_msg_item_avatar);
            ivType = (ImageView) root.findViewById(R.id.iv_msg_item_type);
            tvTitle = (TextView) root.findViewById(R.id.tv_msg_item_title);
            tvContent = (TextView) root.findViewById(R.id.tv_msg_item_content);
            tvDate = (TextView) root.findViewById(R.id.tv_msg_item_date);
            // 个人消息没有重要程度和事项图标
            root.findViewById(R.id.iv_msg_item_importance).setVisibility(View.GONE);
            root.findViewById(R.id.iv_msg_item_option).setVisibility(View.GONE);
        }
    }
}
