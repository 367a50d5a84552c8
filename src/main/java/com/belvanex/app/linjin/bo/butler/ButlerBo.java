/*
 * A butler's reply in search results: an avatar and the answer text.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 回答搜索的管家，由 fastjson 按字段名绑定；parse 为空。
 */
public class ButlerBo extends Entity {

	private static final long serialVersionUID = 4604877400406826886L;

	/**
	 * 头像
	 */
	private String icon;

	/**
	 * 管家的回答
	 */
	private String key;

	/**
	 * Empty; only binding or the setters fill icon and key.
	 */
	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Returned as stored for display. It may be null.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
