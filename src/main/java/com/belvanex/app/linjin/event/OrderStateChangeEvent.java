/*
 * Carries an order number together with the state it moved from and the state it moved to, as int
 * codes.
 */
package com.belvanex.app.linjin.event;

public class OrderStateChangeEvent {

	public OrderStateChangeEvent(int originState, int currentState, String orderNo) {
		super();
		this.originState = originState;
		this.currentState = currentState;
		this.orderNo = orderNo;
	}

	public int originState;
	public int currentState;
	public String orderNo;
	
}
