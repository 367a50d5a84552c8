/*
 * Describes one shop's part of a rush-purchase order: shop name and icon, freight, remark, the
 * chosen goods list and totals. It is filled entirely through setters and computes nothing itself,
 * so totalCount and totalPrice hold whatever the caller worked out.
 */
package com.belvanex.app.linjin.bo.event;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.center.CreateOrderGoodsBo;

import java.util.List;

import org.json.JSONObject;

/**
 * 抢购下单时一个店铺的订单，id 是店铺 id。只在客户端填写后提交，parse 为空。
 */
public class CreateSeizeOrderBo extends Entity {

	private static final long serialVersionUID = -4540561430504901831L;

	/**
	 * 店铺名称
	 */
	private String shopName;

	/**
	 * 店铺图标
	 */
	private String icon;

	/**
	 * 配送费
	 */
	private float freight;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 商品列表
	 */
	private List<CreateOrderGoodsBo> goodsList;

	/**
	 * 商品总件数
	 */
	private String totalCount;

	/**
	 * 总价（含配送费）
	 */
	private float totalPrice;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns the stored list itself, not a copy, so items added through it change this order; it
	 * is null until setGoodsList is called.
	 */
	public List<CreateOrderGoodsBo> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<CreateOrderGoodsBo> goodsList) {
		this.goodsList = goodsList;
	}

	/**
	 * The item count is kept as a String while the price is a float, so callers must convert it
	 * before doing arithmetic.
	 */
	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}
}
