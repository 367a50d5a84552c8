/*
 * Shows service goods in rows of two below an optional header, using BaseHeaderAdapter. getCount
 * turns the goods count into rows, and the two-argument getView takes away the header row, doubles
 * the row index and fills the left and right FindGoodsLayout with the goods at that index and the
 * next one. getItem works on goods indexes and returns null outside the list, which is what the
 * right slot of an odd last row receives.
 */
package com.belvanex.app.linjin.adapter.butler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.BaseHeaderAdapter;
import com.belvanex.app.linjin.bo.butler.ServiceGoodsBo;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;

import java.util.List;

public class ServiceGoodsAdapter extends BaseHeaderAdapter<ServiceGoodsBo> {
    
    final Activity mAct;
    final LayoutInflater mInflater;
    
    public ServiceGoodsAdapter(Activity context, List<ServiceGoodsBo> list) {
        super(context, list);
        
        mAct = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    };
    
    // 每行两个商品，有 header 时多一行
    @Override
    public int getCount() {
        int count = 0;

        if (list != null) {
            int size = list.size();
            // 7 goods make 3 + 1 = 4 rows, and 5 with a header.
            count = size / 2 + (size % 2 > 0 ? 1 : 0);
            if (header != null)
                count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int size;
        if (list == null)
            size = 0;
        else {
            size = list.size();
        }

        // Positions here are goods indexes, so getView can ask for index 2 * row + 1 without
        // checking the size.
        if (size == 0 || position >= size || position < 0) {
            // 越界时返回 null
            return null;
        }

        return list.get(position);
    }
    
    @Override
    public View getView(int position, View convertView) {

        ViewHolder holder;
        int currentLayoutIndex = position;

        // A new row view gets its holder and activity wiring only once; recycled views reuse them.
        if (convertView == null) {
            
            convertView = mInflater.inflate(R.layout.item_find_goods_in_shop, null);
            holder = new ViewHolder(convertView, mAct);
            convertView.setTag(holder);
            
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 需要显示 header，去除 header
        currentLayoutIndex -= (header == null ? 0 : 1);
        // Without a header, position 3 shows goods 6 and 7.
        int pos = currentLayoutIndex * 2;

        holder.goodsLeft.fullView((ServiceGoodsBo) getItem(pos));
        holder.goodsRight.fullView((ServiceGoodsBo) getItem(pos + 1));

        return convertView;
    }

    /**
     * Keeps both halves of a row; the activity is handed to each when the row is inflated.
     */
    class ViewHolder {

        FindGoodsLayout goodsLeft;
        FindGoodsLayout goodsRight;

        public ViewHolder(View convertView, Activity act) {
            goodsLeft = (FindGoodsLayout) convertView.findViewById(R.id.find_goods_layout_left);
            initGoodsLayout(goodsLeft, act);
            goodsRight = (FindGoodsLayout) convertView.findViewById(R.id.find_goods_layout_right);
            initGoodsLayout(goodsRight, act);
        }
        
        private void initGoodsLayout(FindGoodsLayout layout, Activity act) {
            layout.setActivity(act);
        }
    }
}
