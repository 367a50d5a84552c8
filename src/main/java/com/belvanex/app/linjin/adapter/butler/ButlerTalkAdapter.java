/*
 * Joins several ButlerTalkItem sections into one flat list, where each section reports how many
 * rows it owns and draws them itself. getCount sums the section counts, and getDataPos turns a
 * flat position into a section index plus a position inside that section, which getItem and
 * getView pass on. addData and clearData only change the section list; neither calls
 * notifyDataSetChanged.
 */
package com.belvanex.app.linjin.adapter.butler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvanex.app.linjin.bo.butler.ButlerTalkItem;

import java.util.ArrayList;
import java.util.List;

public class ButlerTalkAdapter extends BaseAdapter {
    private final List<ButlerTalkItem> mData = new ArrayList<ButlerTalkItem>();
    private final Context context;

    public ButlerTalkAdapter(Context context) {
        this.context = context;
    }

    public void addData(ButlerTalkItem data) {
        // Null sections are dropped, so every stored section can be asked for its count.
        if (data != null) {
            mData.add(data);
        }
    }

    public void clearData() {
        mData.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0, len = mData.size(); i < len; i++) {
            count += mData.get(i).getCount();
        }
        return count;
    }

    /**
     * Returns {section index, local position}; with sections of 3 and 2 rows, position 4 passes
     * the first (4 < 3 fails, last = 3) and lands in the second as {1, 1}. A position past the
     * total gives {-1, 0}.
     */
    private int[] getDataPos(int position) {
        int last = 0;
        int newLast = 0;
        for (int i = 0, len = mData.size(); i < len; i++) {
            newLast += mData.get(i).getCount();
            if (position < newLast)
                return new int[] {i, position - last};
            last = newLast;
        }
        return new int[] {-1, 0};
    }

    @Override
    public Object getItem(int position) {
        int pos[] = getDataPos(position);
        if ((pos[0] >= 0) && (pos[0] < mData.size()))
            return mData.get(pos[0]).getItem(pos[1]);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int pos[] = getDataPos(position);
        if ((pos[0] >= 0) && (pos[0] < mData.size()))
            return mData.get(pos[0]).getView(pos[1], convertView, context);
        // Null comes back only when the position is beyond all sections.
        return null;
    }
}
