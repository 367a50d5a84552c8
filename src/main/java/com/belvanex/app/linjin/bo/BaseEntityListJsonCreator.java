/*
 * Finds a JSON array under a configurable key (default "list") and binds each element to the
 * Entity subclass given at construction, using fastjson.
 */
package com.belvanex.app.linjin.bo;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.JsonCreator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseEntityListJsonCreator<T extends Entity> implements JsonCreator.EntityListJsonCreator {

	private Class<? extends Entity> clazz;

	private static final String DEFAULT_KEY = "list";
	/**
	 * The key looked up in the response object; the one-argument constructor sets it to
	 * DEFAULT_KEY.
	 */
	private String listKey;

	public BaseEntityListJsonCreator(Class<? extends Entity> clazz) {
		super();
		listKey = DEFAULT_KEY;
		this.clazz = clazz;
	}

	public BaseEntityListJsonCreator(Class<? extends Entity> clazz,
			String listKey) {
		super();
		this.listKey = listKey;
		this.clazz = clazz;
	}

	@Override
	public List<? extends Entity> createFromJSONObject(JSONObject data)
			throws JSONException {
		JSONArray jsonArray = JSONUtils.getJSONArray(data, listKey);
		// If JSONUtils finds no array under listKey, null is returned instead of an empty list.
		if (jsonArray == null) {
			return null;
		} else {
			return com.alibaba.fastjson.JSONArray.parseArray(jsonArray.toString(), clazz);
		}
	}

}
