/*
 * Describes one entry on the exclusive services grid: name, icon, target page, entry type and two
 * flags. ExclusiveServiceAdapter places several of these in each row.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

/**
 * 专属服务入口，由 fastjson 按字段名绑定；parse 为空。
 */
public class ExclusiveServiceBo extends Entity {

	private static final long serialVersionUID = 1319551505315293217L;

	/**
	 * 服务名称
	 */
	private String name;

	/**
	 * 图标
	 */
	private String iconUrl;

	/**
	 * 服务页地址
	 */
	private String targetUrl;

	/**
	 * 入口类型，1 为打开网页
	 */
	private int appType;

	/**
	 * 是否需要先选小区
	 */
	private boolean hasGroup;

	/**
	 * 是否新服务
	 */
	private boolean isNew;

	/**
	 * Empty; fields are filled by binding.
	 */
	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * The address opened for the web-page entry type.
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Only 1 is documented. A missing value reads as 0.
	 */
	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public boolean isHasGroup() {
		return hasGroup;
	}

	public void setHasGroup(boolean hasGroup) {
		this.hasGroup = hasGroup;
	}

	/**
	 * Defaults to false when absent.
	 */
	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
