/*
 * Holds one BBS item's text, subhead, reason, poster name, avatar and creation time, all set
 * directly through the public fields.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class BBSBo extends Entity {

	private static final long serialVersionUID = 1L;
	public String reason;

	public String postText;
	public String subhead;
	public String userAvatar;
	public String user;
	
	public long createTime;
	
	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
