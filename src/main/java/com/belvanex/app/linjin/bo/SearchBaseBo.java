package com.belvanex.app.linjin.bo;

import com.vellelor.app.cookbook.bo.Entity;

/**
 * Base for search result entries that are shown by a title.
 */
public abstract class SearchBaseBo extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Text that a result list shows for this entry.
	 */
	public abstract String getTitleStr();
}
