/*
 * Describes one flash-sale goods item with its sale and original prices, stock, state and owning
 * shop. Both parse overloads are empty, so the setters or a field binder supply every value.
 */
package com.belvanex.app.linjin.bo.event;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 限时购里的一件商品，由 fastjson 按字段名绑定；id 是商品 id。
 */
public class LimitSaleItemBo extends Entity {

	private static final long serialVersionUID = -3182965910338445554L;

	/**
	 * 商品名称
	 */
	private String name;

	/**
	 * 商品图片
	 */
	private String icon;

	/**
	 * 抢购价
	 */
	private float price;

	/**
	 * 原价
	 */
	private float originalPrice;

	/**
	 * 库存
	 */
	private int inStock;

	/**
	 * 商品状态
	 */
	private int state;

	/**
	 * 所属店铺
	 */
	private LimitSaleShopBo shop;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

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

	/**
	 * price and originalPrice are independent floats; nothing here checks that the sale price is
	 * lower or derives a discount from them.
	 */
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(float originalPrice) {
		this.originalPrice = originalPrice;
	}

	public int getInStock() {
		return inStock;
	}

	public void setInStock(int inStock) {
		this.inStock = inStock;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Null until set, so callers reading shop details must handle a missing shop.
	 */
	public LimitSaleShopBo getShop() {
		return shop;
	}

	public void setShop(LimitSaleShopBo shop) {
		this.shop = shop;
	}
}
