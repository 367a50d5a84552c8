/*
 * A product under a service category: name, image, current and original price, and shop image,
 * with Entity's id as the product id. ButlerSearchResultBo extends this class, so a field change
 * here also changes what search results bind.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 服务类型下的商品，由 fastjson 按字段名绑定；id 是商品 id。
 */
public class ServiceGoodsBo extends Entity {

	private static final long serialVersionUID = -645974656003060395L;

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
	 * Empty; values come only from binding or the setters.
	 */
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

	/**
	 * Both prices are float and default to 0 when missing.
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

	public String getShopImg() {
		return shopImg;
	}

	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}
}
