/*
 * Binds wallet transactions into rows showing type name, formatted time, trade state and a signed
 * amount. Rows reuse a tagged ViewHolder. The sign is chosen from the order type, and the bottom
 * divider is hidden on the last row.
 */
package com.belvanex.app.linjin.adapter.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.BaseHeaderAdapter;
import com.belvanex.app.linjin.bo.center.WalletItemBo;

import java.util.List;

public class WalletDetailAdapter extends BaseHeaderAdapter<WalletItemBo>
        implements WalletItemBo.IWalletOrderType {

    final LayoutInflater mInflater;

    public WalletDetailAdapter(Context context, List<WalletItemBo> list) {
        super(context, list);
        this.mInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * getItem's result is dereferenced directly, so each position passed here has to map to a
     * non-null item.
     */
    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_wallet_detail, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WalletItemBo item = (WalletItemBo) getItem(position);

        holder.tvTypeName.setText(item.getOrderTypeName());
        holder.tvDate.setText(item.getFormattedTime(context));
        holder.tvRemark.setText(item.getTradeState());

        int orderType = item.getOrderType();
        // Order types 3 and 5 get a plus sign before the formatted price; every other type gets a
        // minus.
        if (orderType == 3
                || orderType == 5) {
            holder.tvPrice.setText("+" + item.getFormattedPrice());
        } else {
            holder.tvPrice.setText("-" + item.getFormattedPrice());
        }

        // The divider is hidden only when position + 1 equals getCount(). With 10 rows, position 9
        // has no divider and positions 0 to 8 keep it.
        holder.lineBottom
                .setVisibility(position + 1 == getCount() ? View.GONE
                        : View.VISIBLE);

        return convertView;
    }

    class ViewHolder {

        TextView tvTypeName;
        TextView tvDate;
        TextView tvRemark;
        TextView tvPrice;
        View lineBottom;

        public ViewHolder(View root) {
            tvTypeName = (TextView) root.findViewById(R.id.tv_type_name);
            tvDate = (TextView) root.findViewById(R.id.tv_date);
            tvRemark = (TextView) root.findViewById(R.id.tv_remark);
            tvPrice = (TextView) root.findViewById(R.id.tv_price);
            lineBottom = root.findViewById(R.id.line_bottom);
        }
    }
}
