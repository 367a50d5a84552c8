/*
 * Lists coupon usage rules as numbered question rows, each with a title and its content. Rows are
 * recycled through a holder stored in the view's tag.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.MyTicketUseDescriptionBo;

import java.util.List;

public class MyTicketUseDesAdpter extends VelleLorBaseAdapter<MyTicketUseDescriptionBo> {

    public MyTicketUseDesAdpter(Context context, List<MyTicketUseDescriptionBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            v = View.inflate(context, R.layout.layout_ticket_desp_item, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        MyTicketUseDescriptionBo ticketdesBo = (MyTicketUseDescriptionBo) getItem(position);
        holder.fullView(ticketdesBo, position);

        return v;
    }

    class ViewHolder {
        private TextView mTitle, mContent;

        public ViewHolder(View v) {
            mTitle = (TextView) v.findViewById(R.id.tv_rule_title);
            mContent = (TextView) v.findViewById(R.id.tv_rule_content);

        }

        /**
         * Reads the item without a null check, so every entry in the list must be non-null.
         */
        private void fullView(MyTicketUseDescriptionBo bo, int position) {
            String title = bo.getTitle();
            // Numbering starts at 1: position 0 gives "Q1:" followed by the title, and a null
            // title gives just "Q1:".
            mTitle.setText("Q" + (position + 1) + ":" + (title == null ? "" : title));
            mContent.setText(bo.getContent());
        }
    }
}
