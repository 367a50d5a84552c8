/*
 * Shows read-only goods reviews, one row per item, with name, star rating and review text. The
 * name and text pass through LinjinHelper.getEntityParameter before display. The child views of
 * each inflated row are found once and kept in a holder for reuse.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.DetailGoodsStars;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

/**
 * 订单详情里已完成的商品评价，只读：商品名称、评星、评价内容（填写评价用 EvaluateGoodsAdapter）。
 */
public class EvaluateGoodsListAdapter extends VelleLorBaseAdapter<DetailGoodsStars> {

    public EvaluateGoodsListAdapter(Context context, List<DetailGoodsStars> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goodsdetail_evaluate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder from the tag, so no lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        DetailGoodsStars goodsStars = (DetailGoodsStars) getItem(position);
        holder.tvName.setText(LinjinHelper.getEntityParameter(goodsStars.getName()));
        // The star value is passed as is; how a fractional value is drawn depends on the rating
        // bar's settings in the layout.
        holder.ratingBar.setRating(goodsStars.getStar());
        holder.tvContent.setText(LinjinHelper.getEntityParameter(goodsStars.getContent()));
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        RatingBar ratingBar;
        TextView tvContent;

        public ViewHolder(View root) {
            tvName = (TextView) root.findViewById(R.id.tv_evaluate_goods_name);
            ratingBar = (RatingBar) root.findViewById(R.id.rating_evaluate_goods);
            tvContent = (TextView) root.findViewById(R.id.tv_evaluate_goods_content);
        }
    }
}
