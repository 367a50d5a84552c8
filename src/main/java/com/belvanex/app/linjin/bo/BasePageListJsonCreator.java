/*
 * Builds a JsonCreator.PageList from a paged response: the total comes from "totalCount" and the
 * items from an array under a configurable key (default "list"), bound with fastjson to the class
 * given at construction.
 */
package com.belvanex.app.linjin.bo;

import com.alibaba.fastjson.JSON;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.JsonCreator;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePageListJsonCreator<T extends Entity> implements JsonCreator.PageListJsonCreator {
	private Class<? extends Entity> clazz;
	private String listName;

	public BasePageListJsonCreator(Class<? extends Entity> clazz) {
		super();
		this.clazz = clazz;
		listName = "list";
	}

	public BasePageListJsonCreator(Class<? extends Entity> clazz,
			String listName) {
		super();
		this.clazz = clazz;
		this.listName = listName;
	}

	@Override
	public JsonCreator.PageList createFromJSONObject(JSONObject data) throws JSONException {
		JsonCreator.PageList pList = null;
		if (data == null) {
			pList = null;
		} else {
			pList = new JsonCreator.PageList();
			// The third argument, 0, is the default handed to JSONUtils for a missing totalCount.
			pList.setSum(JSONUtils.getLong(data, "totalCount", 0));
			JSONArray array = JSONUtils.getJSONArray(data, listName);
			// Without the array the PageList is still returned with its sum set and its list left
			// unset, so a null input is the only case that yields null.
			if (array != null) {
				List<? extends Entity> list = JSON.parseArray(array.toString(),
						clazz);
				pList.setList(list);
			}
		}
		return pList;
	}

}
