package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * One page of topics; allowPost is a flag for whether new records may be left.
 */
public class BBSTopicListBo extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * Size of the whole result set, not just of this page.
	 */
	public long totalCount; // Indicate the total records size.
	public int pageNo;
	public int pageSize;
	public int allowPost;//Flag to indicate whether it's forbidden to leave records.

	public List<BBSTopicBo> topics;
	
	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

}
