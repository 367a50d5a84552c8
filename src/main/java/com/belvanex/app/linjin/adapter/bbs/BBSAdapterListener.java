/*
 * Callback handed through BBSTopicAdapter to each normal topic row, receiving that row's topic.
 */
package com.belvanex.app.linjin.adapter.bbs;

import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;

public interface BBSAdapterListener {
	public void onCollect(BBSTopicBo bo);
}
