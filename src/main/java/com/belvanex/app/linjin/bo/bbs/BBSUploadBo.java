/*
 * Base for a post or topic waiting to be uploaded. getCommentDBBo turns it into a BBSCommentDBBo
 * for local storage, with the upload serialized to JSON. Subclasses add their own keys through
 * packageJson.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.log.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BBS发表上传Bo
 */
public abstract class BBSUploadBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	
	/**位置<Cell Id>*/
    public long cellId;
    public long dbId;
    /**
     * serialize=false is a fastjson setting; toJson below uses org.json and never writes status or
     * imgs.
     */
    @JSONField (serialize=false)
    public CommentStateEnum status;
    public String middleId;
    /**用户Id*/
    public long userId;
    /**用户所在地址*/
    public String userLocation;
    /**图片列表<提交时不上传到服务器>*/
    @JSONField (serialize=false)
    public List<BBSCommentImageDBBo> imgs;

	@Override
	public void parse(JSONObject object) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
	
	public BBSUploadBo(){}
	
	public BBSUploadBo(CommentStateEnum status, long cellId,
			long dbId, String middleId, long userId,
			String userLocation, List<BBSCommentImageDBBo> imgs) {
		super();
		this.status = status;
		this.cellId = cellId;
		this.dbId = dbId;
		this.middleId = middleId;
		this.userId = userId;
		this.userLocation = userLocation;
		this.imgs = imgs;
	}
	
	public BBSCommentDBBo getCommentDBBo() {
		// Defaults to TYPE_TOPIC, so any subclass other than BBSUploadPostBo is stored as a topic.
		int type = BBSCommentDBBo.TYPE_TOPIC;
		if (this instanceof BBSUploadPostBo) {
			type = BBSCommentDBBo.TYPE_POST;
		} else if (this instanceof BBSUploadTopicBo) {
			type = BBSCommentDBBo.TYPE_TOPIC;
		}
		String content = toJson();
		Logger.log("content : " + content);
		// The serialized content is stored as the middle id as well
		BBSCommentDBBo dbBo = new BBSCommentDBBo(dbId, content, 
				userId, type, status, content, imgs, cellId);
		return dbBo;
	}
	
	private String toJson() {
		JSONObject jsonObject = new JSONObject();
		// org.json removes a key whose value is null, so a null middleId or userLocation is left
		// out of the output. If put throws, the exception is printed and the keys added so far are
		// returned.
		try {
			jsonObject.put("cellId", cellId);
			jsonObject.put("dbId", dbId);
			jsonObject.put("middleId", middleId);
			jsonObject.put("userId", userId);
			jsonObject.put("userLocation", userLocation);
			packageJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	/**
	 * Called after the base keys are written, so a subclass can add keys or overwrite them.
	 */
	protected abstract void packageJson(JSONObject jsonObject) throws JSONException;

}
