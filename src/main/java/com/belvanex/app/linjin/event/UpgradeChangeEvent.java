/*
 * Wraps one AppUpgradeBo from the cookbook upgrade package, stored as given in updateBo.
 */
package com.belvanex.app.linjin.event;

import com.vellelor.app.cookbook.upgrade.AppUpgradeBo;

public class UpgradeChangeEvent {

	public UpgradeChangeEvent(AppUpgradeBo updateBo) {
		this.updateBo = updateBo;
	}

	public AppUpgradeBo updateBo;
	
}
