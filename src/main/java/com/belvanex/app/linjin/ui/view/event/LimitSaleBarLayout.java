/*
 * Bottom bar for a limited-time sale. It keeps a cart of chosen goods, grouped by shop, and shows
 * the item count, the total price and an order button. addGoods and removeGoods change a per-goods
 * counter and adjust running totals in place, while updateData recomputes both totals from the
 * whole cart; every path ends in updateDisplay. Tapping the button turns the cart into
 * saleShopList and passes it, with the event id set by setEventId, to the seize-order confirmation
 * screen.
 */
package com.belvanex.app.linjin.ui.view.event;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.WalletItemBo;
import com.belvanex.app.linjin.bo.event.LimitSaleGoodsItem;
import com.belvanex.app.linjin.bo.event.LimitSaleItemBo;
import com.belvanex.app.linjin.bo.event.LimitSaleShopBo;
import com.belvanex.app.linjin.bo.event.LimitSaleShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@BindLayout(layout = R.layout.layout_find_order_bar)
public class LimitSaleBarLayout extends VelleLorLinearLayout {

	@BindView(id = R.id.tv_order_goods_price)
	private TextView tvTotalPrice;

	@BindView(id = R.id.tv_order_goods_count)
	private TextView tvOrderCount;

	/**
	 * clickEvent names onTakeOrderClick as a string, so that method's name must stay in step with
	 * it.
	 */
	@BindView(id = R.id.btn_order_goods_takeorder, click = true, clickEvent = "onTakeOrderClick")
	private Button btnTakeOrder;
	/**
	 * Stays 0 unless setEventId is called before the button is tapped.
	 */
	private long eventId;

	/**
	 * Keyed by shop id, and each ShopItem holds its own goods map keyed by goods id. Entries are
	 * created on the first add and removeGoods never deletes them, so goods with a count of zero
	 * can remain.
	 */
	private final Map<Long, ShopItem> shopCart = new HashMap<Long, ShopItem>();

	/**
	 * Running totals. addGoods and removeGoods keep them in step, and updateData rebuilds them.
	 */
	private int totalCount = 0;
	private float totalPrice = 0.0f;

	/**
	 * Rebuilt on each order tap. It holds the same LimitSaleGoodsItem objects as the cart, not
	 * copies.
	 */
	public List<LimitSaleShopItem> saleShopList = new ArrayList<LimitSaleShopItem>();

	public LimitSaleBarLayout(Context context) {
		super(context);
		// shopCart already exists here, because field initializers run after the super constructor
		// and before this constructor body.
		init(context);
	}

	public LimitSaleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LimitSaleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);

		View topLine = new View(context);
		topLine.setBackgroundColor(Color.parseColor("#66dddddd"));
		View bottomLine = new View(context);
		bottomLine.setBackgroundColor(Color.parseColor("#c9cace"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1);
		// Both lines are inserted at index 0. bottomLine goes in first, then topLine pushes it
		// down, giving topLine, then bottomLine, then the inflated bar content.
		addView(bottomLine, 0, lp);
		addView(topLine, 0, lp);

		// Starts the display at zero items, with the button disabled.
		updateData();
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	protected void onTakeOrderClick(View v) {
		prepareShopList();
		ActivityBuilder.toConfirmSeizeOrder(getContext(), saleShopList, eventId);
	}

	/**
	 * Zero-count goods are left out, and so are shops whose goods all have a count of zero. The
	 * order follows HashMap iteration, not the order in which goods were added.
	 */
	private void prepareShopList() {
		saleShopList.clear();
		Iterator<Entry<Long, ShopItem>> it = shopCart.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Long, ShopItem> curEntry = it.next();
			ShopItem shopItem = curEntry.getValue();
			if (shopItem != null) {
				LimitSaleShopItem saleShop = new LimitSaleShopItem();
				saleShop.setFreight(shopItem.freight);
				saleShop.setIcon(shopItem.icon);
				saleShop.setName(shopItem.name);
				saleShop.setShopId(shopItem.id);
				
				boolean hasGoods = false;
				
				Iterator<Entry<Long, LimitSaleGoodsItem>> itGoods = shopItem.goods
						.entrySet().iterator();
				while (itGoods.hasNext()) {
					Entry<Long, LimitSaleGoodsItem> curGoodsEntry = itGoods
							.next();
					LimitSaleGoodsItem goodsItem = curGoodsEntry.getValue();
					if (goodsItem != null && goodsItem.getCount() > 0) {
						hasGoods = true;
						saleShop.goods.add(goodsItem);
					}
				}
				
				
				if(hasGoods)
					saleShopList.add(saleShop);
			}
		}
	}

	public void clear() {
		shopCart.clear();
		updateData();
	}

	/**
	 * Every ShopItem and goods entry must be non-null here; addGoods only ever stores new objects.
	 * Example: goods with count 2 and total 19.0 plus goods with count 1 and total 3.0 give
	 * totalCount 3 and totalPrice 22.0.
	 */
	public void updateData() {
		totalCount = 0;
		totalPrice = 0.0f;

		Iterator<Entry<Long, ShopItem>> it = shopCart.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Long, ShopItem> curEntry = it.next();
			ShopItem shopItem = curEntry.getValue();

			Iterator<Entry<Long, LimitSaleGoodsItem>> itGoods = shopItem.goods
					.entrySet().iterator();
			while (itGoods.hasNext()) {
				Entry<Long, LimitSaleGoodsItem> curGoodsEntry = itGoods.next();
				LimitSaleGoodsItem goodsItem = curGoodsEntry.getValue();

				totalCount += goodsItem.getCount();
				totalPrice += goodsItem.getTotalPrice();

			}
		}

		updateDisplay();
	}

	private void updateDisplay() {
		// Example: three items shows "3件商品     总计：" ("3 items, total:"), with the price formatted
		// by WalletItemBo.MONEY_FORMAT after a yuan sign.
		tvOrderCount.setText(totalCount + "件商品     总计：");

		tvTotalPrice.setText("￥ "
				+ WalletItemBo.MONEY_FORMAT.format(totalPrice));

		// With at least one item the button is enabled and reads "buy now". With none it is
		// disabled and asks the user to choose goods.
		if (totalCount > 0) {
			btnTakeOrder.setEnabled(true);
			btnTakeOrder.setText("立即购买");
		} else {
			btnTakeOrder.setEnabled(false);
			btnTakeOrder.setText("请选择商品");
		}
	}

	/**
	 * Returns 0 when the item or its shop is null, or when the cart has no such entry.
	 */
	public int getBuyGoodCount(LimitSaleItemBo item) {
		if (item != null && item.getShop() != null) {
			return getBuyGoodCount(item.getShop().getId(), item.getId());
		}
		return 0;
	}

	public int getBuyGoodCount(long shopId, long goodsId) {
		ShopItem shopItem = shopCart.get(shopId);
		if (shopItem != null) {
			LimitSaleGoodsItem goodsItem = shopItem.goods.get(goodsId);
			if (goodsItem != null) {
				return goodsItem.getCount();
			}
		}
		return 0;
	}

	/**
	 * Returns false only when the item or its shop is null. Example: adding goods priced 12.5
	 * twice to an empty cart gives one shop entry, one goods entry, totalCount 2 and totalPrice
	 * 25.0.
	 */
	public boolean addGoods(LimitSaleItemBo saleItemBo) {
		if (saleItemBo != null) {
			LimitSaleShopBo shopBo = saleItemBo.getShop();
			if (shopBo != null) {

				ShopItem shopItem = shopCart.get(shopBo.getId());

				if (shopItem == null) {
					shopItem = new ShopItem(shopBo);
					shopCart.put(shopBo.getId(), shopItem);
				}

				LimitSaleGoodsItem goods = shopItem.goods
						.get(saleItemBo.getId());
				if (goods == null) {
					goods = new LimitSaleGoodsItem(saleItemBo);
					shopItem.goods.put(saleItemBo.getId(), goods);
				}
				goods.add();
				totalCount++;
				totalPrice += goods.getPrice();
				updateDisplay();

				return true;
			}

		}
		return false;
	}

	/**
	 * Returns false when nothing matches or the count is already 0, so this method never takes a
	 * count below zero. Emptied entries stay in the maps.
	 */
	public boolean removeGoods(LimitSaleItemBo saleItemBo) {
		if (saleItemBo != null) {
			LimitSaleShopBo shopBo = saleItemBo.getShop();
			if (shopBo != null) {

				ShopItem shopItem = shopCart.get(shopBo.getId());

				if (shopItem != null) {
					LimitSaleGoodsItem goods = shopItem.goods.get(saleItemBo
							.getId());

					if (goods != null && goods.getCount() > 0) {
						goods.remove();
						totalCount--;
						totalPrice -= goods.getPrice();
						updateDisplay();

						return true;
					}
				}

			}

		}
		return false;
	}

	/**
	 * Copies the shop's id, logo, name and freight when the first goods from that shop is added.
	 * Later adds reuse this copy and do not refresh these values.
	 */
	class ShopItem {
		final long id;
		final String icon;
		final String name;
		final float freight;

		final Map<Long, LimitSaleGoodsItem> goods = new HashMap<Long, LimitSaleGoodsItem>();

		public ShopItem(LimitSaleShopBo shop) {
			this.id = shop.getId();
			this.icon = shop.getLogo();
			this.name = shop.getName();
			this.freight = shop.getFreight();
		}

	}
}
