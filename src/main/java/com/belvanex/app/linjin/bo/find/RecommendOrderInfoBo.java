/*
 * Bundles the recommender, a coupon and the amount the user actually pays for an order. Values
 * come either from the three-argument constructor or from the setters, since both parse overrides
 * are empty.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class RecommendOrderInfoBo extends Entity {

	private static final long serialVersionUID = 2002637179778736763L;

	/**
	 * 推荐人信息
	 */
	private RecommendButlerBo butler;
	
	/**
	 * 优惠券信息
	 */
	private RecommendCouponBo coupon;
	
	/**
	 * 用户实际支付金额
	 */
	private float userPayment;
	
	/**
	 * Leaves butler and coupon null and userPayment at 0.0 until they are set.
	 */
	public RecommendOrderInfoBo() {
		
	}
	
	public RecommendOrderInfoBo(RecommendButlerBo butler, RecommendCouponBo coupon, float userPayment) {
		this.butler = butler;
		this.coupon = coupon;
		this.userPayment = userPayment;
	}
	
	/**
	 * Stored on its own, and nothing here derives it from the coupon amount.
	 */
	public float getUserPayment() {
		return userPayment;
	}

	public void setUserPayment(float userPayment) {
		this.userPayment = userPayment;
	}

	public RecommendButlerBo getButler() {
		return butler;
	}

	public void setButler(RecommendButlerBo butler) {
		this.butler = butler;
	}

	public RecommendCouponBo getCoupon() {
		return coupon;
	}

	public void setCoupon(RecommendCouponBo coupon) {
		this.coupon = coupon;
	}

    @Override
    public void parse(JSONObject json) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }

}
