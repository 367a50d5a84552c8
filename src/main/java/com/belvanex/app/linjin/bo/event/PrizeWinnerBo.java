/*
 * Pairs a winner's phone number with what they won. Both parse overloads are empty, so the object
 * holds only what setters or a field binder put in, and an unset phone or content stays null.
 */
package com.belvanex.app.linjin.bo.event;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 中奖用户，由 Gson 按字段名绑定，抽中时也由客户端填写；parse 为空。
 */
public class PrizeWinnerBo extends Entity {

	private static final long serialVersionUID = 372461437900110665L;

	/**
	 * 手机号
	 */
	private String phone;

	/**
	 * 中奖内容
	 */
	private String content;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
