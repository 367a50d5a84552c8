/*
 * Builds the confirm-order list for a seize purchase, one row per shop order, with a nested goods
 * list and an editable remark. Each holder owns one RemarkWatcher attached once to its EditText.
 * On every bind the watcher is pointed at the row's CreateSeizeOrderBo before the text is filled
 * in. Typing and programmatic setText then both write to the order now shown, so remarks live in
 * the data objects.
 */
package com.belvanex.app.linjin.adapter.event;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.event.CreateSeizeOrderBo;
import com.belvanex.app.linjin.ui.view.NoScrollListView;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

/**
 * 抢购确认订单：每个店铺一行，显示店铺、所购商品（confirmSeizeGoodsAdapter）、配送费、件数与小计，
 * 并可填写给该店铺的备注；备注直接写回对应的 CreateSeizeOrderBo，提交时由 getList 取出。
 */
public class CreateSeizeOrderAdapter extends VelleLorBaseAdapter<CreateSeizeOrderBo> {

    public CreateSeizeOrderAdapter(Context context, List<CreateSeizeOrderBo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comfirm_seize_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CreateSeizeOrderBo orderBo = (CreateSeizeOrderBo) getItem(position);

        ImageLoader.getInstance().displayImage(orderBo.getIcon(), holder.shopIconImage,
                LinjinConstants.FIND_SHOP_OPTIONS);
        holder.shopNameText.setText(LinjinHelper.getEntityParameter(orderBo.getShopName()));
        // A new goods adapter is created on every bind from this order's goods list.
        holder.goodsListView.setAdapter(new confirmSeizeGoodsAdapter(context, orderBo.getGoodsList()));
        holder.freightText.setText("¥ " + LinjinHelper.getAccurateData(orderBo.getFreight()));
        // The count goes through getEntityParameter and the price through getAccurateData, giving
        // text of the form 共N件商品  小计：¥ followed by the formatted price.
        holder.totalText.setText("共" + LinjinHelper.getEntityParameter(orderBo.getTotalCount())
                + "件商品  小计：¥ " + LinjinHelper.getAccurateData(orderBo.getTotalPrice()));

        // 先换掉备注框所写的订单，再填入该订单已有的备注；内容相同时不重设，免得输入中光标被移走
        holder.remarkWatcher.orderBo = orderBo;
        // A null remark is treated as empty, so the comparison and setText never see null.
        String remark = orderBo.getRemark() == null ? "" : orderBo.getRemark();
        if (!remark.equals(holder.remarkEdit.getText().toString())) {
            // setText fires the watcher, which writes the same text back into the order just
            // assigned. If the assignment came after this line, the order the recycled row showed
            // before would receive this remark.
            holder.remarkEdit.setText(remark);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView shopIconImage;
        TextView shopNameText;
        NoScrollListView goodsListView;
        TextView freightText;
        TextView totalText;
        EditText remarkEdit;
        /**
         * One watcher per holder, created with it; only its target order changes between binds.
         */
        RemarkWatcher remarkWatcher = new RemarkWatcher();

        public ViewHolder(View root) {
            shopIconImage = (ImageView) root.findViewById(R.id.iv_seize_order_shop_icon);
            shopNameText = (TextView) root.findViewById(R.id.tv_seize_order_shop_name);
            goodsListView = (NoScrollListView) root.findViewById(R.id.lv_seize_order_goods);
            freightText = (TextView) root.findViewById(R.id.tv_seize_order_freight);
            totalText = (TextView) root.findViewById(R.id.tv_seize_order_total);
            remarkEdit = (EditText) root.findViewById(R.id.et_seize_order_remark);
            // Added once here. Adding it in getView would stack another watcher on the EditText
            // each time the row is recycled.
            remarkEdit.addTextChangedListener(remarkWatcher);
        }
    }

    /**
     * 把备注框的内容写回当前行的订单
     */
    class RemarkWatcher implements TextWatcher {
        /**
         * The order edits are written to; null before the first bind.
         */
        CreateSeizeOrderBo orderBo;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits made before any order is assigned are dropped.
            if (orderBo != null) {
                orderBo.setRemark(s.toString());
            }
        }
    }
}
