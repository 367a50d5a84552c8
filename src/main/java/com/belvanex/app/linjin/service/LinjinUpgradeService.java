/*
 * Subclasses AppUpgradeService without adding or overriding anything, inheriting all of its
 * behavior.
 */
package com.belvanex.app.linjin.service;

import com.vellelor.app.cookbook.upgrade.AppUpgradeService;

public class LinjinUpgradeService extends AppUpgradeService {
}
