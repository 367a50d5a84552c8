/*
 * Holds the message id, type and scope from the data object of a message push, built by PushBo
 * when notiType is the message type.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;

import org.json.JSONObject;

public class PushMessageBo extends Entity {

  private static final long serialVersionUID = 1L;

  public static final int SCOPE_PERSONAL = 1;
  public static final int SCOPE_MESSAGE = 2;

  // data=>messageId=>long,
  // msgType=>int,
  // scope=>int,

  public long messageId;

  public int msgType;

  public int scope;

  public PushMessageBo() {

  }

  public PushMessageBo(JSONObject jsonObject) {
    parse(jsonObject);
  }

  @Override
  public void parse(JSONObject json) {
    messageId = JSONUtils.getLong(json, "messageId", 0);
    // Missing keys give msgType 2 and scope 0, and scope 0 matches neither SCOPE_PERSONAL nor
    // SCOPE_MESSAGE.
    msgType = JSONUtils.getInt(json, "msgType", 2);
    scope = JSONUtils.getInt(json, "scope", 0);
  }

  @Override
  public void parse(Cursor cursor) {

  }

}
