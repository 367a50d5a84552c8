/*
 * Describes a butler shown for an order: avatar, name, state, gender and star count. Int constants
 * define the state and gender codes, and two methods turn a code into a Chinese label.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class ButlerOrderState extends Entity {

	
	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}
	/**
	 * 空闲中
	 */
	public static final int FREE_STATE = 1;
	
	/**
	 * 服务中
	 */
	public static final int BUSY_STATE = 2;
	
	/**
	 * 男
	 */
	public static final int SEX_MAN = 1;
	
	/**
	 * 女
	 */
	public static final int SEX_WOMEN = 0;
	
	/**
	 * 未设置
	 */
	public static final int SEX_NULL = 2;
	
	
	private static final long serialVersionUID = -2783590888151926623L;

	/**
	 * Leaves every field at its default, so gender starts at 0, which reads as SEX_WOMEN, and
	 * state at 0, which matches no state constant.
	 */
	public ButlerOrderState() {
		super();
	}

	public ButlerOrderState(String icon, String name, int state, int gender,
			int star) {
		super();
		this.icon = icon;
		this.name = name;
		this.state = state;
		this.gender = gender;
		this.star = star;
	}

	/**
	 * 头像
	 */
	private String icon;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 状态
	 */
	private int state;
	
	/**
	 * 性别
	 */
	private int gender;
	
	/**
	 * 星数
	 */
	private int star;
	
	
	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * 状态类型
	 */
	public String getStateType(int state) {
		// Labels the code passed in, not the state field: 1 gives the idle label, 2 the in-service
		// label, and any other value an empty string.
		String gender = "";
		switch (state) {
		case FREE_STATE:
			gender = "空闲中";
			break;
		case BUSY_STATE:
			gender = "服务中";
			break;
		default:
			gender = "";
			break;
		}
		return gender;
	}
	
	/**
	 * 性别
	 */
	public String getButlerSex(int gender) {
		// Labels the code passed in, not the gender field: 0 is female, 1 male, 2 not set, and any
		// other value gives an empty string.
		String state = "";
		switch (gender) {
		case SEX_WOMEN:
			state = "女";
			break;
		case SEX_MAN:
			state = "男";
			break;
		case SEX_NULL:
			state = "未设置";
			break;
		default:
			state = "";
			break;
		}
		return state;
	}
}
