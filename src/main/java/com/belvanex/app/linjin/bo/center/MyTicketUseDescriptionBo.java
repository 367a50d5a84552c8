/*
 * One titled paragraph of coupon usage notes.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 优惠券使用说明的一条，由 fastjson 按字段名绑定；parse 为空。
 */
public class MyTicketUseDescriptionBo extends Entity {

	private static final long serialVersionUID = -3658716708289241490L;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * Empty; fields come only through binding or the setters.
	 */
	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {

	}

	/**
	 * Either the title or the content may be null when the response omits it.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
