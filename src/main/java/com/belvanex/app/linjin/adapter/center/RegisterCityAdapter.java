/*
 * Shows city search results as one name per row. No holder is kept, so the name view is looked up
 * again on every bind and new and recycled rows take the same path.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.CityBo;

import java.util.List;

/**
 * 注册时搜索城市的结果列表，每行一个城市名。
 */
public class RegisterCityAdapter extends VelleLorBaseAdapter<CityBo> {

    public RegisterCityAdapter(Context context, List<CityBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_register_city, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_register_city_name);
        // The item is cast to CityBo, so the list must hold only CityBo rows.
        tvName.setText(((CityBo) getItem(position)).getName());
        return convertView;
    }
}
