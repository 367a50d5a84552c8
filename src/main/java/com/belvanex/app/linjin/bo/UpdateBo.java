/*
 * Holds an app version record parsed from a server JSON reply and turns it into an AppUpgradeBo
 * for the upgrade flow. UPDATE_CREATOR is the entry point JsonCreator uses: it builds an instance
 * only for non-empty JSON and calls parse. convert then copies the fields across, adding a
 * formatted size string and an importance flag.
 */
package com.belvanex.app.linjin.bo;

import android.content.Context;
import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.upgrade.AppUpgradeBo;
import com.vellelor.app.cookbook.utlis.DateUtils;
import com.vellelor.app.cookbook.utlis.FileUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBo extends Entity {

	private static final long serialVersionUID = -2561111516189380360L;

	public static final JsonCreator.EntityJsonCreator UPDATE_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data)
				throws JSONException {
			UpdateBo updateBo = null;
			// A null or empty object yields null rather than a blank UpdateBo, so callers must
			// handle a null result.
			if (data != null && data.length() != 0) {
				updateBo = new UpdateBo();
				updateBo.parse(data);
			}
			return updateBo;
		}

	};

	private String vname;

	private String releaseDate;

	private String url;

	private long size;

	private String content;

	/**
	 * parse never reads a version code, so vcode stays 0 until setVcode is called, and convert
	 * copies whatever it holds.
	 */
	private int vcode;

	private int mode;

	@Override
	public void parse(JSONObject json) {
		// The value is taken as epoch milliseconds; with no version_submittime the current time is
		// used, so releaseDate then shows the parse day formatted by DateUtils.
		long lReleaseDate = JSONUtils.getLong(json, "version_submittime",
				System.currentTimeMillis());
		releaseDate = DateUtils.convertDateToSimpleString(new Date(
				lReleaseDate));
		url = JSONUtils.getString(json, "version_path", "");
		content = JSONUtils.getString(json, "version_content", "");
		size = JSONUtils.getLong(json, "version_size", 0);
		vname = JSONUtils.getString(json, "version_name", "");
		mode = JSONUtils.getInt(json, "version_mode", 0);
	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getVcode() {
		return vcode;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public AppUpgradeBo convert(Context context) {
		AppUpgradeBo updateBo = new AppUpgradeBo();
		updateBo.setContent(content);
		updateBo.setRealSize(size);
		// The size goes over twice, raw as the real byte count and as a readable string from
		// FileUtils.
		updateBo.setSize(FileUtils.formetFileSize(size));
		updateBo.setUrl(url);
		updateBo.setVcode(vcode);
		updateBo.setVname(vname);
		updateBo.setReleaseDate(releaseDate);
		// Only mode 2 marks the upgrade as important; a missing version_mode leaves mode at 0,
		// which does not.
		updateBo.setImportant(mode == 2);

		return updateBo;
	}

}
