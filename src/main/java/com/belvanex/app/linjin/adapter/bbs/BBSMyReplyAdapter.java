/*
 * Lists the user's replied posts and marks where new activity starts. Every notifyDataSetChanged
 * first runs sortAndFilter. That step rewrites the list into deduplicated, sorted posts and
 * inserts a BBSEmptyBo hint before the first post newer than lastNewTime. getView then renders
 * posts as MyReplyItemLayout rows and the hint as an inflated hint layout.
 */
package com.belvanex.app.linjin.adapter.bbs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSBaseBo;
import com.belvanex.app.linjin.bo.bbs.BBSEmptyBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.view.bbs.MyReplyItemLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BBSMyReplyAdapter extends VelleLorBaseAdapter<BBSBaseBo> {
	private ReplyListener listener;
	/**
	 * Cutoff compared against each post's reply or creation time; a value of zero or less disables
	 * the hint.
	 */
	private long lastNewTime = 0;

	public BBSMyReplyAdapter(Context context, List<BBSBaseBo> list,
			long lastNewTime, ReplyListener listener) {
		super(context, list);
		this.listener = listener;
		this.lastNewTime = lastNewTime;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BBSBaseBo replyBo = (BBSBaseBo) getItem(position);

		int id = 0;
		// Post rows receive the ReplyListener and are filled with their position and post.
		if (replyBo instanceof BBSPostBo) {

			if (convertView == null
					|| id != R.layout.layout_bbsmyreplyitem) {
				MyReplyItemLayout myReplyLayout = new MyReplyItemLayout(context);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				myReplyLayout.setLayoutParams(layoutParams);
				convertView = myReplyLayout;
				convertView.setId(R.layout.layout_bbspostitem);
			}

			BBSPostBo mReplyBo = (BBSPostBo) replyBo;
			((MyReplyItemLayout) convertView).setListener(listener);
			((MyReplyItemLayout) convertView).fillView(position, mReplyBo);
		} else if (replyBo instanceof BBSEmptyBo) {
			if (convertView == null
					|| id != R.layout.layout_bbspostnewhintitem) {
				convertView = View.inflate(context,
						R.layout.layout_bbspostnewhintitem, null);

			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		sortAndFilter();
		super.notifyDataSetChanged();
	}

	/**
	 * Rebuilds list in place without notifying, so a direct call must be followed by a refresh.
	 * Only BBSPostBo items survive: earlier hint markers and other types are dropped, and
	 * duplicates under the set's equality keep their first occurrence.
	 */
	public synchronized void sortAndFilter() {
		if (ArrayUtils.isEmpty(list)) {
			return;
		}
		Set<BBSPostBo> set = new HashSet<>();
		List<BBSPostBo> newList = new ArrayList<>();
		Iterator<BBSBaseBo> iter = list.iterator();
		while (iter.hasNext()) {
			BBSBaseBo element = iter.next();
			if (element instanceof BBSPostBo && set.add((BBSPostBo) element)) {
				newList.add((BBSPostBo) element);
			}
		}

		Collections.sort(newList, BBSPostBo.comparator);

		// 查询新发的回复
		int index = -1;
		if (lastNewTime > 0) {
			for (int i = 0; i < newList.size(); i++) {
				long lastReplyTime = 0;
				if (newList.get(i).lastReplyTime == 0) {
					lastReplyTime = newList.get(i).createTime;
				} else {
					lastReplyTime = newList.get(i).lastReplyTime;
				}
				if (lastReplyTime > lastNewTime) {
					index = i;
					break;
				}
			}
			// Keeps the hint from ever sitting above the first post.
			if (index == 0)
				index = 1;
		}

		list.clear();
		list.addAll(newList);
		// index stays -1 when no post is newer or the cutoff is unset, so no hint is added.
		if (index > 0) {
			list.add(index, new BBSEmptyBo());
		}
	}

	/**
	 * Takes effect at the next sortAndFilter, normally via notifyDataSetChanged.
	 */
	public void setLastNewTime(long ts) {
		this.lastNewTime = ts;
	}
}
