package com.belvanex.app.linjin.bo.group;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * A hot community offered at registration, bound by fastjson; the id is the community id.
 */
public class HotCellBo extends Entity {

	private static final long serialVersionUID = -2576978183403653495L;

	/**
	 * 小区名称
	 */
	private String name;

	/**
	 * Left empty; fastjson fills name through setName.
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
}
