/*
 * Read-only shipping details for an order, filled by Gson through reflection, so there are no
 * setters.
 */
package com.belvanex.app.linjin.bo.center;

import java.io.Serializable;

/**
 * 订单详情里的收货信息，由 Gson 按字段名绑定。
 */
public class OrderDetailDispatch implements Serializable {

	private static final long serialVersionUID = 4011883229386946929L;

	/**
	 * 收货人
	 */
	private String username;

	/**
	 * 电话
	 */
	private String phone;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 详细地址
	 */
	private String detailedAddress;

	public String getusername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Any of these values may be null if the response omits them.
	 */
	public String getAddress() {
		return address;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}
}
