package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * Reply of order creation, bound by fastjson; it travels to the pay screen in an Intent.
 */
public class CreateOrderResultBo extends Entity {

	private static final long serialVersionUID = -252729743089556367L;

	/**
	 * 订单号
	 */
	private String number;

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
}
