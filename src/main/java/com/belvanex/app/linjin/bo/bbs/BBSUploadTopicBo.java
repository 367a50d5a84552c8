/*
 * Carries a new-topic draft for upload, built from the editor through the full constructor or from
 * a saved draft row through convertDB; packageJson adds its forum, subject and content to the
 * request JSON.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BBSUploadTopicBo extends BBSUploadBo {

	private static final long serialVersionUID = 1L;
	/**
	 * 请求参数
	 */

	public long forumId = 1;

	public String subject;

	public String content;

	/**
	 * 接收参数
	 */
	public long postId;

	public BBSUploadTopicBo(CommentStateEnum status, long id, long dbId,
			String middleId, long userId, String userLocation, long forumId,
			String subject, String content, long postId,
			List<BBSCommentImageDBBo> imgs) {
		super(status, id, dbId, middleId, userId, userLocation, imgs);
		this.forumId = forumId;
		this.subject = subject;
		this.content = content;
		this.postId = postId;
	}

	/**
	 * Used by JSON.parseObject in convertDB; forumId keeps its default of 1 unless the stored JSON
	 * carries a value.
	 */
	public BBSUploadTopicBo() {
		super();
	}

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	protected void packageJson(JSONObject json) throws JSONException {
		// postId is left out of the request.
		json.put("forumId", forumId);
		json.put("subject", subject);
		json.put("content", content);
	}

	public static BBSUploadTopicBo convertDB(BBSCommentDBBo bbsCommentDBBo) {
		// As with the reply draft, the row's images, id, middleId and status replace any values
		// read from the content JSON.
		BBSUploadTopicBo bbsUploadTopicBo = JSON.parseObject(
				bbsCommentDBBo.content, BBSUploadTopicBo.class);
		bbsUploadTopicBo.imgs = bbsCommentDBBo.imgs;
		bbsUploadTopicBo.dbId = bbsCommentDBBo.id;
		bbsUploadTopicBo.middleId = bbsCommentDBBo.middleId;
		bbsUploadTopicBo.status = bbsCommentDBBo.status;
		return bbsUploadTopicBo;
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
