/*
 * Row in the user's own-replies list, showing author avatar and name, reply date, reply text, and
 * a line naming the topic or post the reply quotes. fillView keeps the position and the reply. The
 * reply button, routed to dealReply, reports both to the ReplyListener, and dealToBBSView opens
 * the quoted topic or post.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.DateUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSQuoteBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.Date;

@BindLayout(layout = R.layout.layout_bbsmyreplyitem)
public class MyReplyItemLayout extends VelleLorLinearLayout {
	@BindView(id = R.id.avatar_img)
	private CircleImageView userAvatarImage;
	@BindView(id = R.id.username_text)
	private TextView userNameText;
	@BindView(id = R.id.date_text)
	private TextView dateText;
	@BindView(id = R.id.content_text)
	private TextView contentText;
	@BindView(click = true, clickEvent = "dealReply", id = R.id.reply_text)
	private TextView replyText;
	@BindView(id = R.id.bbs_text)
	private TextView bbsText;

	private ReplyListener listener;
	private BBSPostBo postBo;
	/**
	 * Adapter position from the last fillView call, passed back through onReply.
	 */
	private int position;

	public MyReplyItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyReplyItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyReplyItemLayout(Context context) {
		super(context);
	}

	public void fillView(int position, BBSPostBo postBo) {
		Context context = getContext();
		this.position = position;
		this.postBo = postBo;
		ImageLoaderUtils.createImageLoader(context).displayImage(postBo.userAvatar, userAvatarImage,
				LinjinConstants.USER_AVATAR_OPTIONS);
		userNameText.setText(postBo.getDisplayName());
		long replyTime = 0;
		// A zero lastReplyTime falls back to createTime only for display; the post object itself
		// is not changed.
		if (postBo.lastReplyTime == 0) {
			replyTime = postBo.createTime;
		} else {
			replyTime = postBo.lastReplyTime;
		}
		dateText.setText(DateUtils.convertDateToString(new Date(replyTime)));
		contentText.setText(postBo.postText);
		// Blank reply text hides the view instead of leaving an empty line.
		contentText.setVisibility(StringUtils.isNotBlank(postBo.postText) ? View.VISIBLE : View.GONE);
		replyText.setVisibility(View.VISIBLE);
		String bbsStr;
		// quote must be set, and its topic flag picks which string format wraps the quoted text.
		if (postBo.quote.topic) {
			bbsStr = context.getString(R.string.bbs_topic_title, postBo.quote.postText);
		} else {
			bbsStr = context.getString(R.string.bbs_post_title, postBo.quote.postText);
		}
		bbsText.setText(bbsStr);
	}

	public void setListener(ReplyListener listener) {
		this.listener = listener;
	}

	protected void dealReply(View view) {
		if (listener != null) {
			listener.onReply(position, postBo);
		}
	}

	/**
	 * A quoted topic opens that topic's post list. A quoted post opens its comment list: the quote
	 * is cast to BBSQuoteBo to read the post id, which is passed with the topic id and the reply's
	 * cellId.
	 */
	protected void dealToBBSView(View view) {
		Context context = getContext();
		if (postBo.quote.topic) {
			ActivityBuilder.toPostListView(context, new BBSTopicBo(postBo.quote.topicId));
		} else {
			ActivityBuilder.toCommentListView(context, new BBSPostBo(((BBSQuoteBo) postBo.quote).id,
					postBo.quote.topicId, postBo.cellId), true);
		}
	}
}
