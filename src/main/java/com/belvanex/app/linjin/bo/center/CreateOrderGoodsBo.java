/*
 * One line of an order being placed. The id, unit price and count make up the order. The name,
 * icon and description are only for the confirmation screen.
 */
package com.belvanex.app.linjin.bo.center;

import java.io.Serializable;

/**
 * 下单时的一件商品：商品 id、单价和数量，以及确认页显示用的名称、图片和描述。
 */
public class CreateOrderGoodsBo implements Serializable {

	private static final long serialVersionUID = -483609938069447630L;

	/**
	 * 商品 id
	 */
	private long goodsId;

	/**
	 * 商品名称
	 */
	private String goodsName;

	/**
	 * 商品图片
	 */
	private String goodsIcon;

	/**
	 * 商品描述
	 */
	private String goodsDesp;

	/**
	 * 单价
	 */
	private float price;

	/**
	 * 数量
	 */
	private int count;

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public String getGoodsDesp() {
		return goodsDesp;
	}

	/**
	 * The class does not compute the line total. A caller derives it, for example 2.5 × 3 = 7.5.
	 */
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * An int that stays 0 if never set.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
