/*
 * Builds list rows for a mixed list of posts and comments. getView picks a PostItemLayout or a
 * CommentItemLayout by the runtime type of each item, then fills it from that item. A recycled row
 * is reused only when its view id matches the layout id stored on it as a tag. Post rows receive
 * the ReplyListener given at construction; comment rows do not.
 */
package com.belvanex.app.linjin.adapter.bbs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSBaseBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.view.bbs.CommentItemLayout;
import com.belvanex.app.linjin.ui.view.bbs.PostItemLayout;

import java.util.List;

public class BBSCommentAdapter extends VelleLorBaseAdapter<BBSBaseBo> {
	private ReplyListener listener;

	public BBSCommentAdapter(Context context, List<BBSBaseBo> list,
			ReplyListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BBSBaseBo bo = (BBSBaseBo) getItem(position);
		// Zero stands for no recycled view; a recycled row's id was set to the layout resource id
		// of its kind when it was built, so the id tells which layout the row holds.
		int id = 0;
		if (convertView != null)
			id = convertView.getId();
		if (bo instanceof BBSPostBo) {

			// A recycled comment row arrives with a different id and is replaced here rather than
			// being cast to PostItemLayout.
			if (convertView == null || id != R.layout.layout_bbspostitem) {
				PostItemLayout commentLayout = new PostItemLayout(context);
				commentLayout.setShowComment(false);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				commentLayout.setLayoutParams(layoutParams);
				convertView = commentLayout;
				convertView.setId(R.layout.layout_bbspostitem);
			}
			((PostItemLayout) convertView).setListener(listener);
			((PostItemLayout) convertView).fillView(position, (BBSPostBo) bo);

		} else if (bo instanceof BBSCommentBo) {

			if (convertView == null
					|| id != R.layout.layout_bbscommentitem) {
				CommentItemLayout commentLayout = new CommentItemLayout(context);
				// Margins in LayoutParams are in pixels, so the background is inset 15 px on each
				// side whatever the screen density.
				LinearLayout.LayoutParams bgLayoutParams = (LinearLayout.LayoutParams)commentLayout.getBgLayout().getLayoutParams();
				bgLayoutParams.rightMargin=15;
				bgLayoutParams.leftMargin=15;
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				commentLayout.setLayoutParams(layoutParams);
				convertView = commentLayout;
				// Tagging the new row with its layout id lets a later getView tell it apart from a
				// post row before casting.
				convertView.setId(R.layout.layout_bbscommentitem);
			}
			((CommentItemLayout) convertView).fillView((BBSCommentBo) bo);
		}

		// An item that is neither a post nor a comment gets the recycled view back untouched,
		// which is null when nothing was recycled.
		return convertView;
	}

}
