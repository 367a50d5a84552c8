/*
 * Holds butler home page data: a nested BulterWord with the butler's avatar and words, and an ad
 * link string, both read and written through plain accessors; the parse methods fill nothing.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class BulterHomePageBo extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * 管家信息
	 */
	private BulterWord butlerWords;

	/**
	 * 广告链接
	 */
	private String appadUrl;

	/**
	 * 管家信息
	 * 
	 * @return 管家信息
	 */
	public BulterWord getButlerWords() {
		return butlerWords;
	}

	public void setButlerWords(BulterWord butlerWords) {
		this.butlerWords = butlerWords;
	}

	public String getAppadUrl() {
		return appadUrl;
	}

	public void setAppadUrl(String appadUrl) {
		this.appadUrl = appadUrl;
	}

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

}
