/*
 * Subclass of BBSBaseBo that adds no fields of its own.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import org.json.JSONObject;

public class BBSEmptyBo extends BBSBaseBo {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

}
