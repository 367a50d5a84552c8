/*
 * A user's review of one product: stars, text and an anonymity flag. Entity's id is the product
 * id.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 用户对一件商品的评价，id 是商品 id。只在客户端填写后提交，parse 为空。
 */
public class GoodsCommentBo extends Entity {

	private static final long serialVersionUID = 3184646686889324282L;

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
	 * Empty; filled on the client through setters.
	 */
	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {

	}

	/**
	 * Starts at 0 until set, so 0 also means not rated.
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
}
