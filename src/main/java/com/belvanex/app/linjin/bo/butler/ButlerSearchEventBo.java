/*
 * An event suggested by butler search, with title, summary, image and a type code. Entity's id is
 * the event id.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 管家推荐的活动，由 fastjson 按字段名绑定；id 是活动 id。
 */
public class ButlerSearchEventBo extends Entity {

	private static final long serialVersionUID = -3962286205891855839L;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 简介
	 */
	private String summary;

	/**
	 * 图片
	 */
	private String icon;

	/**
	 * 活动类型：4 大转盘，5 限时购，6 投票活动
	 */
	private int type;

	/**
	 * Empty; fields come only from binding or the setters.
	 */
	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Callers branch on this code. A missing value reads as 0, which matches none of the listed
	 * types.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
