/*
 * Carries an order type code; the class defines 20 and 21, though any int is accepted.
 */
package com.belvanex.app.linjin.event;

public class OrderCreateEvent {

	public static final int TYPE_LIMIT_SALE = 20;
	public static final int TYPE_NORMAL_ORDER = 21;
	
	public OrderCreateEvent(int type) {
		super();
		this.type = type;
	}

	public int type;
	
}
