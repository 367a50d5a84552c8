/*
 * Holds one comment on a goods item: the text, creation time, star rating, the shop's reply and
 * the commenting user. Both parse overloads are empty, so values come from setters or a field
 * binder.
 */
package com.belvanex.app.linjin.bo.find;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.SimpleUserBo;

import org.json.JSONObject;

/**
 * One user comment on a goods item, bound by fastjson.
 */
public class FindGoodsCommentBo extends Entity {

	private static final long serialVersionUID = -8831605807236793047L;

	/**
	 * 评论内容
	 */
	private String content;

	/**
	 * 评论时间
	 */
	private long createTime;

	/**
	 * 评星(0-5)
	 */
	private float star;

	/**
	 * 商家回复（服务器的键名就是 boosReply）
	 */
	private String boosReply;

	/**
	 * 评论用户，匿名时为空
	 */
	private SimpleUserBo user;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * createTime is a long that defaults to 0 when unset.
	 */
	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	/**
	 * The misspelt name boosReply is the property name, so correcting it in the field or the
	 * accessors would stop the value from binding.
	 */
	public String getBoosReply() {
		return boosReply;
	}

	public void setBoosReply(String boosReply) {
		this.boosReply = boosReply;
	}

	public SimpleUserBo getUser() {
		return user;
	}

	public void setUser(SimpleUserBo user) {
		this.user = user;
	}
}
