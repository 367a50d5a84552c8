/*
 * Carries one vote event: name, HTML description, voting window, image, state code and
 * result-publication data. Fields are filled by binding on property names, not by parse, so
 * renaming a field or accessor changes which response key fills it. All times are epoch
 * milliseconds held as long.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 投票活动信息，由 fastjson 按字段名绑定；parse 为空。
 */
public class EventBo extends Entity {

	private static final long serialVersionUID = 2469274259062721829L;

	/**
	 * 活动名称
	 */
	private String name;

	/**
	 * 活动介绍（HTML）
	 */
	private String description;

	/**
	 * 投票开始时间（毫秒）
	 */
	private long startTime;

	/**
	 * 投票结束时间（毫秒）
	 */
	private long endTime;

	/**
	 * 活动图片
	 */
	private String voteImage;

	/**
	 * 活动状态：1 未开始，2 投票中，3 已结束
	 */
	private int state;

	/**
	 * 结果是否已公布
	 */
	private boolean voteResult;

	/**
	 * 结果公布时间（毫秒）
	 */
	private long publishTime;

	/**
	 * 公布结果的消息 id
	 */
	private int messageid;

	/**
	 * Does nothing. Fields are set only through binding or the setters.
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Epoch milliseconds. It is 0 when the response leaves it out.
	 */
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Same units as startTime. It is also 0 when absent.
	 */
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getVoteImage() {
		return voteImage;
	}

	public void setVoteImage(String voteImage) {
		this.voteImage = voteImage;
	}

	/**
	 * Raw code with no mapping in this class. A missing value reads as 0, which matches none of
	 * the documented states.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isVoteResult() {
		return voteResult;
	}

	public void setVoteResult(boolean voteResult) {
		this.voteResult = voteResult;
	}

	/**
	 * Epoch milliseconds, and 0 when not sent.
	 */
	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	/**
	 * The accessor names keep the lowercase "id", so the bound property name stays messageid.
	 */
	public int getMessageid() {
		return messageid;
	}

	public void setMessageid(int messageid) {
		this.messageid = messageid;
	}
}
