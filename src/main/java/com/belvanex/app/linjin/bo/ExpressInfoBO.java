/*
 * Describes one parcel: its number, the poster's contact fields, the user's phone and name, a
 * state code and two timestamps. QUERYINFO_CREATOR turns a response object into an instance by
 * calling parse(JSONObject), which reads every field with a default. parse(Cursor) is empty, so
 * nothing is loaded from a database row.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.JsonCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流包裹信息
 * 
 * 
 */
public class ExpressInfoBO extends Entity {

	/**
	 * Returns null only for a null object; an empty object still yields an instance that holds
	 * every default.
	 */
	public static final JsonCreator.EntityJsonCreator QUERYINFO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			} else {
				ExpressInfoBO pBO = new ExpressInfoBO();
				pBO.parse(data);
				return pBO;
			}
		}
	};

	private String expressNO;
	// ID号用于联系
	private String posterid;
	// 电话号码
	private String posterPhone;
	// 真实名字
	private String posterRealName;
	// 公司
	private String posterCompany;
	// 地址
	private String address;
	// 用户手机号
	private String userPhone;
	// 用户真实名字
	private String userRealName;
	// 物流包裹状态
	private int state;
	// 第三方法插入时间
	private long postTime;
	// 时间物流发送时间
	private long pickupTime;

	@Override
	public void parse(JSONObject json) {
		// Keys are matched by exact name: the JSON key is "expressNo" while the field is
		// expressNO, and each absent string becomes "" rather than null.
		expressNO = JSONUtils.getString(json, "expressNo", "");
		posterid = JSONUtils.getString(json, "posterid", "");
		posterPhone = JSONUtils.getString(json, "posterPhone", "");
		posterRealName = JSONUtils.getString(json, "posterRealName", "");
		posterCompany = JSONUtils.getString(json, "posterCompany", "");
		address = JSONUtils.getString(json, "address", "");
		userPhone = JSONUtils.getString(json, "userPhone", "");
		userRealName = JSONUtils.getString(json, "userRealName", "");
		// A missing state defaults to 1, not 0, while the missing timestamps below default to 0.
		state = JSONUtils.getInt(json, "state", 1);
		postTime = JSONUtils.getLong(json, "postTime", 0);
		pickupTime = JSONUtils.getLong(json, "pickupTime", 0);
	}

	@Override
	public void parse(Cursor cursor) {
	}

	public String getExpressNO() {
		return expressNO;
	}

	public void setExpressNO(String expressNO) {
		this.expressNO = expressNO;
	}

	public String getPosterid() {
		return posterid;
	}

	public void setPosterid(String posterid) {
		this.posterid = posterid;
	}

	public String getPosterPhone() {
		return posterPhone;
	}

	public void setPosterPhone(String posterPhone) {
		this.posterPhone = posterPhone;
	}

	public String getPosterRealName() {
		return posterRealName;
	}

	public void setPosterRealName(String posterRealName) {
		this.posterRealName = posterRealName;
	}

	public String getPosterCompany() {
		return posterCompany;
	}

	public void setPosterCompany(String posterCompany) {
		this.posterCompany = posterCompany;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserRealName() {
		return userRealName;
	}

	public void setUserRealName(String userRealName) {
		this.userRealName = userRealName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getPostTime() {
		return postTime;
	}

	/**
	 * The parameter is an int widened into the long field, so values set here stay within the int
	 * range of about plus or minus 2.1 billion.
	 */
	public void setPostTime(int postTime) {
		this.postTime = postTime;
	}

	public long getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(int pickupTime) {
		this.pickupTime = pickupTime;
	}

}
