/*
 * Extends VelleLorBaseAdapter so that an optional header view takes list position 0. When a header
 * is set, the count grows by one and getItem shifts positions down by one. Subclasses draw every
 * other row through the two-argument getView.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

public abstract class BaseHeaderAdapter<T extends Entity> extends VelleLorBaseAdapter<T> {

    protected View header;

    public BaseHeaderAdapter(Context context, List<T> list) {
        super(context, list);
    }

    public View getHeader() {
        return header;
    }

    public void setHeader(View header) {
        this.header = header;
    }

    @Override
    public int getCount() {
        return super.getCount() + (this.header == null ? 0 : 1);
    }

    @Override
    public Object getItem(int position) {
        // With a header set, list position 3 maps to data item 2.
        return super.getItem(position - (this.header == null ? 0 : 1));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.header == null) {
            return getView(position, convertView);
        } else {
            // A recycled header must never be handed to the subclass as a row, so it is swapped
            // for null to force a fresh row view. The subclass still receives the unshifted
            // position.
            return position == 0 ? this.header : getView(position,
                    convertView == this.header ? null : convertView);
        }
    }

    public abstract View getView(int position, View convertView);

}
