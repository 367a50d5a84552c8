package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * Reply of order creation and of the pay detail, bound by fastjson; it travels to the pay screen
 * in an Intent.
 */
public class CreateOrderResultBo extends Entity {

	/**
	 * This object is serialized into an Intent, so the field set and this value must stay in step
	 * with the reader.
	 */
	private static final long serialVersionUID = -252729743089556367L;

	/**
	 * 订单号
	 */
	private String number;

	/**
	 * 应付金额，单位元（支付界面和支付成功界面显示）
	 */
	private float userPayment;

	/**
	 * 收货人
	 */
	private String consignee;

	/**
	 * 收货地址
	 */
	private String shippingAddress;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Being a float, an amount like 19.9 is held only approximately; format to two decimals before
	 * showing it.
	 */
	public float getUserPayment() {
		return userPayment;
	}

	public void setUserPayment(float userPayment) {
		this.userPayment = userPayment;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(String shippingAddress) {
		this.shippingAddress = shippingAddress;
	}
}
