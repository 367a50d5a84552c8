/*
 * The order part of an order-detail response: number, state, item count, coupon, cancel reason,
 * creation time, payment method, remark and totals. All fields are read-only. getPayWay turns a
 * payment code into a label.
 */
package com.belvanex.app.linjin.bo.center;

import java.io.Serializable;

/**
 * 订单详情里的订单部分，由 Gson 按字段名绑定。
 */
public class ResultOrderDetailBo implements Serializable {

	private static final long serialVersionUID = 4496575312389475694L;

	/**
	 * 支付宝支付
	 */
	public static final int PAY_BY_ALIPAY = 1;

	/**
	 * 钱包支付
	 */
	public static final int PAY_BY_WALLET = 2;

	/**
	 * 订单编号
	 */
	private String number;

	/**
	 * 订单状态，见 OrderState
	 */
	private int state;

	/**
	 * 商品总数
	 */
	private int count;

	/**
	 * 所用优惠券的券码，空表示未用券
	 */
	private String couponCode;

	/**
	 * 优惠券金额
	 */
	private float couponAmount;

	/**
	 * 关闭理由
	 */
	private String cancelReason;

	/**
	 * 下单时间（毫秒）
	 */
	private long createTime;

	/**
	 * 支付方式，整数的文字形式
	 */
	private String payBy;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 订单总价
	 */
	private float totalOrderPrice;

	/**
	 * 配送费
	 */
	private float totalExpressPrice;

	public String getNumber() {
		return number;
	}

	public int getState() {
		return state;
	}

	public int getCount() {
		return count;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public float getCouponAmount() {
		return couponAmount;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * The text form of the code, so callers parse it to an int before passing it to getPayWay; for
	 * example "2" gives "钱包". A null or non-numeric value has to be handled before parsing.
	 */
	public String getPayBy() {
		return payBy;
	}

	public String getRemark() {
		return remark;
	}

	public float getTotalOrderPrice() {
		return totalOrderPrice;
	}

	/**
	 * Kept separate from totalOrderPrice.
	 */
	public float getTotalExpressPrice() {
		return totalExpressPrice;
	}

	/**
	 * 支付方式文字；未知的方式（包括未支付）为空串，界面据此隐藏支付方式一行。
	 */
	public String getPayWay(int payBy) {
		// Works on the argument rather than the field. 1 and 2 match the constants above, and any
		// other code, such as 0, gives "".
		switch (payBy) {
		case PAY_BY_ALIPAY:
			return "支付宝";
		case PAY_BY_WALLET:
			return "钱包";
		default:
			return "";
		}
	}
}
