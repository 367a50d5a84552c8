/*
 * Lists flash-sale goods with one LimitSaleGoodsLayout per row, and uses the bottom
 * LimitSaleBarLayout as the only store of picked quantities. Each row's plus and minus presses go
 * to the bar's addGoods and removeGoods. getView reads the count back through getBuyGoodCount. The
 * event state is kept here and passed to every row's fullView.
 */
package com.belvanex.app.linjin.adapter.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.bo.event.LimitSaleItemBo;
import com.belvanex.app.linjin.ui.view.event.LimitSaleBarLayout;
import com.belvanex.app.linjin.ui.view.event.LimitSaleGoodsLayout;
import com.belvanex.app.linjin.ui.view.find.FindNumpickController;

import java.util.List;

/**
 * 限时抢购商品列表，每行一个 LimitSaleGoodsLayout。选购数量记在底部的 LimitSaleBarLayout 里：
 * 加减按钮增减其中的商品，每行显示的数量也从它读取，所以行复用后数量不乱。
 */
public class LimitSaleAdapter extends VelleLorBaseAdapter<LimitSaleItemBo> {

    /**
     * Shared with the screen. The adapter only reads it and forwards changes to it; it never
     * empties it itself.
     */
    private final LimitSaleBarLayout saleBarLayout;

    /**
     * 活动状态：2 进行中，3 已结束，其他未开始
     */
    private int eventState;

    public LimitSaleAdapter(Context context, List<LimitSaleItemBo> list, LimitSaleBarLayout saleBarLayout) {
        super(context, list);
        this.saleBarLayout = saleBarLayout;
    }

    /**
     * 由调用方随后刷新列表
     */
    public void setEventState(int eventState) {
        // Only stores the value. Rows pick it up on their next getView.
        this.eventState = eventState;
    }

    /**
     * 下单成功后底部栏会清空，重绘各行使显示的数量归零
     */
    public void dealOrderCreateSuccess() {
        // Nothing is reset here. The counts fall to zero only because the bar is already empty, so
        // calling this before the bar is cleared redraws the old counts.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LimitSaleGoodsLayout goodsLayout;
        if (convertView == null) {
            goodsLayout = new LimitSaleGoodsLayout(context);
            // The listener is attached once, when the row is created, and stays through recycling
            // because it looks up the row's item at press time.
            goodsLayout.numPickController.setOnNumChangeListener(new NumChangeListener(goodsLayout));
            convertView = goodsLayout;
        } else {
            goodsLayout = (LimitSaleGoodsLayout) convertView;
        }
        LimitSaleItemBo item = (LimitSaleItemBo) getItem(position);
        goodsLayout.fullView(item, eventState);
        // 最多买到剩余库存
        goodsLayout.numPickController.setMaxCount(item.getInStock());
        // Read from the bar, not from the item, so the count follows the item when rows are
        // recycled.
        goodsLayout.numPickController.setCurrentCount(saleBarLayout.getBuyGoodCount(item));
        return convertView;
    }

    /**
     * 把一行的加减交给底部栏，商品取该行当前显示的那个
     */
    class NumChangeListener implements FindNumpickController.OnNumChangeListener {
        /**
         * Keeps the row view, not an item. The item is fetched through getData only when a button
         * is pressed.
         */
        final LimitSaleGoodsLayout goodsLayout;

        NumChangeListener(LimitSaleGoodsLayout goodsLayout) {
            this.goodsLayout = goodsLayout;
        }

        @Override
        public boolean onReduce(int pickNumber) {
            // Returns the bar's result unchanged to the picker.
            return saleBarLayout.removeGoods(goodsLayout.getData());
        }

        @Override
        public boolean onAdd(int pickNumber) {
            return saleBarLayout.addGoods(goodsLayout.getData());
        }
    }
}
