/*
 * Carries two int values, a type and a status, stored unchanged by the constructor.
 */
package com.belvanex.app.linjin.event;

public class MessageLoadEvent {

	public MessageLoadEvent(int type, int status) {
		super();
		this.type = type;
		this.status = status;
	}
	public int type;
	public int status;
}
