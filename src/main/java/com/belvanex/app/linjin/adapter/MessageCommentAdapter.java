/*
 * Shows a message detail list where a MessageBo item is drawn as a message row and every other
 * item as a comment row. Two view types keep the list from handing a comment view back for a
 * message position, or the reverse, so the casts of convertView match the item.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.bo.message.MessageBaseBo;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bo.message.MessageCommentBo;
import com.belvanex.app.linjin.ui.view.message.MessageLayout;
import com.belvanex.app.linjin.ui.view.message.MessageCommentLayout;

import java.util.List;

/**
 * 公告详情列表：MessageBo 行显示消息本身（MessageLayout），其余行是评论（MessageCommentLayout）。
 */
public class MessageCommentAdapter extends VelleLorBaseAdapter<MessageBaseBo> {

    private static final int TYPE_MESSAGE = 0;

    private static final int TYPE_COMMENT = 1;

    public MessageCommentAdapter(Context context, List<MessageBaseBo> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided by the item's class alone, so message rows may sit anywhere in the
        // list.
        return getItem(position) instanceof MessageBo ? TYPE_MESSAGE : TYPE_COMMENT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (getItemViewType(position) == TYPE_MESSAGE) {
            if (convertView == null) {
                convertView = new MessageLayout(context);
            }
            ((MessageLayout) convertView).fillView((MessageBo) item, 0);
        } else {
            if (convertView == null) {
                // Items that are not MessageBo must be MessageCommentBo, or the cast below throws.
                convertView = new MessageCommentLayout(context);
            }
            ((MessageCommentLayout) convertView).fillView((MessageCommentBo) item);
        }
        return convertView;
    }
}
