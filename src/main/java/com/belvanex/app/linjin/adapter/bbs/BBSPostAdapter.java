/*
 * Renders a topic's posts as PostItemLayout rows, plus a hint row for any BBSEmptyBo in the list.
 * Before each post is bound, it is stamped with the current topic's forum and cell ids. As a
 * result, setTopicBo changes the ids given to rows bound after the call.
 */
package com.belvanex.app.linjin.adapter.bbs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSBaseBo;
import com.belvanex.app.linjin.bo.bbs.BBSEmptyBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.view.bbs.PostItemLayout;

import java.util.List;

public class BBSPostAdapter extends VelleLorBaseAdapter<BBSBaseBo> {
	private ReplyListener listener;

	/**
	 * Source of forumId and cellId copied into each post at bind time; may be null.
	 */
	private BBSTopicBo topicBo;

	public BBSPostAdapter(Context context, List<BBSBaseBo> list,
			ReplyListener listener, BBSTopicBo topicBo) {
		super(context, list);
		this.listener = listener;
		this.topicBo = topicBo;
	}

	public void setTopicBo(BBSTopicBo topicBo) {
		this.topicBo = topicBo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BBSBaseBo replyBo = (BBSBaseBo) getItem(position);

		int id = 0;
		if (replyBo instanceof BBSPostBo) {

			if (convertView == null || id != R.layout.layout_bbspostitem) {
				PostItemLayout postItemLayout = new PostItemLayout(context);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				postItemLayout.setLayoutParams(layoutParams);
				convertView = postItemLayout;
				convertView.setId(R.layout.layout_bbspostitem);
			}

			BBSPostBo mReplyBo = (BBSPostBo) replyBo;
			// This writes into the data item itself, overwriting whatever ids it carried; with no
			// topic the item keeps its own.
			if (topicBo != null) {
				mReplyBo.forumId = topicBo.forumId;
				mReplyBo.cellId = topicBo.cellId;
			}
			((PostItemLayout) convertView).setListener(listener);
			((PostItemLayout) convertView).fillView(position, mReplyBo);
		} else if (replyBo instanceof BBSEmptyBo) {
			// The hint row is only inflated; no item data is bound to it.
			if (convertView == null
					|| id != R.layout.layout_bbspostnewhintitem) {
				convertView = View.inflate(context,
						R.layout.layout_bbspostnewhintitem, null);

			}
		}
		// Items of any other type return the recycled view unchanged, possibly null.
		return convertView;
	}

}
