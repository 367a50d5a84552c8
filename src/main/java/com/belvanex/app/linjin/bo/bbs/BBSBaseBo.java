/*
 * Shared abstract parent of the BBS comment, post, topic and empty objects.
 */
package com.belvanex.app.linjin.bo.bbs;

import com.vellelor.app.cookbook.bo.Entity;

/**
 * 基类对象
 */
public abstract class BBSBaseBo extends Entity {
	private static final long serialVersionUID = 1L;
}
