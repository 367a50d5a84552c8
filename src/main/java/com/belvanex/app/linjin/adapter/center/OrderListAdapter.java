/*
 * Renders the user's orders, each row with shop, state, goods, totals and a state-driven button
 * bar. The adapter is the one click listener for the row body and both buttons, and each carries
 * the row's OrderBo in its tag. onClick dispatches by view id. For the submit button it works out
 * the action again from the order state, so it matches the label getView set. Clicks do nothing
 * until setOnOrderItemClickListener has been called.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;
import com.belvanex.app.linjin.ui.view.center.OrderListLayout;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.OrderState;

import java.util.List;

/**
 * 我的订单列表：每行一个订单，显示店铺、状态、商品、件数与合计，底部按钮随订单状态变化（同订单详情）：
 * 待支付 "取消订单"+"支付"；待接单、服务中、配送中、待确认 "确认服务"；待评价 "评价"；其余无按钮。
 * 点一行进入订单详情。
 */
public class OrderListAdapter extends VelleLorBaseAdapter<OrderBo> implements View.OnClickListener {

    /**
     * Receives row actions; while null every click is ignored.
     */
    private OnOrderItemClickListener mOnOrderItemClickListener;

    public OrderListAdapter(Context context, List<OrderBo> list) {
        super(context, list);
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener l) {
        mOnOrderItemClickListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_order_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // Listeners are bound once per inflated row; the tags set below on each bind tell
            // onClick which order was touched.
            holder.clickLayout.setOnClickListener(this);
            holder.cancelButton.setOnClickListener(this);
            holder.submitButton.setOnClickListener(this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBo orderBo = (OrderBo) getItem(position);
        // 行会复用，点击时从 tag 取当前这一行的订单
        holder.clickLayout.setTag(orderBo);
        holder.cancelButton.setTag(orderBo);
        holder.submitButton.setTag(orderBo);

        // A missing shop clears the logo and name, or a recycled row would keep the previous
        // shop's.
        if (orderBo.getShop() != null) {
            ImageLoaderUtils.createImageLoader(context).displayImage(orderBo.getShop().getLogo(),
                    holder.shopLogoImage, LinjinConstants.FIND_SHOP_OPTIONS);
            holder.shopNameText.setText(orderBo.getShop().getName());
        } else {
            holder.shopLogoImage.setImageDrawable(null);
            holder.shopNameText.setText("");
        }

        // 状态码 1、2 在 OrderState 里没有，用服务端给的状态名
        OrderState state = OrderState.result(orderBo.getState());
        // A null state means OrderState.result did not recognise the code; the server's state name
        // is shown then, and the button bar below is hidden.
        holder.stateText.setText(state != null ? OrderState.message(state)
                : LinjinHelper.getEntityParameter(orderBo.getStateName()));

        // Goods views are rebuilt on each bind, one OrderListLayout per goods item. Clearing first
        // stops a recycled row from piling up old goods, and a null list leaves the section empty.
        holder.goodsLayout.removeAllViews();
        List<OrderDetailGoodsBo> goodsList = orderBo.getGoodsList();
        if (goodsList != null) {
            for (OrderDetailGoodsBo goodsBo : goodsList) {
                OrderListLayout goodsView = new OrderListLayout(context);
                goodsView.fillGoodsDetailInfo(goodsBo);
                goodsView.setGoodsCount(goodsBo.getTotals());
                goodsView.fillAvatar(goodsBo.getIcon());
                holder.goodsLayout.addView(goodsView);
            }
        }

        // The count comes from the order, not from goodsList, and the price is formatted by
        // getAccurateData before being put after the ¥ sign.
        holder.totalText.setText("共" + orderBo.getCount() + "件商品  合计：¥ "
                + LinjinHelper.getAccurateData(orderBo.getTotalOrderPrice()));

        // Reset to the default before branching: bar shown, cancel hidden, submit shown. Every
        // branch then only changes what differs, and a recycled row keeps nothing from the
        // previous order.
        holder.buttonLayout.setVisibility(View.VISIBLE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.submitButton.setVisibility(View.VISIBLE);
        // Only unpaid orders show both buttons, with submit relabelled 支付.
        if (state == OrderState.WAIT_PAY) {
            holder.cancelButton.setVisibility(View.VISIBLE);
            holder.submitButton.setText("支付");
        } else if (state == OrderState.WAIT_PICK_ORDER || state == OrderState.SERVICING
                || state == OrderState.DISPATCHING || state == OrderState.WAIT_CONFIRM) {
            holder.submitButton.setText("确认服务");
        } else if (state == OrderState.SERVICE_FINISHED_EVALUATE) {
            holder.submitButton.setText("评价");
        } else {
            // Any other state, including an unrecognised one, hides the whole bar.
            holder.buttonLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (mOnOrderItemClickListener == null) {
            return;
        }
        // The tag is the OrderBo that getView set on this exact view for the row it now shows.
        OrderBo orderBo = (OrderBo) v.getTag();
        if (v.getId() == R.id.btn_order_list_cancel) {
            mOnOrderItemClickListener.onCancelOrder(orderBo);
        } else if (v.getId() == R.id.btn_order_list_submit) {
            // 按钮文字和动作都由订单状态决定，与 getView 的分支一致
            OrderState state = OrderState.result(orderBo.getState());
            if (state == OrderState.WAIT_PAY) {
                mOnOrderItemClickListener.onPayorder(orderBo);
            } else if (state == OrderState.SERVICE_FINISHED_EVALUATE) {
                mOnOrderItemClickListener.onEvaluate(orderBo);
            } else {
                // Reached for the four states labelled 确认服务, since other states hide this button.
                mOnOrderItemClickListener.onReceivedGoods(orderBo);
            }
        } else {
            // The only other view with this listener is the row body, which opens the order
            // detail.
            mOnOrderItemClickListener.onToOrderDetail(orderBo);
        }
    }

    class ViewHolder {
        View clickLayout;
        ImageView shopLogoImage;
        TextView shopNameText;
        TextView stateText;
        LinearLayout goodsLayout;
        TextView totalText;
        View buttonLayout;
        Button cancelButton;
        Button submitButton;

        public ViewHolder(View root) {
            clickLayout = root.findViewById(R.id.llt_order_list_item);
            shopLogoImage = (ImageView) root.findViewById(R.id.iv_order_list_shop_logo);
            shopNameText = (TextView) root.findViewById(R.id.tv_order_list_shop_name);
            stateText = (TextView) root.findViewById(R.id.tv_order_list_state);
            goodsLayout = (LinearLayout) root.findViewById(R.id.llt_order_list_goods);
            totalText = (TextView) root.findViewById(R.id.tv_order_list_total);
            buttonLayout = root.findViewById(R.id.llt_order_list_buttons);
            cancelButton = (Button) root.findViewById(R.id.btn_order_list_cancel);
            submitButton = (Button) root.findViewById(R.id.btn_order_list_submit);
        }
    }

    /**
     * 订单行上的操作，由订单列表页实现
     */
    public interface OnOrderItemClickListener {

        void onCancelOrder(OrderBo orderBo);

        /**
         * Called from the submit button in the states labelled 确认服务.
         */
        void onReceivedGoods(OrderBo orderBo);

        /**
         * Called from the submit button on unpaid orders.
         */
        void onPayorder(OrderBo orderBo);

        void onEvaluate(OrderBo orderBo);

        /**
         * Called when the row body is tapped.
         */
        void onToOrderDetail(OrderBo orderBo);
    }
}
