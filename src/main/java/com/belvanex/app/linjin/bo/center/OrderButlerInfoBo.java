/*
 * The delivery butler of an order, read-only, with helpers that turn the Entity id and a gender
 * code into text.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.butler.ButlerOrderState;

import org.json.JSONObject;

/**
 * 订单的配送员（管家），由 Gson 按字段名绑定；parse 为空。
 */
public class OrderButlerInfoBo extends Entity {

	private static final long serialVersionUID = -3913204786694420438L;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 头像
	 */
	private String icon;

	/**
	 * 性别：1 男，0 女，2 未设置
	 */
	private int gender;

	/**
	 * 星数，0 表示暂无评价
	 */
	private int star;

	/**
	 * 电话
	 */
	private String phone;

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {

	}

	/**
	 * id 的文字形式，作为配送员 id 传给评价界面。
	 */
	public String getFormattedId() {
		// Uses Entity's id field; for example an id of 42 becomes "42".
		return String.valueOf(id);
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getGender() {
		return gender;
	}

	public int getStar() {
		return star;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * 性别文字，其他值为空串
	 */
	public String getGenderType(int gender) {
		// Works on the argument, not the stored field, so callers pass getGender(). A code
		// matching no ButlerOrderState constant, such as 7, returns "".
		switch (gender) {
		case ButlerOrderState.SEX_MAN:
			return "男";
		case ButlerOrderState.SEX_WOMEN:
			return "女";
		case ButlerOrderState.SEX_NULL:
			return "未设置";
		default:
			return "";
		}
	}
}
