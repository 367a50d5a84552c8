/*
 * One page of posts, with the total count, page number and size, and an allowPost flag, plus a
 * liked flag and a like count.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * BBS发表列表Bo
 */
public class BBSPostListBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	public long totalCount;
    public int pageNo;
    public int pageSize;
    public int allowPost;
    
    public List<BBSPostBo> posts;
    
    /**是否点赞*/
    public boolean isLike;
    /**点赞数量*/
    public int likeCount;
	
	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
    
}
