/*
 * Lays out a shop's goods two per row, with an optional header row that the base class tracks in
 * its header field. getCount turns the item count into a row count. getView maps a row to the pair
 * of item indices realPos and realPos+1, and getItem returns null for an index past the end. Each
 * row's two FindGoodsLayout children are set up once when the row is inflated, and are filled with
 * the current shop on every bind.
 */
package com.belvanex.app.linjin.adapter.find;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.BaseHeaderAdapter;
import com.belvanex.app.linjin.bo.find.FindGoodsItemBo;
import com.belvanex.app.linjin.bo.find.SimpleStoreInfoBo;
import com.belvanex.app.linjin.ui.view.find.FindGoodsLayout;
import com.belvanex.app.linjin.ui.view.find.FindOrderBarLayout;

import java.util.List;

public class FindGoodsInShopAdapter extends BaseHeaderAdapter<FindGoodsItemBo> {

    private final LayoutInflater mInflater;
    /**
     * The shop passed to both goods layouts on each bind. It is null until setShop is called.
     */
    private SimpleStoreInfoBo mShop;

    // >>>>> 其他对象装置
    private final Activity mAct;

    /**
     * The order bar given to every goods layout this adapter creates.
     */
    private final FindOrderBarLayout findOrderBarLayout;

    public FindGoodsInShopAdapter(Activity context,
            List<FindGoodsItemBo> list,FindOrderBarLayout findOrderBarLayout ) {
        super(context, list);
        this.findOrderBarLayout = findOrderBarLayout;
        this.mAct = context;
        mInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rounds the item count up to whole pairs and adds one row when a header is set. For example,
     * 5 items with a header gives 2 + 1 + 1 = 4 rows, and an empty list with a header gives 1.
     */
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        int size = list.size();
        int c = size / 2 + (size % 2 > 0 ? 1 : 0) + (header == null ? 0 : 1);
        return c;
    }

    /**
     * Indexes the raw item list, not rows. Any index outside 0..size-1 returns null, which is how
     * a missing right-hand item in an odd-sized list is signalled.
     */
    @Override
    public Object getItem(int position) {
        int size = list == null ? 0 : list.size();
        if (size != 0 && position < size && position >= 0) {
            return list.get(position);
        }
        return null;
    }

    public void setShop(SimpleStoreInfoBo shop) {
        this.mShop = shop;
    }

    public SimpleStoreInfoBo getShop() {
        return mShop;
    }

    /**
     * Row views are reused through the tagged ViewHolder, so each goods layout is initialised only
     * once per inflated row.
     */
    @Override
    public View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_find_goods_in_shop,
                    null);
            holder = new ViewHolder(convertView, mAct,findOrderBarLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With a header, row positions are shifted down by one, then doubled to reach the left
        // item. Row 2 with a header gives _pos 1, which fills items 2 and 3.
        int headerReady = header == null ? 0 : 1;

        // 处理header问题
        int _pos = position - headerReady;
        // 处理两个一组的问题
        int realPos = _pos * 2;

        holder.goodsLeft.fullView((FindGoodsItemBo) getItem(realPos), mShop);
        holder.goodsRight
                .fullView((FindGoodsItemBo) getItem(realPos + 1), mShop);
        return convertView;
    }

    class ViewHolder {

        FindGoodsLayout goodsLeft;
        FindGoodsLayout goodsRight;

        public ViewHolder(View convertView, Activity act, FindOrderBarLayout findOrderBarLayout) {
            goodsLeft = (FindGoodsLayout) convertView
                    .findViewById(R.id.find_goods_layout_left);
            initGoodsLayout(goodsLeft,act,findOrderBarLayout);
            goodsRight = (FindGoodsLayout) convertView
                    .findViewById(R.id.find_goods_layout_right);
            initGoodsLayout(goodsRight,act,findOrderBarLayout);
        }

        /**
         * Gives the child its activity and order bar, then calls startUpNumpick. The child is
         * configured once, before any item is bound to it.
         */
        private void initGoodsLayout(FindGoodsLayout child, Activity act, FindOrderBarLayout findOrderBarLayout) {
            child.setActivity(act);
            child.setOrderBarLayout(findOrderBarLayout);
            child.startUpNumpick();
        }
    }
}
