/*
 * One selectable tag for rating a butler. Its Entity id is the value that goes into a rating's
 * tagIds.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 管家评价标签，由 fastjson 按字段名绑定；parse 为空。
 */
public class BulterTextContentTagBo extends Entity {

	private static final long serialVersionUID = 171300268672332480L;

	/**
	 * 标签文字
	 */
	private String name;

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

	/**
	 * The text shown for the tag.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
