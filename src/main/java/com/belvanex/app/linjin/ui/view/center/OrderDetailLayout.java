/*
 * Shows one ordered item in a layout bound by annotations: its name, description, price, count and
 * picture. It is filled either from an order-detail goods object plus a separate setGoodsCount
 * call, or from a cart item that carries its own count. Only the cart item can be read back.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;
import com.belvanex.app.linjin.bo.find.ShopCartItem;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout=R.layout.layout_orderdetail_layout)
public class OrderDetailLayout extends VelleLorLinearLayout {

	@BindView(id=R.id.order_goods_title)
	private TextView goodsTitleText;
	
	@BindView(id=R.id.order_goods_desp)
	private TextView goodsDespText;
	
	@BindView(id=R.id.order_goods_price)
	private TextView goodsPriceText;
	
	@BindView(id=R.id.order_goods_count)
	private TextView goodsCountText;
	
	@BindView(id = R.id.order_detail_goodspic)
	private ImageView goodsPicImage;
	
	private OrderDetailGoodsBo goodsBo;
	private ShopCartItem cartItem;

	
	public OrderDetailLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public OrderDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderDetailLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
	}
	
	/**
	 * A null introduction is shown as empty text. The price is shown as "¥ " followed by
	 * String.valueOf of the value. This overload does not set the count, so setGoodsCount must
	 * supply it.
	 */
	public void fillGoodsDetailInfo(OrderDetailGoodsBo goodsBo) {
		this.goodsBo = goodsBo;
		goodsTitleText.setText(goodsBo.getName());
		goodsDespText.setText(goodsBo.getIntroduction() == null ? "" : goodsBo.getIntroduction());
		goodsPriceText.setText("¥ " + String.valueOf(goodsBo.getPrice()));
	}
	
	/**
	 * A count of 3 is shown as "×3".
	 */
	public void setGoodsCount(int count) {
		goodsCountText.setText("×" + count);
	}

	/**
	 * Unlike the goods overload, the description is set as is, with no null check, and the count
	 * is filled too.
	 */
	public void fillGoodsDetailInfo(ShopCartItem cartItem) {
		this.cartItem = cartItem;
		goodsTitleText.setText(cartItem.title);
		goodsDespText.setText(cartItem.describe);
		goodsPriceText.setText("¥ " + String.valueOf(cartItem.price));
		goodsCountText.setText("×" + cartItem.count);
	}
	
	/**
	 * Returns the item from the cart overload, or null if only the goods overload was used.
	 */
	public ShopCartItem getGoodsDetailInfo() {
		return cartItem;
	}
	
	/**
	 * The picture is loaded into the item image with FIND_IMAGE_OPTIONS.
	 */
	public void fillAvatar(String avatarUrl) {
		ImageLoaderUtils.createImageLoader(getContext()).displayImage(avatarUrl, goodsPicImage, LinjinConstants.FIND_IMAGE_OPTIONS);
	}
}
