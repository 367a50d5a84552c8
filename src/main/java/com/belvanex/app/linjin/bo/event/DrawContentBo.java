/*
 * Carries the state of a prize-wheel event for the current user, plus its prize text, rules and
 * winner list. There are no setters and parse does nothing, so values reach the fields only
 * through a binder that writes them directly, and missing flags read as false.
 */
package com.belvanex.app.linjin.bo.event;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 大转盘抽奖活动的内容和当前用户的抽奖情况，由 Gson 按字段名绑定；parse 为空。
 */
public class DrawContentBo extends Entity {

	private static final long serialVersionUID = -1560711540714674631L;

	/**
	 * 活动是否已结束
	 */
	private boolean isEnd;

	/**
	 * 用户是否已抽过奖
	 */
	private boolean isDraw;

	/**
	 * 用户现在能否抽奖
	 */
	private boolean isEnable;

	/**
	 * 用户之前的抽奖结果
	 */
	private String drawContent;

	/**
	 * 奖品说明
	 */
	private String prize;

	/**
	 * 活动规则
	 */
	private String rules;

	/**
	 * 中奖用户
	 */
	private List<PrizeWinnerBo> user;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public boolean isEnd() {
		return isEnd;
	}

	public boolean isDraw() {
		return isDraw;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public String getDrawContent() {
		return drawContent;
	}

	public String getPrize() {
		return prize;
	}

	public String getRules() {
		return rules;
	}

	/**
	 * Null when the winner list was never filled.
	 */
	public List<PrizeWinnerBo> getUser() {
		return user;
	}
}
