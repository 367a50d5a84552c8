/*
 * Holds just the total record count of a paged response.
 */
package com.belvanex.app.linjin.bo;

import java.io.Serializable;

/**
 * 分页信息，由 fastjson 按字段名绑定。
 */
public class PageInfo implements Serializable {

	private static final long serialVersionUID = 144258613465545869L;

	/**
	 * 所有页的总条数
	 */
	private long totalCount;

	/**
	 * A long, so totals beyond the int range are kept.
	 */
	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
