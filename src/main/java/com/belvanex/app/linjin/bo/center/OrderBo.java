/*
 * Describes an order as shown in a list: number, numeric state with its display name, item count,
 * order and express prices, creation time, shop and delivery id. Data enters only through the
 * constructor or setters, because both parse methods have empty bodies. The goods list and shop id
 * are read from the attached OrderDetailShop, giving null and -1 when no shop is set.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class OrderBo extends Entity {
	private static final long serialVersionUID = -7817010288961688709L;
	/**
	 * 订单号
	 */
	private String number;
	/**
	 * 订单状态 0 刚下单 1 已支付 2 接受订单 3 配货 4 送货 5 完成 6 已拒绝 7 申请退单 8 同意退单 9 拒绝退单 10 退单完成
	 */
	private int state;
	/**
	 * 订单状态名
	 */
	private String stateName;
	/**
	 * 商品总数
	 */
	private int count;
	/**
	 * 订单总价格
	 */
	private float totalOrderPrice;
	/**
	 * 下单时间
	 */
	private long createTime;
	/**
	 * 价格
	 */
	private float totalExpressPrice;
	/**
	 * 店铺
	 */
	private OrderDetailShop shop;

	/**
	 * Kept as a String and set only through the constructor and setDeliverId.
	 */
	private String deliverId;

	public OrderBo() {
		super();
	}

	/**
	 * Fills every order field; the inherited id is left at its default.
	 */
	public OrderBo(String number, int state, String stateName, int count,
			float totalOrderPrice, long createTime, float totalExpressPrice, OrderDetailShop shop,String deliverId) {
		super();
		this.number = number;
		this.state = state;
		this.stateName = stateName;
		this.count = count;
		this.totalOrderPrice = totalOrderPrice;
		this.createTime = createTime;
		this.totalExpressPrice = totalExpressPrice;
		this.shop = shop;
		this.deliverId = deliverId;
	}

	public String getDeliverId() {
		return deliverId;
	}

	public void setDeliverId(String deliverId) {
		this.deliverId = deliverId;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getTotalOrderPrice() {
		return totalOrderPrice;
	}

	public void setTotalOrderPrice(float totalOrderPrice) {
		this.totalOrderPrice = totalOrderPrice;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public float getTotalExpressPrice() {
		return totalExpressPrice;
	}

	public void setTotalExpressPrice(float totalExpressPrice) {
		this.totalExpressPrice = totalExpressPrice;
	}

	public OrderDetailShop getShop() {
		return shop;
	}

	/**
	 * Returns the shop's own list, not a copy, and null when no shop is attached, so callers must
	 * check for null before iterating.
	 */
	public List<OrderDetailGoodsBo> getGoodsList() {
		return shop != null ? shop.getGoodsList() : null;
	}

	public void setShop(OrderDetailShop shop) {
		this.shop = shop;
	}

	/**
	 * -1 marks "no shop attached"; otherwise this is the id the shop reports through getId.
	 */
	public long getShopId() {
		return shop != null ? shop.getId() : -1;
	}

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {

	}

}
