/*
 * Pairs an express company's code with its display name.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 快递公司，由 fastjson 按字段名绑定；快递单的 posterCompany 对应这里的 code。
 */
public class ExpressCompanyBo extends Entity {

	private static final long serialVersionUID = -2284210012150495346L;

	/**
	 * 公司代码
	 */
	private String code;

	/**
	 * 公司名称
	 */
	private String name;

	/**
	 * Empty, so only binding or the setters fill code and name.
	 */
	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * The code is what a waybill refers to; the name is only for display.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
