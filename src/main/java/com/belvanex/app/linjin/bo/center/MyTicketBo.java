/*
 * Holds one coupon owned by the user: code, expiry, amount, name, minimum spend, service
 * restriction, shop, goods, used flag and issuer icon. parse(JSONObject) reads nine of these from
 * a server object, and toJson writes the same nine keys back out as a JSON string. issuerIcon is
 * handled by neither method and changes only through its setter.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的票券
 */
public class MyTicketBo extends Entity {

	private static final long serialVersionUID = 4539391815861661958L;

	/**
	 * 券码
	 */
	private String couponCode;
	/**
	 * 过期时间
	 */
	private long endTime;
	/**
	 * 票券金额，单位元（乘以100之后可将元转换为分）
	 */
	private float couponAmount;
	/**
	 * 票券名称
	 */
	private String couponName;
	/**
	 * 实际消费额度，单位元， 此值为0表示不限实际消费额度
	 */
	private float consumeQuotaLimit;
	/**
	 * 服务限制 0为全部 1为外卖 2为买菜
	 */
	private int serviceRestrictions;
	/**
	 * 店铺名称
	 */
	private String shopName;
	/**
	 * 商品名称
	 */
	private String goodsName;
	/**
	 * 0代表未使用，1代表已使用
	 */
	private int usedStatus;

	/**
	 * 发行方图标
	 */
	private String issuerIcon;

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {
		// Missing keys fall back to "" for strings and 0 for numbers. The inherited id is never
		// read here, so it keeps whatever value it had before parse.
		this.couponCode = JSONUtils.getString(json, "couponCode", "");
		this.endTime = JSONUtils.getLong(json, "endTime", 0);
		this.couponAmount = JSONUtils.getFloat(json, "couponAmount", 0.0f);
		this.couponName = JSONUtils.getString(json, "couponName", "");
		this.consumeQuotaLimit = JSONUtils.getFloat(json, "consumeQuotaLimit",
				0.0f);
		this.serviceRestrictions = JSONUtils.getInt(json, "serviceRestrictions",
				0);
		this.shopName = JSONUtils.getString(json, "shopName", "");
		this.goodsName = JSONUtils.getString(json, "goodsName", "");
		this.usedStatus = JSONUtils.getInt(json, "usedStatus", 0);

	}

	/**
	 * Returns the JSON text, or an empty string if a put throws; null string fields are dropped as
	 * keys, because org.json removes a key when put is given null.
	 */
	public String toJson() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("couponCode", couponCode);
			obj.put("endTime", endTime);
			// The float is widened to double when stored, so 0.1f is written as
			// 0.10000000149011612, while 5.0f is written as 5.0.
			obj.put("couponAmount", couponAmount);
			obj.put("couponName", couponName);
			obj.put("consumeQuotaLimit", consumeQuotaLimit);
			obj.put("serviceRestrictions", serviceRestrictions);
			obj.put("shopName", shopName);
			obj.put("goodsName", goodsName);
			obj.put("usedStatus", usedStatus);
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; org.json throws one for NaN or infinite numbers, so
		// a NaN couponAmount or consumeQuotaLimit gives "".
		return "";
	}

	public int getServiceRestrictions() {
		return serviceRestrictions;
	}

	public void setServiceRestrictions(int serviceRestrictions) {
		this.serviceRestrictions = serviceRestrictions;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getUsedStatus() {
		return usedStatus;
	}

	public void setUsedStatus(int usedStatus) {
		this.usedStatus = usedStatus;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public float getCouponAmount() {
		return couponAmount;
	}

	public void setCouponAmount(float couponAmount) {
		this.couponAmount = couponAmount;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public float getConsumeQuotaLimit() {
		return consumeQuotaLimit;
	}

	public void setConsumeQuotaLimit(float consumeQuotaLimit) {
		this.consumeQuotaLimit = consumeQuotaLimit;
	}

	public String getIssuerIcon() {
		return issuerIcon;
	}

	public void setIssuerIcon(String issuerIcon) {
		this.issuerIcon = issuerIcon;
	}

}
