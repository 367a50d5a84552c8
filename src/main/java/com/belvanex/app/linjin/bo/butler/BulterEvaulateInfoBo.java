/*
 * Collects a user's rating of a butler before it is sent: star value, text, anonymity flag and
 * chosen tag ids. Entity's id holds the butler id.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户对管家（配送员）的评价，id 是管家 id。只在客户端填写后提交，parse 为空。
 */
public class BulterEvaulateInfoBo extends Entity {

	private static final long serialVersionUID = 453034824374815424L;

	/**
	 * 评星
	 */
	private float star;

	/**
	 * 评价内容
	 */
	private String content;

	/**
	 * 是否匿名
	 */
	private boolean anonymous;

	/**
	 * 选中的评价标签 id
	 */
	private List<Long> tagIds;

	/**
	 * Empty; instances are built on the client and filled through setters.
	 */
	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

	/**
	 * A float, so fractional ratings such as 4.5 fit.
	 */
	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it alter this object.
	 */
	public List<Long> getTagIds() {
		return tagIds;
	}

	public void setTagIds(List<Long> tagIds) {
		this.tagIds = tagIds;
	}
}
