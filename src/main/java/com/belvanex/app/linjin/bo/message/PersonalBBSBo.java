/*
 * Wraps a single BBSPostBo inside an Entity subclass, exposing it through the public post field so
 * a post can be passed wherever an Entity is expected.
 */
package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;

import org.json.JSONObject;

/**
 *  ClassName: PersonalBBSBo
 * 	Function: 生活汇
 */
public class PersonalBBSBo extends Entity{

	private static final long	serialVersionUID	= 1L;

	public BBSPostBo post;

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
