package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * Industry tag of a shop, bound by fastjson as part of FindStoreItemBo.
 */
public class FindShopIndustry extends Entity {

	private static final long serialVersionUID = 873229414856741213L;

	/**
	 * 行业名称
	 */
	private String name;

	/**
	 * 标签颜色，如 #5fa6fb
	 */
	private String color;

	/**
	 * Left empty; fastjson fills name and color through the setters.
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

	/**
	 * Color.parseColor throws on null or malformed text, so guard before parsing the value.
	 */
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
