/*
 * Supplies the data side of an expandable list: groups come from fatherList by position, and each
 * group's children are the list in sonsMap keyed by that group object. A null list or map counts
 * as empty. Subclasses supply the views.
 */
package com.vellelor.app.cookbook.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;
import java.util.Map;

/**
 * ExpandableListView的数据适配器
 */
public abstract class VelleLorBaseExpandableListAdapter<T extends Entity> extends BaseExpandableListAdapter {

    /**
     * Groups are looked up by position and used as sonsMap keys, so each group needs equals and
     * hashCode that match its key.
     */
    protected List<? extends Object> fatherList;
    protected Map<? extends Object, List<T>> sonsMap;
    protected Context context;

    public VelleLorBaseExpandableListAdapter(Context context, List<? extends Object> fatherList, Map<? extends Object, List<T>> sonsMap) {
        this.fatherList = fatherList;
        this.sonsMap = sonsMap;
        this.context = context;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns null when the map is null or the group has no entry; an entry whose list is too
     * short throws.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Object father = getGroup(groupPosition);
        Entity result = null;
        if (sonsMap != null) {
            List<T> sonList = sonsMap.get(father);
            if (sonList != null) {
                result = sonList.get(childPosition);
            }
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        Object child = getChild(groupPosition, childPosition);
        // Without a child, the id is the sum of the positions; for example group 2, child 3 gives
        // 5, the same as group 3, child 2.
        return child == null ? groupPosition + childPosition : child.hashCode();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Object father = getGroup(groupPosition);
        int count = 0;
        if (sonsMap != null) {
            List<T> sonList = sonsMap.get(father);
            if (sonList != null) {
                count = sonList.size();
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Throws for an out-of-range position when the list is set.
        return fatherList == null ? null : fatherList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return fatherList == null ? 0 : fatherList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
}
