package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * The pickup event inside a category-500 inbox item. Gson binds it as QuerEventBo.activity, so
 * the field names are the JSON keys.
 */
public class MessageEventBo extends Entity {

	private static final long serialVersionUID = -8891853431133747513L;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 活动说明
	 */
	private String content;

	/**
	 * 状态，2 已领取
	 */
	private int state;

	/**
	 * 领取地址
	 */
	private String address;

	/**
	 * 二维码图片（Base64）
	 */
	private String qrCode;

	/**
	 * 领取码
	 */
	private String fetchCode;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * No setters exist; Gson writes all fields by name.
	 */
	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Only 2 means collected; any other value, including 0 for a missing key, means not yet
	 * collected.
	 */
	public int getState() {
		return state;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Base64 image text; decode it before display. It is null when the key is absent.
	 */
	public String getQrCode() {
		return qrCode;
	}

	public String getFetchCode() {
		return fetchCode;
	}
}
