/*
 * Groups the per-goods ratings of an order (DetailGoodsStars) with a reply text. Values arrive
 * only through the constructor or setters, since both parse methods leave the object unchanged.
 * The list is stored as the same reference that was passed in, so later changes the caller makes
 * to it show through getGoodsComments.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单评论
 */
public class OrderCommentBo extends Entity {

	private static final long serialVersionUID = -7181369654074174365L;
	/**
	 * 商品评论
	 */
	private List<DetailGoodsStars> goodsComments;
	/**
	 * 留言
	 */
	private String bossReply;

	public OrderCommentBo() {
		super();
	}

	public OrderCommentBo(List<DetailGoodsStars> goodsComments, String bossReply) {
		super();
		this.goodsComments = goodsComments;
		this.bossReply = bossReply;
	}

	public List<DetailGoodsStars> getGoodsComments() {
		return goodsComments;
	}

	public void setGoodsComments(List<DetailGoodsStars> goodsComments) {
		this.goodsComments = goodsComments;
	}

	public String getBossReply() {
		return bossReply;
	}

	public void setBossReply(String bossReply) {
		this.bossReply = bossReply;
	}

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {

	}

}
