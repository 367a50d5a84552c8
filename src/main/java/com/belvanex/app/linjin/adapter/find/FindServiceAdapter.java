/*
 * Binds service entries, each an icon and a name, into fixed-height rows. Each row is inflated
 * once and given its height; on every bind its image and text views are looked up again and filled
 * from the item.
 */
package com.belvanex.app.linjin.adapter.find;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.BaseListAdapter;
import com.belvanex.app.linjin.bo.find.FindServiceBo;
import com.belvanex.app.linjin.util.LinjinConstants;

/**
 * 发现服务页面选项适配器
 */
public class FindServiceAdapter extends BaseListAdapter<FindServiceBo> {

    /**
     * Row height in pixels, read once from the item_find_service_height dimension.
     */
    final int ITEM_HEIGHT;

    public FindServiceAdapter(Context context) {
        super(context);
        ITEM_HEIGHT = context.getResources()
                .getDimensionPixelOffset(R.dimen.item_find_service_height);
    }

    @Override
    public View getView(int position, View convertView, FindServiceBo item) {

        // Inflating with a null parent leaves the row without list layout params. Setting
        // AbsListView params here gives each new row full width and the fixed ITEM_HEIGHT.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_find_service, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    ITEM_HEIGHT);
            convertView.setLayoutParams(lp);
        }

        // There is no holder, so both child views are found again on every bind.
        ImageView iv = (ImageView) convertView
                .findViewById(R.id.iv_item_find_service);
        TextView tv = (TextView) convertView
                .findViewById(R.id.tv_item_find_service_name);

        ImageLoader.getInstance().displayImage(item.getIcon(), iv,
                LinjinConstants.FIND_SERVICE_OPTIONS);

        tv.setText(item.getName());

        return convertView;
    }
}
