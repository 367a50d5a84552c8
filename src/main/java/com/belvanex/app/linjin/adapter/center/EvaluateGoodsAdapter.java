/*
 * Collects a star rating for each goods line of an order. The constructor builds one GoodsStars
 * per goods, holding its id and 0 stars in list order, so index i of goodsStars always belongs to
 * row i. getView shows the name and the stored rating, and the adapter, as the rating listener,
 * writes each change back into the GoodsStars of the row position stored on the bar. Callers read
 * the results through getGoodsStars.
 */
package com.belvanex.app.linjin.adapter.center;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.EvaluateOrderBo;
import com.belvanex.app.linjin.bo.center.GoodsStars;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;

import java.util.ArrayList;
import java.util.List;

public class EvaluateGoodsAdapter extends VelleLorBaseAdapter<OrderDetailGoodsBo> implements RatingBar.OnRatingBarChangeListener {
    
    private EvaluateOrderBo evaluateBo;
    private List<GoodsStars> goodsStars = new ArrayList<GoodsStars>();
    /**
     * Scratch reference; it points at whichever GoodsStars was built or updated last.
     */
    private GoodsStars star;
    private Context context;
    
    
    public List<GoodsStars> getGoodsStars() {
        return goodsStars;
    }

    public void setGoodsStars(List<GoodsStars> goodsStars) {
        this.goodsStars = goodsStars;
    }

    public EvaluateGoodsAdapter(Context context, List<OrderDetailGoodsBo> list, EvaluateOrderBo evaluateBo) {
        super(context, list);
        this.evaluateBo = evaluateBo;
        this.context = context;
        // The list must be non-null; an empty list gives an empty goodsStars.
        for (int i = 0; i < list.size(); i++) {
            star = new GoodsStars();
            OrderDetailGoodsBo goodsBo = (OrderDetailGoodsBo) getItem(i);
            star.setGoodsId(goodsBo.getId());
            star.setStar(0.0F);
            goodsStars.add(star);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goods_evaluate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.goodsName.setText(list.get(position).getName());
        // The listener is attached before setRating, so any callback that setRating triggers
        // stores the same value again for this row.
        holder.rateBar.setOnRatingBarChangeListener(this);
        // The bar's shown rating is set from goodsStars after the tag, so a reused row shows the
        // stored value for its own item.
        holder.rateBar.setTag(position);
        holder.rateBar.setRating(goodsStars.get(position).getStar());
        return convertView;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // fromUser is ignored, so ratings set by code are stored as well as ones set by the user.
        int position = (Integer) ratingBar.getTag();
        star = goodsStars.get(position);
        star.setStar(rating);
        // The GoodsStars is changed in place; the set puts the same object back at its index.
        goodsStars.set(position, star);
    }
    
    /**
     * Caches the goods name and rating bar of a row.
     */
    class ViewHolder {
        
        TextView goodsName = null;
        RatingBar rateBar = null;
        
        public ViewHolder(View view) {
            goodsName = (TextView) view.findViewById(R.id.evaluate_goods_name);
            rateBar = (RatingBar) view.findViewById(R.id.rating_comment);
        }
    }
}
