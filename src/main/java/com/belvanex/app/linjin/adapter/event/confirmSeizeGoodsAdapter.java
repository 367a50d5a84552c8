/*
 * Shows the goods of an order as recycled rows containing icon, name, description, price and
 * count. Each value is passed through LinjinHelper before display, and the price is formatted by
 * getAccurateData. The adapter reads the list it is given directly and never changes it.
 */
package com.belvanex.app.linjin.adapter.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.CreateOrderGoodsBo;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

public class confirmSeizeGoodsAdapter  extends BaseAdapter {
	private Context context;
	private List<CreateOrderGoodsBo> goodsList;
	
	public confirmSeizeGoodsAdapter(Context context,List<CreateOrderGoodsBo> goodsList){
		this.context = context;
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null, because its size is read with no check.
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView ==null){
			convertView = View.inflate(context, R.layout.layout_orderdetail_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		CreateOrderGoodsBo goodsBo = (CreateOrderGoodsBo) getItem(position);
		ImageLoader.getInstance().displayImage(LinjinHelper.getEntityParameter(goodsBo.getGoodsIcon()),
				holder.goodsPicImage, LinjinConstants.FIND_IMAGE_OPTIONS);
		holder.goodsTitleText.setText(LinjinHelper.getEntityParameter(goodsBo.getGoodsName()));
		holder.goodsDespText.setText(LinjinHelper.getEntityParameter(goodsBo.getGoodsDesp()));
		// The price is prefixed with the yen sign and formatted by LinjinHelper.getAccurateData.
		holder.goodsPriceText.setText("\u00A5 "+ LinjinHelper.getAccurateData(goodsBo.getPrice()));
		// The count is boxed to Integer for getEntityParameter, turned into text and prefixed with
		// the multiplication sign, for example "× 2".
		holder.goodsCountText.setText("\u00D7 "+String.valueOf(LinjinHelper.getEntityParameter(Integer.valueOf(goodsBo.getCount()))));
		return convertView;
	}
	
	/**
	 * Holds the row's looked-up views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		private TextView goodsTitleText;
		private TextView goodsDespText;
		private TextView goodsPriceText;
		private TextView goodsCountText;
		private ImageView goodsPicImage;
		
		public ViewHolder(View convertView){
			goodsTitleText = (TextView) convertView.findViewById(R.id.order_goods_title);
			goodsDespText = (TextView) convertView.findViewById(R.id.order_goods_desp);
			goodsPriceText = (TextView) convertView.findViewById(R.id.order_goods_price);
			goodsCountText = (TextView) convertView.findViewById(R.id.order_goods_count);
			goodsPicImage = (ImageView) convertView.findViewById(R.id.order_detail_goodspic);
		}
	}

}
