/*
 * Plain value holder for one city entry; callers fill it through setName and setSortLetters.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 城市：名称和用于排序、检索的拼音。两个 parse 都不读数据，值只经 setter 写入。
 */
public class CityBo extends Entity {

	private static final long serialVersionUID = 2485535560809288634L;

	/**
	 * 城市名称
	 */
	private String name;

	/**
	 * 城市名称的拼音，排序和拼音检索用
	 */
	private String sortLetters;

	/**
	 * Ignores its input, so a CityBo passed through parse keeps a null name and null sortLetters.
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
	 * Null if never set. Any sorting on this value has to handle null.
	 */
	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
