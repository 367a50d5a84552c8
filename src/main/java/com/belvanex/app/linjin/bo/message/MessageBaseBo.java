/*
 * Base for message types that satisfies Entity with two empty parse methods, so subclasses inherit
 * no-op parsing.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class MessageBaseBo extends Entity{
	
	private static final long serialVersionUID = 1L;

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
