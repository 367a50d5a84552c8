/*
 * Contract for a host that supplies a forum list's topic, forum id, cell id and list type (one of
 * the three TYPE_ constants) and receives the chosen post list.
 */
package com.belvanex.app.linjin.ui.bbs.listener;

import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;

public interface BBSListIFace {

	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_COLLECT = 2;
	public static final int TYPE_USER = 3;

	BBSTopicBo getTopicBo();

	void changeCurrentPostListBo(BBSPostListBo postListBo);

	long getForumId();

	long getCurrentCellId();

	int getListType();
}
