/*
 * Holds one shop row: name, logo, introduction, star rating and industry tag. Both parse overloads
 * are empty, so setters or a field binder fill it, and it derives nothing from its fields.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * A shop row in shop lists and the shop favourites, bound by fastjson.
 */
public class FindStoreItemBo extends Entity {

	private static final long serialVersionUID = -4923689288386653599L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * LOGO
	 */
	private String logo;

	/**
	 * 简介
	 */
	private String introduction;

	/**
	 * 评星(0-5)
	 */
	private float star;

	/**
	 * 行业
	 */
	private FindShopIndustry industry;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	/**
	 * Defaults to 0 when unset; nothing here clamps it to the 0–5 range.
	 */
	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	/**
	 * Null until set, so callers reading the industry's name or color must check for null first.
	 */
	public FindShopIndustry getIndustry() {
		return industry;
	}

	public void setIndustry(FindShopIndustry industry) {
		this.industry = industry;
	}
}
