/*
 * Shows one goods line of an order: picture, title, description, price and quantity. The line is
 * filled either from an order-detail record or from a shopping-cart item. Each fill method writes
 * the text views and keeps its source object, but only the cart item can be read back, through
 * getGoodsDetailInfo. The picture is loaded separately from a URL by fillAvatar.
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

@BindLayout(layout = R.layout.layout_orderlist_layout)
public class OrderListLayout extends VelleLorLinearLayout{

    @BindView(id = R.id.order_detail_goodspic)
    private
    ImageView goodsPicImage;		//商品图片
    @BindView(id = R.id.order_list_goods_title)
    private
    TextView goodsTitleText;	//商品名称
    @BindView(id = R.id.order_list_goods_desp)
    private
    TextView goodsDespText;		//商品简介
    @BindView(id = R.id.order_list_goods_price)
    private
    TextView goodsPriceText;	//商品价格
    @BindView(id = R.id.order_list_goods_count)
    private
    TextView goodsCountText;	//购买数量
    private OrderDetailGoodsBo goodsBo;
    
    /**
     * Set only by the cart-item overload of fillGoodsDetailInfo, so getGoodsDetailInfo returns
     * null until that overload has run.
     */
    private ShopCartItem cartItem;
    public OrderListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrderListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderListLayout(Context context) {
        super(context);
    }
    
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    }
    
    public void fillGoodsDetailInfo(OrderDetailGoodsBo goodsBo){
    	this.goodsBo = goodsBo;
    	goodsTitleText.setText(goodsBo.getName());
    	// A null introduction is shown as an empty string.
    	goodsDespText.setText(goodsBo.getIntroduction() == null ? "" : goodsBo.getIntroduction());
    	// The price is prefixed with the yuan sign and a space; for example, a price of 12 shows
    	// as "¥ 12".
    	goodsPriceText.setText("¥ " + String.valueOf(goodsBo.getPrice()));
    }
    
    /**
     * The order-detail overload leaves the count to this method; for example, a count of 3 shows
     * as "×3".
     */
    public void setGoodsCount(int count){
    	goodsCountText.setText("×" + count);
    }
    
    /**
     * Unlike the order-detail overload, this one also sets the count and keeps the item for
     * getGoodsDetailInfo.
     */
    public void fillGoodsDetailInfo(ShopCartItem item){
    	cartItem = item;
    	goodsTitleText.setText(item.title);
    	goodsDespText.setText(item.describe);
    	goodsPriceText.setText("¥ " + String.valueOf(item.price));
    	goodsCountText.setText("×" + String.valueOf(item.count));
    }
    
    public ShopCartItem getGoodsDetailInfo(){
    	return cartItem;
    }
    
    public void fillAvatar(String avatarUrl){
    	ImageLoaderUtils.createImageLoader(getContext()).displayImage(avatarUrl, goodsPicImage, LinjinConstants.FIND_IMAGE_OPTIONS);
    }
}
