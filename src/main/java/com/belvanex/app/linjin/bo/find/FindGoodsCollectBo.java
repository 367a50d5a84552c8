/*
 * Holds one favourited goods item with its name, icon, introduction, price, sales count, shop and
 * two flags. Both parse overloads are empty, so all values come from setters or a field binder.
 * salesCount is stored as a String, not a number.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * A goods item in the user's favourites, bound by fastjson. The boolean setters drop the "is"
 * prefix, so both "purchased" and "isPurchased" keys bind.
 */
public class FindGoodsCollectBo extends Entity {

	private static final long serialVersionUID = 4107511388859777923L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 图标
	 */
	private String icon;

	/**
	 * 简介
	 */
	private String introduction;

	/**
	 * 价格(元)
	 */
	private float price;

	/**
	 * 已售数量
	 */
	private String salesCount;

	/**
	 * 所属店铺
	 */
	private SimpleStoreInfoBo shop;

	/**
	 * 是否购买过
	 */
	private boolean purchased;

	/**
	 * 是否支持优惠券
	 */
	private boolean supportCoupon;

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

	public String getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(String salesCount) {
		this.salesCount = salesCount;
	}

	/**
	 * Null until set; the item only holds a reference to a separate shop summary object.
	 */
	public SimpleStoreInfoBo getShop() {
		return shop;
	}

	public void setShop(SimpleStoreInfoBo shop) {
		this.shop = shop;
	}

	/**
	 * isPurchased and setPurchased give the bean property name purchased, so renaming the field or
	 * either accessor changes which key fills it.
	 */
	public boolean isPurchased() {
		return purchased;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}

	/**
	 * Defaults to false when never set.
	 */
	public boolean isSupportCoupon() {
		return supportCoupon;
	}

	public void setSupportCoupon(boolean supportCoupon) {
		this.supportCoupon = supportCoupon;
	}
}
