/*
 * A butler rating read from order details: name, stars and text. There are no setters because Gson
 * fills the fields by reflection.
 */
package com.belvanex.app.linjin.bo.center;

import java.io.Serializable;

/**
 * 订单详情里对管家的评价，由 Gson 按字段名绑定。
 */
public class OrderButlerComment implements Serializable {

	private static final long serialVersionUID = 3830413846712222080L;

	/**
	 * 管家名称
	 */
	private String name;

	/**
	 * 评星
	 */
	private Float star;

	/**
	 * 评价内容
	 */
	private String content;

	public String getName() {
		return name;
	}

	/**
	 * A boxed Float, so null means no rating, which is distinct from 0.
	 */
	public Float getStar() {
		return star;
	}

	public String getContent() {
		return content;
	}
}
