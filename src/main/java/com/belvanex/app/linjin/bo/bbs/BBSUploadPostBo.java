/*
 * Carries a reply draft for upload. The full constructor fills it from the editor and passes the
 * shared status, ids and images to BBSUploadBo. packageJson adds the post fields to the request
 * JSON, and convertDB rebuilds a draft from a saved row.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BBS）创建草稿、草稿类型为发表新帖时， 需要保存的数据
 * 
 */
public class BBSUploadPostBo extends BBSUploadBo {

	private static final long serialVersionUID = 1L;

	public long fourmId;

	public long topicId;
	public String text;
	public long replyPostId;
	public long postId;
	
	public long replyCommentId;
	public boolean topic;

	public BBSUploadPostBo(long fourmId, CommentStateEnum status, long id,
			long dbId, String middleId, long userId, String userLocation,
			long topicId, String text, long replyPostId, long postId,
			List<BBSCommentImageDBBo> imgs, boolean topic) {
		super(status, id, dbId, middleId, userId, userLocation, imgs);
		this.topicId = topicId;
		this.text = text;
		this.replyPostId = replyPostId;
		this.postId = postId;
		this.topic = topic;
		this.status = status;
		this.fourmId = fourmId;
	}

	/**
	 * JSON.parseObject in convertDB builds the object through this constructor and then sets
	 * fields from the stored JSON.
	 */
	public BBSUploadPostBo() {
		super();
	}

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	protected void packageJson(JSONObject json) throws JSONException {
		// Only these five keys are added here; fourmId and replyCommentId are not written.
		json.put("topicId", topicId);
		json.put("text", text);
		json.put("replyPostId", replyPostId);
		json.put("postId", postId);
		json.put("topic", topic);
	}

	public static BBSUploadPostBo convertDB(BBSCommentDBBo bbsCommentDBBo) {
		// The stored content JSON supplies the post fields, then the row's images, id, middleId
		// and status overwrite whatever the JSON held, so the database row decides those four.
		BBSUploadPostBo bbsUploadPostBo = JSON.parseObject(
				bbsCommentDBBo.content, BBSUploadPostBo.class);
		bbsUploadPostBo.imgs = bbsCommentDBBo.imgs;
		bbsUploadPostBo.dbId = bbsCommentDBBo.id;
		bbsUploadPostBo.middleId = bbsCommentDBBo.middleId;
		bbsUploadPostBo.status = bbsCommentDBBo.status;
		return bbsUploadPostBo;
	}
}
