/*
 * Adds a sales count to the ServiceGoodsBo fields for butler search hits.
 */
package com.belvanex.app.linjin.bo.butler;

/**
 * 管家搜索到的商品，由 fastjson 按字段名绑定；id 是商品 id。
 */
public class ButlerSearchResultBo extends ServiceGoodsBo {

	private static final long serialVersionUID = -2594646230238848268L;

	/**
	 * 已售数量
	 */
	private int salesCount;

	/**
	 * 0 when the response omits it.
	 */
	public int getSalesCount() {
		return salesCount;
	}

	public void setSalesCount(int salesCount) {
		this.salesCount = salesCount;
	}
}
