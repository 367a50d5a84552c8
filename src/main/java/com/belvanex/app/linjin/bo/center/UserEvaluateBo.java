/*
 * Holds a user's evaluation of an order: the butler evaluation info, a list of goods comments and
 * the order number. It has only the implicit no-argument constructor, so every field starts as
 * null and is filled through the setters. Both parse methods leave the object unchanged.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.butler.BulterEvaulateInfoBo;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户评论
 */
public class UserEvaluateBo extends Entity {

	private static final long serialVersionUID = 1L;

	private BulterEvaulateInfoBo butler;
	private List<GoodsCommentBo> goodsComments;

	private String orderNo;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public BulterEvaulateInfoBo getButler() {
		return butler;
	}

	public void setButler(BulterEvaulateInfoBo butler) {
		this.butler = butler;
	}

	public List<GoodsCommentBo> getGoodsComments() {
		return goodsComments;
	}

	public void setGoodsComments(List<GoodsCommentBo> goodsComments) {
		this.goodsComments = goodsComments;
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

	@Override
	public void parse(JSONObject json) {
		
	}

}
