package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * A service type of the Discover page. Bound by fastjson and, from the cached list, by Gson, so
 * the field names are the JSON keys.
 */
public class FindServiceBo extends Entity {

	private static final long serialVersionUID = 9069369213124204162L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 图标
	 */
	private String icon;

	/**
	 * Left empty. Both fastjson and Gson bind name and icon by field name, so renaming one makes a
	 * previously cached list lose that value.
	 */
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
