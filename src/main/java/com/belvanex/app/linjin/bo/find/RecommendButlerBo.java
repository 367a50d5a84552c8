package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * The butler recommended for an order. Gson binds it inside RecommendOrderInfoBo, so the field
 * names are the JSON keys; the butler chooser also builds one by hand.
 */
public class RecommendButlerBo extends Entity {

	private static final long serialVersionUID = -1745115133571798442L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 头像
	 */
	private String icon;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * Gson writes the fields directly and ignores these setters, so the field names must stay
	 * equal to the JSON keys.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
