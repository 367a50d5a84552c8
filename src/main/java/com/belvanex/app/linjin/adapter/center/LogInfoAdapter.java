/*
 * Shows an order's logistics entries as a timeline sorted in descending text order of their
 * creation time. The first node gets a short connector line and the others a long one.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.OrderLogistics;
import com.belvanex.app.linjin.util.DateFormatUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LogInfoAdapter extends VelleLorBaseAdapter<OrderLogistics> {
    public LogInfoAdapter(Context context, List<OrderLogistics> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_log_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Sorts the whole list on every getView call, before the position is read, so each row is
        // taken from the same sorted order. The comparison is textual and reversed, so for example
        // "20" comes before "19".
        Collections.sort(list, new Comparator<OrderLogistics>() {
            @Override
            public int compare(OrderLogistics o1, OrderLogistics o2) {
                return String.valueOf(o2.getCreateTime()).compareTo(String.valueOf(o1.getCreateTime()));
            }
        });

        holder.logTilte.setText(list.get(position).getShowAction());
        holder.logDate.setText(DateFormatUtils.getFormatEntireDate(list.get(position).getCreateTime()));
        // Row 0, the top of the timeline, gets the short line drawable; every later row gets the
        // long one.
        if(position == 0){
            holder.logLine.setBackgroundResource(R.drawable.line_express_detail_node_short);
        }else{
            holder.logLine.setBackgroundResource(R.drawable.line_express_detail__long);
        }
        return convertView;
    }

    /**
     * Holds the line, title and date views, looked up once per inflated row.
     */
    class ViewHolder {
        ImageView logLine, logNode;
        TextView logTilte, logDate;

        public ViewHolder(View view) {
            logLine = (ImageView) view.findViewById(R.id.line_log_dynamic_node2);
            logTilte = (TextView) view.findViewById(R.id.log_dynamic_title_1);
            logDate = (TextView) view.findViewById(R.id.log_dynamic_date_1);
        }
    }
}
