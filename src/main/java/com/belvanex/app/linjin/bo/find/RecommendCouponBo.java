/*
 * Pairs a coupon code with its amount. Both are set at construction and can be replaced through
 * the setters, and the empty parse overrides never touch them.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class RecommendCouponBo extends Entity {

	private static final long serialVersionUID = -3212557375581831438L;
	
	/**
	 * 优惠码
	 */
	private String couponCode;
	
	/**
	 * 优惠金额
	 */
	private float couponAmount;
	
	/**
	 * This is the only constructor, so every instance needs a code and an amount, and there is no
	 * no-arg form.
	 */
	public RecommendCouponBo(String couponCode, float couponAmount) {
		this.couponCode = couponCode;
		this.couponAmount = couponAmount;
	}
	
	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public float getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(float couponAmount) {
		this.couponAmount = couponAmount;
	}

	/**
	 * Empty, so JSON input leaves the values from the constructor in place.
	 */
	@Override
    public void parse(JSONObject json) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }

}
