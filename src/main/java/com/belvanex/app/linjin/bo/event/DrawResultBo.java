/*
 * Reports the outcome of one draw: whether it won, the winner's phone and the text to show. With
 * no setters and an empty parse, it is readable only after a binder that writes fields directly
 * has filled it.
 */
package com.belvanex.app.linjin.bo.event;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 一次抽奖的结果，由 Gson 按字段名绑定；parse 为空。
 */
public class DrawResultBo extends Entity {

	private static final long serialVersionUID = 3548568963624359719L;

	/**
	 * 是否中奖
	 */
	private boolean isWinner;

	/**
	 * 中奖用户手机号
	 */
	private String phone;

	/**
	 * 结果文字
	 */
	private String content;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public boolean isWinner() {
		return isWinner;
	}

	public String getPhone() {
		return phone;
	}

	public String getContent() {
		return content;
	}
}
