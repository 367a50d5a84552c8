package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * Province with its cities; neither parse method fills anything, so the fields are set directly.
 */
public class ProvinceBo extends Entity {

	private static final long serialVersionUID = 1L;

	// short names are kept as the keys of the province data
	public String p;
	public List<CityBo> c;

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
