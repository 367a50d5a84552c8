/*
 * Quoted text of an earlier item, with its topicId and a flag telling whether the quoted item is a
 * topic.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

//some sort of repeated leaving information.
public class BBSQuoteBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	public boolean topic;
	public long topicId;
	public String postText;

	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
