package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * A cart line (goods id, unit price, count) sent when asking for the order recommendation; it is
 * filled through setters only.
 */
public class RecommendWithGoodsInfoBo extends Entity {

	private static final long serialVersionUID = -8683324985623276799L;

	/**
	 * 单价(元)
	 */
	private float price;

	/**
	 * 数量
	 */
	private int count;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * The line total is price times count, for example 12.5 × 3 = 37.5; nothing here computes it.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
