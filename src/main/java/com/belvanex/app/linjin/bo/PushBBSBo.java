/*
 * Carries the topic and reply ids from the data object of a forum push, which PushBo builds when
 * the push's notiType is the BBS type.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;

import org.json.JSONObject;

public class PushBBSBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	/** 帖子ID */
	public long topicId;
	
	/** 回帖ID */
	public long postId;
	
	public PushBBSBo(){
		
	}
	
	public PushBBSBo(JSONObject jsonObject) {
		parse(jsonObject);
	}

	@Override
	public void parse(JSONObject json) {
		// A missing key leaves that id at 0.
		topicId = JSONUtils.getLong(json, "topicId", 0);
		postId = JSONUtils.getLong(json, "postId", 0);
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
