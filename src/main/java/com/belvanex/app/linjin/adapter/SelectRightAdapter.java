/*
 * Renders the right column of an initial-letter selector. Each row shows a KeyValueBo's value in
 * the fixed select_right colour. Next to it is a LinjinSelectImageView, initialised from the
 * adapter's selection type and the row's isSelect flag.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.KeyValueBo;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView;

import java.util.List;

/** 
 * <pre>
 * 首字母选择器右侧列表
 * </pre>
 * 
 */
public class SelectRightAdapter extends VelleLorBaseAdapter<KeyValueBo> {

    /** 选择类型 */
    private LinjinSelectImageView.SelectImageType type;

    /**
     * <pre>
     * 构造函数
     * </pre>
     * 
     * @param context
     * @param datas
     * @param type
     */
    public SelectRightAdapter(Context context, List<KeyValueBo> datas, LinjinSelectImageView.SelectImageType type) {
        super(context, datas);
        // The type is set once and applies to every row this adapter binds.
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated with the base adapter's context and are not cached in a holder.
            convertView = View.inflate(context, R.layout.layout_selectrightitem, null);
        }
        KeyValueBo bo = (KeyValueBo) getItem(position);

        // 选择图片
        LinjinSelectImageView selectImg = (LinjinSelectImageView) convertView.findViewById(R.id.choice_img);
        // init runs on every bind, so a recycled view shows this row's flag rather than the
        // previous row's.
        selectImg.init(type, bo.isSelect);

        // 标题
        TextView titleTV = (TextView) convertView.findViewById(R.id.title_text);
        titleTV.setText(bo.value);
        titleTV.setTextColor(AndroidUtils.getColor(context, R.color.select_right));
        return convertView;
    }

}
