/*
 * Abstract adapter base that keeps its own ArrayList of items and a LayoutInflater taken from the
 * context. setData replaces the list contents and both addData forms append to it. None of them
 * calls notifyDataSetChanged, so the caller must do that after changing data.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapterSet<T> extends BaseAdapter {

    protected final List<T> mData;

    protected final Context mContext;

    protected final LayoutInflater mInflater;

    public BaseAdapterSet(Context context) {
        super();
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = new ArrayList<T>();
    }

    /**
     * Clears the list before delegating, so passing a null list leaves the adapter empty.
     */
    public void setData(List dataList) {
        mData.clear();
        addData(dataList);
    }

    public void addData(List dataList) {
        if (null != dataList) {
            mData.addAll(dataList);
        }
    }
    
    public void addData(int index, List<T> dataList){
        if (null != dataList) {
            mData.addAll(index, dataList);
        }
    }

}
