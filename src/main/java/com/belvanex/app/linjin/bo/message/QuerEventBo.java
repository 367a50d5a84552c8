/*
 * Holds a message event record and supplies QUER_EVENT, an EntityJsonCreator that builds the
 * record from JSON. The creator lets Gson fill the public fields by matching JSON keys to field
 * names, then copies the id key into the entity with setId. The getters and setters read and write
 * those same public fields. getEventBo and setEventBo are backed by the activity field, which
 * holds a MessageEventBo.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: QuerEventBo
 * Function: 消息
 */
public class QuerEventBo extends Entity{

	private static final long	serialVersionUID	= 8299993012976435541L;

	public static final JsonCreator.EntityJsonCreator QUER_EVENT = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			// Null input yields null instead of an entity.
			if (data == null) {
				return null;
			}
			// A new Gson is built on each call; keys such as category, catalog, linkId, title,
			// readState, sendtime and activity fill the same-named fields, and keys matching no
			// field are skipped.
			Gson gson = new Gson();
			QuerEventBo eventBo = gson.fromJson(data.toString(), QuerEventBo.class);
			if( eventBo != null ){
				// The id is copied explicitly from the JSON object; optLong returns 0 when the key
				// is absent or cannot be read as a number.
				eventBo.setId( data.optLong("id") );
			}
			return eventBo;
		}
	};
	
	/**
	 * 关联类型
	 */
	public int category;
	
	/**
	 * 栏目
	 */
	public int catalog;
	
	/**
	 * 关联ID
	 */
	public int linkId;
	
	/**
	 * 说明
	 */
	public String title;
	
	/**
	 * 阅读状态
	 */
	public int readState;
	
	/**
	 * 发送时间
	 */
	public long sendtime;
	
	/**
	 * 最新活动
	 */
	public MessageEventBo activity;

	public int getLinkId() {
		return linkId;
	}

	public void setLinkId(int linkId) {
		this.linkId = linkId;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCatalog() {
		return catalog;
	}

	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}

	public long getSendtime() {
		return sendtime;
	}

	public void setSendtime(long sendtime) {
		this.sendtime = sendtime;
	}

	/**
	 * Exposed under the name EventBo but reads the activity field, which Gson fills from the
	 * activity key.
	 */
	public MessageEventBo getEventBo() {
		return activity;
	}

	public void setEventBo(MessageEventBo eventBo) {
		this.activity = eventBo;
	}

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
