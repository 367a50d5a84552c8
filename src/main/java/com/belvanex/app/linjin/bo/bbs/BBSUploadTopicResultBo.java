/*
 * Holds a topic id and a post id as public fields, both zero until assigned; neither parse method
 * reads anything into them.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class BBSUploadTopicResultBo extends Entity {

	private static final long serialVersionUID = 1L;
	public long topicId;
	public long postId;

	public BBSUploadTopicResultBo() {
		super();
	}

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}
}
