/*
 * Parses a push notification payload in two steps: the outer JSON gives user, type, title and
 * summary, and its data field is a JSON string that is parsed again. notiType then picks what is
 * built from that inner object: a PushMessageBo, a PushBBSBo, or just an order number. The raw
 * outer JSON is kept in info for convertToNotifyBo.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBo extends Entity {

  private static final long serialVersionUID = 1L;
  
  public static final int NOTITYPE_MESSAGE = 1;
  public static final int NOTITYPE_BBS = 2;
  /** 下单 */
  public static final int NOTITYPE_ORDER = 3;

  public long userId;

  public int notiType;

  public long cellId;

  public String data;

  public String summary;

  public String relatedId;

  public PushMessageBo messageBo;

  public PushBBSBo bbsBo;
  public String orderNo;

  public String info;

  public int category;

  public String title;
  
  public int notifyId;
  
  public PushBo() {

  }
  
  private static int pushFlag = 0;
  /**
   * pushFlag is shared by all instances and starts at 0, so the first call returns 1 and the
   * second returns 2.
   */
  public synchronized int getNewFlag() {
	  pushFlag++;
	  
	  return pushFlag;
  }

  public PushBo(JSONObject jsonObject) {
    parse(jsonObject);
    // info holds the whole outer JSON text, or an empty string when the object is null, and is
    // what convertToNotifyBo passes on.
    info = jsonObject != null ? jsonObject.toString() : "";
  }

  @Override
  public void parse(JSONObject json) {

    userId = JSONUtils.getLong(json, "userId", 0);
    // With no notiType key the push is treated as a message push.
    notiType = JSONUtils.getInt(json, "notiType",
        NOTITYPE_MESSAGE);
    title = JSONUtils.getString(json, "title", "");
    summary = JSONUtils.getString(json, "summary", "");

    cellId = JSONUtils.getLong(json, "cellId", 0);

    category = JSONUtils.getInt(json, "category", 0);
    relatedId = JSONUtils.getString(json, "relatedId", null);
    data = JSONUtils.getString(json, "data", "");

    // When data is empty or not a JSON object the exception is caught and dataObject stays null;
    // the message and BBS branches still build their objects from that null, while the order
    // branch skips it.
    JSONObject dataObject = null;
    try {
      dataObject = new JSONObject(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (notiType == NOTITYPE_MESSAGE) {
      messageBo = new PushMessageBo(dataObject);
    } else if (notiType == NOTITYPE_BBS) {
      bbsBo = new PushBBSBo(dataObject);
    }else if(notiType==NOTITYPE_ORDER){
    	if(dataObject != null){
    		orderNo = dataObject.optString("orderNo");	
    	}
    	
    }

  }

  @Override
  public void parse(Cursor cursor) {

  }

  public NotifyBo convertToNotifyBo() {
    return new NotifyBo(notifyId, userId, info, notiType);
  }

}
