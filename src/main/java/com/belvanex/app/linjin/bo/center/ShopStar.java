/*
 * Pairs a goods id with a float star value, set through the constructor or the setters. Both parse
 * methods are empty, so an instance keeps its defaults of 0 and 0.0 unless set otherwise. Its
 * fields and accessors match GoodsStars one for one.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class ShopStar extends Entity {
	private static final long serialVersionUID = 1237122577135362803L;
	/**
	 * 商品id
	 */
	private long goodsId;
	/**
	 * 评星
	 */
	private float star;

	public ShopStar(long goodsId, float star) {
		super();
		this.goodsId = goodsId;
		this.star = star;
	}

	public ShopStar() {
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
