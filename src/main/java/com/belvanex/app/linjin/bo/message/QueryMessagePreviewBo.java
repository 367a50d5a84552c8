/*
 * Summarises one message catalog: its code, the newest message's title and send time, and the
 * unread and untaken counts. Both parse overloads are empty, so setters or a field binder fill it.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * Newest message and counts of one message catalog, bound by fastjson.
 */
public class QueryMessagePreviewBo extends Entity {

	private static final long serialVersionUID = 3893068442995851482L;

	/**
	 * 栏目：1 官方、2 物业、3 行业主管、4 快递
	 */
	private int catalog;

	/**
	 * 最新消息标题
	 */
	private String title;

	/**
	 * 最新消息发送时间
	 */
	private long sendtime;

	/**
	 * 未读数
	 */
	private int unreadNum;

	/**
	 * 未取快递数
	 */
	private int unTakeNum;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public int getCatalog() {
		return catalog;
	}

	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The accessors spell it Sendtime, so the bean property is sendtime with a lowercase t;
	 * renaming them changes which key fills it.
	 */
	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	/**
	 * Defaults to 0 when unset.
	 */
	public int getUnTakeNum() {
		return unTakeNum;
	}

	public void setUnTakeNum(int unTakeNum) {
		this.unTakeNum = unTakeNum;
	}
}
