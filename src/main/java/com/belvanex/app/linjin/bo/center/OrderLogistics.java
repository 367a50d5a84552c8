/*
 * One logistics log entry: the text to show and a creation time held as a long. Instances are
 * built with the two-argument constructor, or with the empty one followed by setters. Both parse
 * methods have empty bodies, so neither reads anything from a cursor or from JSON.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 物流
 */
public class OrderLogistics extends Entity {

	private static final long serialVersionUID = 5187018398090889010L;

	/**
	 * 显示操作
	 */
	private String showAction;
	/**
	 * 创建时间
	 */
	private long createTime;

	public OrderLogistics(String showAction, long createTime) {
		super();
		this.showAction = showAction;
		this.createTime = createTime;
	}

	public OrderLogistics() {
		super();
	}

	public String getShowAction() {
		return showAction;
	}

	public void setShowAction(String showAction) {
		this.showAction = showAction;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

	@Override
	public void parse(JSONObject json) {
		
	}

}
