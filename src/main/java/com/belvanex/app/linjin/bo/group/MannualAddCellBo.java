package com.belvanex.app.linjin.bo.group;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * A community the user typed in by hand (name and address); it is passed back in an Intent and
 * filled through setters only.
 */
public class MannualAddCellBo extends Entity {

	/**
	 * This object travels in an Intent as a serialized value; keep this fixed while the fields are
	 * unchanged.
	 */
	private static final long serialVersionUID = -8622588864016465340L;

	/**
	 * 小区名称
	 */
	private String communityName;

	/**
	 * 小区地址
	 */
	private String address;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * Both fields stay null until set, so a receiver of the Intent should not assume either is
	 * filled.
	 */
	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
