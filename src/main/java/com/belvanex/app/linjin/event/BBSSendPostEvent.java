package com.belvanex.app.linjin.event;

import com.belvanex.app.linjin.bo.bbs.BBSPostBo;

/**
 * Carries a newly sent post and the id of the topic it was posted under.
 */
public class BBSSendPostEvent {

	public BBSPostBo postBo;
	public long topicId;
	public BBSSendPostEvent(long topicId,BBSPostBo bbsPostBo) {
		super();
		this.topicId = topicId;
		postBo = bbsPostBo;
	}
}
