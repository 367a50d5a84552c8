/*
 * Pairs a goods id with a float star rating, set through the two-argument constructor or the
 * setters. Both parse methods have empty bodies, so parsing leaves the fields unchanged (0 and 0.0
 * on a new instance).
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class GoodsStars extends Entity {
	private static final long serialVersionUID = 7902460554220590413L;
	/**
	 * 商品的id
	 */
	private long goodsId;
	/**
	 * 评星的个数
	 */
	private float star;

	public GoodsStars(long goodsId, float star) {
		super();
		this.goodsId = goodsId;
		this.star = star;
	}

	public GoodsStars() {
		super();
	}

	public long getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(long goodsId) {
		this.goodsId = goodsId;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {


	}

	

}
