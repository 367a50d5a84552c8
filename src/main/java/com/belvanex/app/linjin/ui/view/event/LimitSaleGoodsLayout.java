/*
 * Row for one limited-time sale item: cover image, title, sale price, struck-through original
 * price, remaining stock and shop logo. fullView fills these from a LimitSaleItemBo. It then
 * passes the event state, whether stock is available and the item's state to the attached
 * LimitSaleNumpickController. That controller is created with this view and starts disabled in
 * init.
 */
package com.belvanex.app.linjin.ui.view.event;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.WalletItemBo;
import com.belvanex.app.linjin.bo.event.LimitSaleItemBo;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_event_limitsale_item)
public class LimitSaleGoodsLayout extends VelleLorLinearLayout {
	@BindView(id = R.id.iv_shop_avatar)
	private CircleImageView ivShopAvatar;

	@BindView(id = R.id.tv_price)
	private TextView tvPrice;

	@BindView(id = R.id.tv_price_origin)
	private TextView tvPriceOrigin;

	@BindView(id = R.id.tv_instock)
	private TextView tvInStock;

	@BindView(id = R.id.tv_title)
	private TextView tvTitle;

	@BindView(id = R.id.iv_cover)
	private ImageView ivCover;

	/**
	 * The last item shown. fullView keeps it when called with null, so getData can return an
	 * earlier item.
	 */
	private LimitSaleItemBo dataBo;
	
	public LimitSaleItemBo getData() {
		return this.dataBo;
	}
	

	/**
	 * Field initializers run after the super constructor and before the constructor body, so the
	 * controller already exists when init disables its picker.
	 */
	public final LimitSaleNumpickController numPickController = new LimitSaleNumpickController(
			this);

	public LimitSaleGoodsLayout(Context context) {
		super(context);
		init();
	}

	public LimitSaleGoodsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LimitSaleGoodsLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		numPickController.enablePicker(false);
		// Strikes through the original price so it reads as the price before the sale.
		tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * With null data nothing visible changes, and the picker gets false for stock and 2 for
	 * goodsType. Otherwise both values come from the item. Example: inStock 5 shows "剩余：5件" ("5
	 * left") and passes true for the stock argument, while inStock 0 passes false.
	 */
	public void fullView(LimitSaleItemBo data, int eventState) {

		int goodsType = 2;
		
		int stock = 0;
		
		if (data != null) {
			dataBo = data;
			ImageLoader.getInstance().displayImage(data.getIcon(), ivCover,
					LinjinConstants.FIND_IMAGE_OPTIONS);

			tvTitle.setText(data.getName());
			tvPrice.setText("￥ "
					+ WalletItemBo.MONEY_FORMAT.format(data.getPrice()));
			tvPriceOrigin.setText("￥ "
					+ WalletItemBo.MONEY_FORMAT.format(data.getOriginalPrice()));
			stock = data.getInStock();
			tvInStock.setText("剩余：" + stock + "件");

			String shopLogo = data.getShop() != null ? data.getShop().getLogo()
					: null;
			ImageLoader.getInstance().displayImage(shopLogo, ivShopAvatar,
					LinjinConstants.FIND_SHOP_OPTIONS);

			goodsType = dataBo.getState();
		}
		// The first argument is fixed at false in this call.
		numPickController.setLimitSalePickerState(false, eventState,
				stock > 0, goodsType);
	}
}
