/*
 * Gathers an order review: order number, shop id, shop stars, per-item stars and a message, ready
 * to submit. Unlike most classes here it does not implement Serializable.
 */
package com.belvanex.app.linjin.bo.center;

import java.util.List;

/**
 * 订单评价界面收集的评价：店铺评星、各商品评星和留言，提交给 order/evaluate。
 */
public class EvaluateOrderBo {

	/**
	 * 订单编号
	 */
	private String orderNo;

	/**
	 * 店铺 id
	 */
	private long shopId;

	/**
	 * 店铺评星，0 表示未评
	 */
	private float shopStar;

	/**
	 * 各商品评星
	 */
	private List<GoodsStars> goodsStars;

	/**
	 * 留言
	 */
	private String content;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	/**
	 * 0 also marks not rated, so a real score has to be above 0.
	 */
	public float getShopStar() {
		return shopStar;
	}

	public void setShopStar(float shopStar) {
		this.shopStar = shopStar;
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public List<GoodsStars> getGoodsStars() {
		return goodsStars;
	}

	public void setGoodsStars(List<GoodsStars> goodsStars) {
		this.goodsStars = goodsStars;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
