/*
 * Turns one JSONObject into an instance of the Entity subclass given at construction by writing it
 * back to text and letting fastjson bind it.
 */
package com.belvanex.app.linjin.bo;

import com.alibaba.fastjson.JSON;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.http.JsonCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntityJsonCreator<T extends Entity> implements JsonCreator.EntityJsonCreator {

	private Class<? extends Entity> clazz;

	public BaseEntityJsonCreator(Class<? extends Entity> clazz) {
		super();
		this.clazz = clazz;
	}

	@Override
	public Entity createFromJSONObject(JSONObject data) throws JSONException {
		// A null object or one with no keys yields null rather than an empty entity, so callers
		// must check for null.
		if (data == null || data.length() == 0) {
			return null;
		} else {
			return JSON.parseObject(data.toString(), clazz);
		}
	}

}
