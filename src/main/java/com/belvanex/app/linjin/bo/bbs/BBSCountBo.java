/*
 * Pairs a count with the kind it counts, TYPE_COLLECT or TYPE_FORUM, both set directly on the
 * public fields.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 表示特定状态的数量
 */
public class BBSCountBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	/**收藏*/
	public static final int TYPE_COLLECT = 1;
	/**论坛*/
	public static final int TYPE_FORUM = 2;
	
	public int count;
	public int type;
	
	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

}
