/*
 * Groups the goods chosen from one shop with that shop's id, name, icon and freight. It implements
 * Serializable directly, so every element of goods must be Serializable too, or writing this
 * object throws NotSerializableException.
 */
package com.belvanex.app.linjin.bo.event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 限时购下单时的一个店铺和从中选中的商品，随 Intent 传到确认订单界面。
 */
public class LimitSaleShopItem implements Serializable {

	private static final long serialVersionUID = 1145826098559762286L;

	/**
	 * 店铺 id
	 */
	private long shopId;

	/**
	 * 店铺名称
	 */
	private String name;

	/**
	 * 店铺图标
	 */
	private String icon;

	/**
	 * 配送费
	 */
	private float freight;

	/**
	 * 选中的商品
	 */
	public final List<LimitSaleGoodsItem> goods = new ArrayList<LimitSaleGoodsItem>();

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public float getFreight() {
		return freight;
	}

	public void setFreight(float freight) {
		this.freight = freight;
	}

	/**
	 * Returns the same final list as the public field. It is not null after construction and
	 * starts empty, so callers add goods to it rather than replacing it.
	 */
	public List<LimitSaleGoodsItem> getGoods() {
		return goods;
	}
}
