/*
 * Unpacks a login response: the top-level object itself is parsed as the user, an optional
 * "coupon" object becomes a MyTicketBo, and an optional "groups" array becomes GroupBo items
 * through fastjson. LOGINUSER_CREATOR builds an instance by calling parse(JSONObject);
 * parse(Cursor) reads nothing.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.group.GroupBo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator LOGINUSER_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			} else {
				LoginBo loginBo = new LoginBo();
				loginBo.parse(data);
				return loginBo;
			}
		}
	};

	public LinjinUserBo userBo;
	public MyTicketBo coupon;
	public List<GroupBo> groups;
	
	@Override
	public void parse(JSONObject json) {
		userBo = new LinjinUserBo();
		// The whole response, not a nested object, goes to LinjinUserBo, so the user fields sit at
		// the top level beside coupon and groups.
		userBo.parse(json);
		JSONObject jsonObject = JSONUtils.getJSONObject(json, "coupon", null);
		if (jsonObject != null) {
			coupon = new MyTicketBo();
			coupon.parse(jsonObject);
		}
		
		JSONArray array = JSONUtils.getJSONArray(json, "groups");
		// An absent or empty array leaves groups null, so callers must treat null as meaning no
		// groups.
		if (array != null && array.length() > 0) {
			groups = com.alibaba.fastjson.JSONArray.parseArray(array.toString(),
					GroupBo.class);
		}
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
