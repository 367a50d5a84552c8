package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 管家搜索到的商品，由 fastjson 按字段名绑定；id 是商品 id。
 */
public class ButlerSearchResultBo extends Entity {

	private static final long serialVersionUID = -2594646230238848268L;

	/**
	 * 商品名称
	 */
	private String name;

	/**
	 * 商品图片
	 */
	private String icon;

	/**
	 * 现价
	 */
	private float price;

	/**
	 * 原价
	 */
	private float originalPrice;

	/**
	 * 店铺图片
	 */
	private String shopImg;

	/**
	 * 已售数量
	 */
	private int salesCount;

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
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

	public String getShopImg() {
		return shopImg;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}

	public int getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(int salesCount) {
		this.salesCount = salesCount;
	}
}
