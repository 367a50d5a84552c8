/*
 * Shows the cart items of an order confirmation as rows with a cover, title, description, price
 * and count, using the order-confirm layout. The divider under the final row is hidden. Data is
 * read directly from public fields of ShopCartItem, and the constructor's list is used as the data
 * as is. Rows are recycled through a holder kept in the view's tag.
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
import com.belvanex.app.linjin.bo.center.OrderDetailShop;
import com.belvanex.app.linjin.bo.find.ShopCartItem;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

public class OrderDetailListAdapter extends BaseAdapter {
	private Context context;
	private List<ShopCartItem> goodsList;
	private OrderDetailShop shopBo;
	
	public OrderDetailListAdapter(Context context,List<ShopCartItem> goodsList){
		this.context = context;
		this.goodsList = goodsList;
	}
	@Override
	public int getCount() {
		// Reads the size on every call, so the constructor must get a non-null list.
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, not an id taken from the cart item.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder = null;
		if(v == null){
			v = View.inflate(context, R.layout.layout_orderconfirm_layout, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		ShopCartItem cartItem = (ShopCartItem) getItem(position);
		// Uses the shared ImageLoader with the same image options as the order detail rows.
		ImageLoader.getInstance().displayImage(
                cartItem.coverUrl, holder.goodsPicImage, LinjinConstants.FIND_IMAGE_OPTIONS);
		holder.goodsTitleText.setText(cartItem.title);
		holder.goodsDespText.setText(cartItem.describe);
        // Shows the price after a small HTML currency sign, formatted by
        // LinjinHelper.getAccurateData.
        holder.goodsPriceText.setText(Html.fromHtml("<small>¥</small>" + LinjinHelper.getAccurateData(cartItem.price)));
		// Converts the count to text explicitly; for example, 2 shows as "× 2".
		holder.goodsCountText.setText("× "+String.valueOf(cartItem.count));
		
		// Resets visibility both ways because recycled rows keep the visibility set for their
		// earlier position.
		if (position == getCount() - 1) {
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}
		return v;
	}

	
	class ViewHolder{
		private TextView goodsTitleText;
		private TextView goodsDespText;
		private TextView goodsPriceText;
		private TextView goodsCountText;
		private ImageView goodsPicImage;
		private View line;

		/**
		 * The text views use ids from the confirm layout, while the picture id is the same one the
		 * order detail layout uses.
		 */
		public ViewHolder(View v) {
			line = v.findViewById(R.id.confirm_order_line);
			goodsTitleText = (TextView) v.findViewById(R.id.confirm_order_goods_title);
			goodsDespText = (TextView) v.findViewById(R.id.confirm_order_goods_desp);
			goodsPriceText = (TextView) v.findViewById(R.id.confirm_order_goods_price);
			goodsCountText = (TextView) v.findViewById(R.id.confirm_order_goods_count);
			goodsPicImage = (ImageView) v.findViewById(R.id.order_detail_goodspic);
		}
		
	}
}
