/*
 * Shows the profile page's exclusive services as a grid by packing several ExclusiveServiceBo
 * items into each list row. getCount reports rows rather than items. getView maps a row position
 * to a run of COLUMN item indexes and gives each child layout its item, or null, together with the
 * user id. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.belvanex.app.linjin.adapter.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.ExclusiveServiceBo;
import com.belvanex.app.linjin.ui.view.center.ExclusiveServiceLayout;

import java.util.List;

/**
 * "我的"页的专属服务，每行排 COLUMN 个 ExclusiveServiceLayout；最后一行不满时空位隐藏占位。
 * 点击由各个 ExclusiveServiceLayout 自己处理。
 */
public class ExclusiveServiceAdapter extends VelleLorBaseAdapter<ExclusiveServiceBo> {

    /**
     * Items per row. The row layout must hold this many ExclusiveServiceLayout children, because
     * ViewHolder fills exactly four slots by id and getView indexes items[0] to items[COLUMN-1].
     */
    private static final int COLUMN = 4;

    /**
     * Passed unchanged to every child layout on each bind.
     */
    private final String userId;

    public ExclusiveServiceAdapter(Context context, List<ExclusiveServiceBo> list, String userId) {
        super(context, list);
        this.userId = userId;
    }

    @Override
    public int getCount() {
        // 行数向上取整，如 5 个服务为 2 行
        int size = super.getCount();
        // Example: 8 items give 8/4 + 0 = 2 rows, 9 items give 2 + 1 = 3 rows, and an empty list
        // gives 0 rows.
        return size / COLUMN + (size % COLUMN > 0 ? 1 : 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_exclusiveservice_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        for (int i = 0; i < COLUMN; i++) {
            // Row 1 covers indexes 4 to 7.
            int index = position * COLUMN + i;
            // Checked against the list size, so the unused slots in the last row receive null
            // instead of causing an out-of-range read.
            holder.items[i].fullView(index < list.size() ? list.get(index) : null, userId);
        }
        return convertView;
    }

    class ViewHolder {
        ExclusiveServiceLayout[] items = new ExclusiveServiceLayout[COLUMN];

        public ViewHolder(View root) {
            items[0] = (ExclusiveServiceLayout) root.findViewById(R.id.exclusive_service_1);
            items[1] = (ExclusiveServiceLayout) root.findViewById(R.id.exclusive_service_2);
            items[2] = (ExclusiveServiceLayout) root.findViewById(R.id.exclusive_service_3);
            items[3] = (ExclusiveServiceLayout) root.findViewById(R.id.exclusive_service_4);
        }
    }
}
