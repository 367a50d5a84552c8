/*
 * Does the same single-object binding as BaseEntityJsonCreator but with Gson, which maps JSON keys
 * onto field names of the class given at construction.
 */
package com.belvanex.app.linjin.bo;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseGsonCreator<T extends Entity> implements JsonCreator.EntityJsonCreator {

	private Class<? extends Entity> clazz;

	public BaseGsonCreator(Class<? extends Entity> clazz) {
		super();
		this.clazz = clazz;
	}

	@Override
	public Entity createFromJSONObject(JSONObject data) throws JSONException {
		if (data == null || data.length() == 0) {
			return null;
		} else {
			// A new Gson is built on every call; null or empty input returns null before this
			// point.
			Gson gson = new Gson();
			return gson.fromJson(data.toString(), clazz);
		}
	}

}
