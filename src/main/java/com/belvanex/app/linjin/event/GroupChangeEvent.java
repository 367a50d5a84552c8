/*
 * Wraps a single GroupBo in the public field groupBo, set once by the constructor.
 */
package com.belvanex.app.linjin.event;

import com.belvanex.app.linjin.bo.group.GroupBo;

public class GroupChangeEvent {

	public GroupChangeEvent(GroupBo groupBo) {
		this.groupBo = groupBo;
	}

	public GroupBo groupBo;
	
}
