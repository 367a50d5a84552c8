/*
 * Aggregates the parts of an order detail: the order, delivery address, comment, logistics log,
 * shop, butler comment and delivery staff. Each part is set through the constructor or setters,
 * and both parse methods have empty bodies. Convenience getters reach into a part (the order
 * number, the staff's formatted id, the shop's goods list) and return null when that part is
 * missing, so a partly filled object does not throw from them.
 */
package com.belvanex.app.linjin.bo.center;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailBo extends Entity {

	private static final long serialVersionUID = 2613576095527590080L;
	/**
	 * 订单
	 */
	private ResultOrderDetailBo order;
	/**
	 * 地址
	 */
	private OrderDetailDispatch address;
	/**
	 * 评论
	 */
	private OrderCommentBo comment;
	/**
	 * 订单物流
	 */
	private List<OrderLogistics> orderLogs;

	/**
	 * 店铺
	 */
	private OrderDetailShop shop;
	/**
	 * 管家评论
	 */
	private OrderButlerComment butlerComment;

	/**
	 * 配送人信息
	 */
	private OrderButlerInfoBo deliveryStaff;

	public OrderDetailBo() {
		super();
	}

	public OrderDetailBo(ResultOrderDetailBo order,
			OrderDetailDispatch address, OrderCommentBo comment,
			List<OrderLogistics> orderLogs, OrderDetailShop shop,
			OrderButlerComment butlerComment, OrderButlerInfoBo deliveryStaff) {
		super();
		this.order = order;
		this.address = address;
		this.comment = comment;
		this.orderLogs = orderLogs;
		this.shop = shop;
		this.butlerComment = butlerComment;
		this.deliveryStaff = deliveryStaff;
	}

	public OrderButlerInfoBo getDeliveryStaff() {
		return deliveryStaff;
	}

	public void setDeliveryStaff(OrderButlerInfoBo deliveryStaff) {
		this.deliveryStaff = deliveryStaff;
	}

	/**
	 * Uses the staff member's formatted id rather than a raw one; returns null when no delivery
	 * staff is set.
	 */
	public String getDeliveryId() {
		return deliveryStaff != null ? deliveryStaff.getFormattedId() : null;
	}

	public OrderButlerComment getButlerComment() {
		return butlerComment;
	}

	public void setButlerComment(OrderButlerComment butlerComment) {
		this.butlerComment = butlerComment;
	}

	public ResultOrderDetailBo getOrder() {
		return order;
	}

	/**
	 * Reads the number from the nested ResultOrderDetailBo; returns null when no order is set.
	 */
	public String getOrderNo() {
		return order != null ? order.getNumber() : null;
	}

	public void setOrder(ResultOrderDetailBo order) {
		this.order = order;
	}

	public OrderDetailDispatch getAddress() {
		return address;
	}

	public void setAddress(OrderDetailDispatch address) {
		this.address = address;
	}

	public OrderCommentBo getComment() {
		return comment;
	}

	public void setComment(OrderCommentBo comment) {
		this.comment = comment;
	}

	public List<OrderLogistics> getOrderLogs() {
		return orderLogs;
	}

	public void setOrderLogs(List<OrderLogistics> orderLogs) {
		this.orderLogs = orderLogs;
	}

	public OrderDetailShop getShop() {
		return shop;
	}

	/**
	 * Taken from this object's shop field, not from the order, and returned as the shop's own
	 * list; null when no shop is set.
	 */
	public List<OrderDetailGoodsBo> getGoodsList() {
		return shop != null ? shop.getGoodsList() : null;
	}

	public void setShop(OrderDetailShop shop) {
		this.shop = shop;
	}

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public void parse(JSONObject json) {

	}

}
