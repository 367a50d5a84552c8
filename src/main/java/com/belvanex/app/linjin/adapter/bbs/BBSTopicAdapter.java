/*
 * Renders forum topics, using a sticky layout for topicType 1 and a normal layout otherwise.
 * Sticky rows also receive the items just before and after them. Normal rows receive the
 * BBSAdapterListener and the listType given at construction. Every notifyDataSetChanged first runs
 * sortAndFilter, which removes duplicate topics and sorts the list in place with
 * BBSTopicBo.comparator.
 */
package com.belvanex.app.linjin.adapter.bbs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.ui.view.bbs.TopicItemNormalLayout;
import com.belvanex.app.linjin.ui.view.bbs.TopicItemStickyLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BBSTopicAdapter extends VelleLorBaseAdapter<BBSTopicBo> {
    private BBSAdapterListener listener;

    /**
     * Passed unchanged to each normal row's fillView; this adapter does not read it otherwise.
     */
    private int listType;

    public BBSTopicAdapter(Context context, List<BBSTopicBo> list,
                           BBSAdapterListener listener, int listType) {
        super(context, list);
        this.listener = listener;
        this.listType = listType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BBSTopicBo bbsCommentBo = (BBSTopicBo) getItem(position);

        int id = 0;
        // Only topicType 1 gets the sticky layout; any other value, including 0, uses the normal
        // one.
        if (bbsCommentBo.topicType == 1) {
            if (convertView == null || id != R.layout.layout_bbstopicitem_sticky) {
                TopicItemStickyLayout commentLayout = new TopicItemStickyLayout(context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                commentLayout.setLayoutParams(layoutParams);
                convertView = commentLayout;
            }
            // The id is set on every bind, new or reused, tagging the view with the layout it
            // currently holds.
            convertView.setId(R.layout.layout_bbstopicitem_sticky);
            ((TopicItemStickyLayout) convertView).fillView(bbsCommentBo,
                    (BBSTopicBo) getItem(position - 1), (BBSTopicBo) getItem(position + 1));
        } else {
            if (convertView == null || id != R.layout.layout_bbstopicitem_normal) {
                TopicItemNormalLayout commentLayout = new TopicItemNormalLayout(context);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                commentLayout.setLayoutParams(layoutParams);
                convertView = commentLayout;
            }
            // Only normal rows get the listener, so sticky rows have no way to call onCollect
            // through this adapter.
            convertView.setId(R.layout.layout_bbstopicitem_normal);
            ((TopicItemNormalLayout) convertView).setListener(listener);
            ((TopicItemNormalLayout) convertView).fillView(bbsCommentBo, listType);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        sortAndFilter();
        super.notifyDataSetChanged();
    }

    /**
     * Keeps the first occurrence of each topic under BBSTopicBo's equality, sorts the survivors
     * and rewrites list in place; unlike the reply adapter no items are dropped by type and no
     * hint is inserted. A list that ArrayUtils.isEmpty reports empty is left alone. Synchronized
     * on the adapter, so two calls never interleave their clear and refill.
     */
    public synchronized void sortAndFilter() {
        if (ArrayUtils.isEmpty(list)) {
            return;
        }
        Set<BBSTopicBo> set = new HashSet<BBSTopicBo>();
        List<BBSTopicBo> newList = new ArrayList<BBSTopicBo>();

        Iterator<BBSTopicBo> iter = list.iterator();
        while (iter.hasNext()) {
            BBSTopicBo element = iter.next();
            if (set.add(element)) {
                newList.add(element);
            }
        }

        Collections.sort(newList, BBSTopicBo.comparator);

        list.clear();
        list.addAll(newList);
    }
}
