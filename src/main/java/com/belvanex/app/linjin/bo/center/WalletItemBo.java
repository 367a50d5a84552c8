/*
 * One wallet transaction: a type code, an amount, a type name, a creation time and a trade state,
 * shaped like the sample JSON below. The parse methods are empty, so values arrive through the
 * setters. Display helpers map the type code to an icon, format the time through LinjinHelper and
 * render the amount with two decimals.
 */
package com.belvanex.app.linjin.bo.center;

import android.content.Context;
import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class WalletItemBo extends Entity {

	private static final long serialVersionUID = -9144195070101814951L;

	/**
	 * Always prints at least one integer digit and exactly two decimals, so 0.5 becomes "0.50" and
	 * 12 becomes "12.00"; rounding uses DecimalFormat's default HALF_EVEN mode.
	 */
	public static final DecimalFormat MONEY_FORMAT = new DecimalFormat(
			"#0.00");

	// [
	// {"orderType":1,"payValue":0.50,"orderTypeName":"快递","createTime":1447648863000},
	// {"orderType":2,"payValue":1.00,"orderTypeName":"超出配送范围","createTime":1447648936000}
	// ]
	/**
	 * 订单类型
	 */
	private int orderType;

	/**
	 * 金额
	 */
	private float payValue;

	/**
	 * 类型名
	 */
	private String orderTypeName;

	/**
	 * 创建时间
	 */
	private long createTime;

	/**
	 * 交易状态
	 */
	private String tradeState;

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public float getPayValue() {
		return payValue;
	}

	public void setPayValue(float payValue) {
		this.payValue = payValue;
	}

	public String getOrderTypeName() {
		return orderTypeName;
	}

	public void setOrderTypeName(String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTradeState() {
		return tradeState;
	}

	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}

	/**
	 * Starts from the shopping icon and replaces it only for types 3, 2 and 5. Express (1), order
	 * payment (4) and any unknown code keep the shopping icon; for example, orderType 1 returns
	 * icon_wallet_type_shopping.
	 */
	public int getOrderIcon() {
		int icon = R.drawable.icon_wallet_type_shopping;
		switch (orderType) {
			case IWalletOrderType.TYPE_ORDER_WALLET_CHARGE:
				icon = R.drawable.icon_wallet_type_charge;
				break;
			case IWalletOrderType.TYPE_ORDER_EXCEED:
				icon = R.drawable.icon_wallet_type_exceed;
				break;
			case IWalletOrderType.TYPE_ORDER_FEEDBACK:
				icon = R.drawable.icon_wallet_type_payback;
				break;
		}
		return icon;
	}

	public String getFormattedTime(Context context) {
		return LinjinHelper.getWalletDateFormate(context, createTime);
	}

	/**
	 * payValue is widened to double before formatting, so 1.0f gives "1.00".
	 */
	public String getFormattedPrice() {
		return MONEY_FORMAT.format(payValue);
	}

	/**
	 * Codes compared against orderType in getOrderIcon; the values 1 to 5 must match what the
	 * server sends as orderType.
	 */
	public static interface IWalletOrderType {
		/**
		 * 快递金额
		 */
		public static final int TYPE_ORDER_EXPRESS = 1;
		/**
		 * 超出配送范围费用
		 */
		public static final int TYPE_ORDER_EXCEED = 2;
		/**
		 * 钱包充值
		 */
		public static final int TYPE_ORDER_WALLET_CHARGE = 3;
		/**
		 * 商品订单
		 */
		public static final int TYPE_ORDER_PAY = 4;
		/**
		 * 商品退单
		 */
		public static final int TYPE_ORDER_FEEDBACK = 5;
	}
}
