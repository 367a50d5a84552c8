/*
 * Lists community phone entries with a name and a number per row. The whole row is the click
 * target and the adapter itself is the listener. A tap reads the number back from the row's text
 * view, so it dials what the row currently shows, even after recycling.
 */
package com.belvanex.app.linjin.adapter.cell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.CellPhoneBo;

import java.util.List;

/**
 * 小区电话列表：每行显示名称和号码，点一行即拨打该号码。
 */
public class CellPhoneAdpter extends VelleLorBaseAdapter<CellPhoneBo> implements View.OnClickListener {

    public CellPhoneAdpter(Context context, List<CellPhoneBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cell_phone_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Set only when the row is inflated. That is enough because onClick finds the number
            // through the row's holder tag, not through a position.
            convertView.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CellPhoneBo phoneBo = (CellPhoneBo) getItem(position);
        holder.tvName.setText(phoneBo.getName());
        holder.tvPhone.setText(phoneBo.getPhone());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The number comes from the displayed text, so a row showing 12345 dials tel:12345.
        String phone = ((ViewHolder) v.getTag()).tvPhone.getText().toString();
        // An empty number starts no activity.
        if (!TextUtils.isEmpty(phone)) {
            // 与订单详情的咨询电话一样直接拨出（CALL_PHONE 权限）
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        }
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPhone;

        public ViewHolder(View root) {
            tvName = (TextView) root.findViewById(R.id.tv_cell_phone_name);
            tvPhone = (TextView) root.findViewById(R.id.tv_cell_phone_number);
        }
    }
}
