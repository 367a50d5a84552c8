/*
 * Groups an order's products under their shop, with the shop's name, logo and phone.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单的店铺和其中的商品。订单列表由 fastjson、订单详情由 Gson 按字段名绑定。
 */
public class OrderDetailShop extends Entity {

	private static final long serialVersionUID = -4506067401338843571L;

	/**
	 * 店铺名称
	 */
	private String name;

	/**
	 * 店铺 logo
	 */
	private String logo;

	/**
	 * 店铺电话
	 */
	private String tel;

	/**
	 * 订单里的商品
	 */
	private List<OrderDetailGoodsBo> goodsList;

	/**
	 * Empty; fields come only from binding or the setters.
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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Returns the list itself. It is null when the response has no goods, so check for null before
	 * iterating.
	 */
	public List<OrderDetailGoodsBo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<OrderDetailGoodsBo> goodsList) {
		this.goodsList = goodsList;
	}
}
