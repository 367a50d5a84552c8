/*
 * Renders the left column of an initial-letter selector, one KeyValueBo per row. Each row's
 * isSelect flag drives three things together: the highlight background, the title colour and the
 * arrow icon. No holder is used, so every bind repeats the findViewById lookups.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.KeyValueBo;

import java.util.List;

/**
 * <pre>
 * 首字母选择器左侧列表
 * </pre>
 *
 */
public class SelectLeftAdapter extends VelleLorBaseAdapter<KeyValueBo> {
    /**
     * <pre>
     * 构造函数
     * </pre>
     * @param context
     * @param datas
     */
    public SelectLeftAdapter(Context context, List<KeyValueBo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context comes from the parent view here, not from the base adapter's field.
        Context context = parent.getContext();

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_selectleftitem, null);
        }
        KeyValueBo bo = (KeyValueBo) getItem(position);

        boolean isSelect = bo.isSelect;
        // 选中背景
        RelativeLayout bgRL = (RelativeLayout) convertView.findViewById(R.id.bg_layout);
        // Resource 0 clears the background, so a recycled row that was selected loses its
        // highlight.
        bgRL.setBackgroundResource(isSelect ? R.drawable.bg_listitem_selected : 0);

        // 标题
        TextView titleTV = (TextView) convertView.findViewById(R.id.title_text);
        titleTV.setText(bo.value);

        // 箭头图片
        ImageView arrowIV = (ImageView) convertView.findViewById(R.id.arrow_img);

        // 设置标题字体
        titleTV.setTextColor(AndroidUtils.getColor(context, bo.isSelect ? R.color.text_app : R.color.select_left));

        // 设置箭头图片
        arrowIV.setImageResource(bo.isSelect ? R.drawable.icon_right_arrow_selected : R.drawable.icon_right_arrow_normal);
        return convertView;
    }
}
