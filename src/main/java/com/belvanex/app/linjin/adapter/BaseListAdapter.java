/*
 * Adapts a list of T for a list view. setData replaces the rows, and count and item come from the
 * adapter's own list. The framework's getView looks up the row object and hands it to the
 * subclass's typed getView.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据由 setData 复制进自己的 mData（null 即清空），子类按行数据实现
 * getView(position, convertView, item)。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context mContext;

    protected final LayoutInflater mInflater;

    /**
     * Holds the element references copied in by setData, so later adds or removes on the caller's
     * list do not show until setData is called again.
     */
    protected final List<T> mData = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 替换数据，之后由调用方 notifyDataSetChanged
     */
    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position: the third row has id 2 whatever its data, so ids do not
        // follow an item when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position must lie in 0..getCount()-1, or the list lookup throws before the subclass is
        // called.
        return getView(position, convertView, mData.get(position));
    }

    public abstract View getView(int position, View convertView, T item);
}
