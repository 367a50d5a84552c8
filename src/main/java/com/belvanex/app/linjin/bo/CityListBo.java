/*
 * Wraps a list of ProvinceBo in the field citylist; its parse methods are empty, so the list must
 * be assigned directly.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class CityListBo extends Entity {

	private static final long serialVersionUID = 1L;
	public List<ProvinceBo> citylist;

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
