package com.belvanex.app.linjin.bo.center;

/**
 * 订单详情里对一件商品的评价：在 GoodsStars（商品 id、评星）之外带上商品名称和评价内容。
 * 由 Gson 按字段名绑定。
 */
public class DetailGoodsStars extends GoodsStars {

	private static final long serialVersionUID = 2109961558491569328L;

	/**
	 * 商品名称
	 */
	private String name;

	/**
	 * 评价内容
	 */
	private String content;

	/**
	 * There are no setters. name and content are filled only from outside, by field.
	 */
	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
