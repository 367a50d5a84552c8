/*
 * Supplies vote comment rows to BaseHeaderAdapter. Each row is a MessageCommentLayout built in
 * code and filled from the MessageCommentBo at that position.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;

import com.belvanex.app.linjin.bo.message.MessageCommentBo;
import com.belvanex.app.linjin.ui.view.message.MessageCommentLayout;

import java.util.List;

/** 
 * @ClassName: VoteCommentAdapter 
 * @Description:  投票评论
 *
 */
public class VoteCommentAdapter extends BaseHeaderAdapter<MessageCommentBo> {
    
    /**
     * <pre>
     * 构造函数
     * </pre>
     * @param context
     * @param list
     */
    public VoteCommentAdapter(Context context, List<MessageCommentBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView) {
        if (convertView == null) {
            convertView = new MessageCommentLayout(context);
        }

        MessageCommentLayout layout = (MessageCommentLayout) convertView;
        // fillView runs on every bind, so a reused layout shows the current comment.
        layout.fillView((MessageCommentBo) getItem(position));
        return convertView;
    }
}
