/*
 * Wraps a single GroupBo in the public field cellBo, set once by the constructor.
 */
package com.belvanex.app.linjin.event;

import com.belvanex.app.linjin.bo.group.GroupBo;

public class CellChangeEvent {

	public CellChangeEvent(GroupBo cellBo) {
		this.cellBo = cellBo;
	}

	public GroupBo cellBo;
	
}
