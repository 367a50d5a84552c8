/*
 * Holds a comment as it is displayed: its text, creation time, the commenter's name, avatar and
 * location, and the attached pictures. The full constructor sets the inherited id together with
 * every field. attach is stored as given and is not derived from imgs, so callers keep the two
 * consistent.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.belvanex.app.linjin.bo.PicBo;

import java.util.List;

import org.json.JSONObject;

public class BBSCommentBo extends BBSBaseBo {

	private static final long serialVersionUID = 1L;

	public String postText;
	public long createTime;
	
	public String userRealname;
	
	public String userAvatar;
	public boolean attach;
	public List<PicBo> imgs;
	
	public String userLocation;
	
	public BBSCommentBo(){}

	/**
	 * Create with param
	 * @param id
	 * @param postText
	 * @param createTime
	 * @param userRealname
	 * @param userAvatar
	 * @param attach
	 * @param imgs
	 * @param userLocation
	 */
	public BBSCommentBo(long id, String postText, long createTime,
			String userRealname, String userAvatar, boolean attach,
			List<PicBo> imgs, String userLocation) {
		super();
		this.id = id;
		this.postText = postText;
		this.createTime = createTime;
		this.userRealname = userRealname;
		this.userAvatar = userAvatar;
		this.attach = attach;
		this.imgs = imgs;
		this.userLocation = userLocation;
	}

	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

}
