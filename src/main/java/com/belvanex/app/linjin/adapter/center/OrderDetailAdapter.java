/*
 * Renders an order's goods as list rows with a picture, name, introduction, price and quantity,
 * and hides the divider under the last row. The constructor's list is used directly as the data,
 * so count and items follow later changes to it once the adapter is notified. Each row's views are
 * looked up once and kept in a holder stored in the view's tag.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<OrderDetailGoodsBo> goodsList;

    public OrderDetailAdapter(Context context, List<OrderDetailGoodsBo> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        // Reads the size on every call, so the list passed in must not be null.
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        ViewHolder holder = null;
        if (v == null) {
            v = View.inflate(context, R.layout.layout_orderdetail_layout, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        List<OrderDetailGoodsBo> goodDatas = goodsList;
        OrderDetailGoodsBo goodsBO = (OrderDetailGoodsBo) getItem(position);
        // Loads through the shared ImageLoader instance with the list image options, so the
        // picture can arrive after the row is shown.
        ImageLoader.getInstance().displayImage(goodsBO.getIcon(), holder.goodsPicImage,
                LinjinConstants.FIND_IMAGE_OPTIONS);

        holder.goodsTitleText.setText(goodsBO.getName());
        holder.goodsDespText.setText(goodsBO.getIntroduction());
        // Puts a small currency sign before the amount through HTML; the amount text comes from
        // LinjinHelper.getAccurateData.
        holder.goodsPriceText.setText(Html.fromHtml("<small>¥</small>" + LinjinHelper.getAccurateData(goodsBO
                .getPrice())));
        // Shows the quantity after a multiplication sign; for example, 3 shows as "× 3".
        holder.goodsCountText.setText("× " + goodsBO.getTotals());

        // Sets visibility both ways because a recycled row may still have the divider hidden from
        // its earlier last-row position.
        if (position == getCount() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return v;
    }

    class ViewHolder {
        private TextView goodsTitleText;
        private TextView goodsDespText;
        private TextView goodsPriceText;
        private TextView goodsCountText;
        private ImageView goodsPicImage;
        private View line;

        public ViewHolder(View v) {
            goodsTitleText = (TextView) v.findViewById(R.id.order_goods_title);
            goodsDespText = (TextView) v.findViewById(R.id.order_goods_desp);
            goodsPriceText = (TextView) v.findViewById(R.id.order_goods_price);
            goodsCountText = (TextView) v.findViewById(R.id.order_goods_count);
            goodsPicImage = (ImageView) v.findViewById(R.id.order_detail_goodspic);
            line = v.findViewById(R.id.confirm_order_line);
        }
    }
}
