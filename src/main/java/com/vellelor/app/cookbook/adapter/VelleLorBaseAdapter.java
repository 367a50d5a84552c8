package com.vellelor.app.cookbook.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，持有 context 和数据列表 list；子类实现 getView
 */
public abstract class VelleLorBaseAdapter<T> extends BaseAdapter {

    protected Context context;

    protected List<T> list;

    public VelleLorBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 替换数据列表（可为 null），之后由调用方 notifyDataSetChanged
     */
    @SuppressWarnings("unchecked")
    public void setList(List<?> list) {
        this.list = (List<T>) list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 超出范围（如相邻行 position - 1、position + 1）时返回 null
     */
    @Override
    public Object getItem(int position) {
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
