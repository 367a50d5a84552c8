/*
 * Holds one album entry for a photo picker, a name, a photo path string and a count, set only
 * through the three-argument constructor, since both parse methods leave every field untouched.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class PickAblumBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String albumName;

	public String albumPhoto;

	public int photoSize;

	public PickAblumBo() {

	}

	public PickAblumBo(String albumName, String albumPhoto, int photoSize) {
		this.albumName = albumName;
		this.albumPhoto = albumPhoto;
		this.photoSize = photoSize;
	}

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
