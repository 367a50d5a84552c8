package com.belvanex.app.linjin.bo.group;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * A service phone number of the current community, bound by fastjson from the "list" array.
 */
public class CellPhoneBo extends Entity {

	private static final long serialVersionUID = -4472601174716479122L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 电话号码
	 */
	private String phone;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Kept as a String so leading zeros and separators stay as sent; a number type would drop
	 * them.
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
