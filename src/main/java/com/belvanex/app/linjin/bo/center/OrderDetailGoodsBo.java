/*
 * A product line in an order: name, image, introduction, unit price and quantity. getTotalPrice
 * derives the line total from these.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 订单里的一件商品，id 是商品 id。订单列表由 fastjson、订单详情由 Gson 按字段名绑定。
 */
public class OrderDetailGoodsBo extends Entity {

	private static final long serialVersionUID = -4546362455666792595L;

	/**
	 * 商品名称
	 */
	private String name;

	/**
	 * 商品图片
	 */
	private String icon;

	/**
	 * 商品简介
	 */
	private String introduction;

	/**
	 * 单价
	 */
	private float price;

	/**
	 * 数量
	 */
	private int totals;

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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * The quantity, not a price.
	 */
	public int getTotals() {
		return totals;
	}

	public void setTotals(int totals) {
		this.totals = totals;
	}

	/**
	 * 小计：单价 × 数量
	 */
	public float getTotalPrice() {
		// Example: 12.5 × 3 = 37.5, and a quantity of 0 gives 0. Float multiplication, so results
		// such as 0.1 × 3 are not exact.
		return price * totals;
	}
}
