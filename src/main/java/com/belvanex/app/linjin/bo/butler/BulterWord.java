/*
 * Holds the butler's avatar image string and the words shown with it, the pair BulterHomePageBo
 * nests as its butlerWords; both parse methods are empty, so values come through the setters.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class BulterWord extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * 管家头像
	 */
	private String headImg;

	/**
	 * 管家话语
	 */
	private String wordsContent;

	/**
	 * 管家头像
	 * 
	 * @return 管家头像
	 */
	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	/**
	 * 获取管家话语
	 * 
	 * @return 获取管家话语
	 */
	public String getWordsContent() {
		return wordsContent;
	}

	public void setWordsContent(String wordsContent) {
		this.wordsContent = wordsContent;
	}

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

}
