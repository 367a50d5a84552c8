/*
 * Wraps a single LinjinUserBo in the public field userBo, set once by the constructor.
 */
package com.belvanex.app.linjin.event;

import com.belvanex.app.linjin.bo.LinjinUserBo;

public class UserChangeEvent {

	public UserChangeEvent(LinjinUserBo userBo) {
		this.userBo = userBo;
	}

	public LinjinUserBo userBo;
	
}
