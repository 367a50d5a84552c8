/*
 * Carries a user avatar string, stored unchanged by the constructor in the public field avatar.
 */
package com.belvanex.app.linjin.event;

public class UserAvatarChangeEvent {

	public UserAvatarChangeEvent(String userAvatar) {
		super();
		this.avatar = userAvatar;
	}

	public String avatar;
	
}
