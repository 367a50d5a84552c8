/*
 * Describes a community in search results by name, address and logo, with Entity's id as the
 * community id.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 搜索到的小区，由 fastjson 按字段名绑定；id 是小区 id。手动添加时只有名称和地址。
 */
public class SearchGroupBo extends Entity {

	private static final long serialVersionUID = 3556722177080745438L;

	/**
	 * 小区名称
	 */
	private String name;

	/**
	 * 小区地址
	 */
	private String address;

	/**
	 * 小区图标
	 */
	private String logo;

	/**
	 * Empty; fields arrive only through binding or the setters.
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Null for hand-added entries, since only name and address are filled for those.
	 */
	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
