/*
 * Carries one int code, stored unchanged by the constructor in a public field.
 */
package com.belvanex.app.linjin.event;

public class LoginLoseEvent {

	public LoginLoseEvent(int code) {
		this.code = code;
	}

	public int code;
	
}
