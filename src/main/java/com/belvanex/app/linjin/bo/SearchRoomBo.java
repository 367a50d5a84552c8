/*
 * A room search result shown by its name; neither parse method fills name or ownerPhones, so they
 * are set directly.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class SearchRoomBo extends SearchBaseBo {

	private static final long serialVersionUID = 1L;
	
	public String name;
	public String ownerPhones;

	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

	@Override
	public String getTitleStr() {
		return name;
	}
	
}
