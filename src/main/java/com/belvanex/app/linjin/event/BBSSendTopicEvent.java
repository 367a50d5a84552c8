package com.belvanex.app.linjin.event;

import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;

/**
 * Carries a topic business object and an int type code; the class defines codes 1, 2 and 3 as
 * TYPE_NEW, TYPE_CHANGE and TYPE_POST.
 */
public class BBSSendTopicEvent {
	
	public static final int TYPE_NEW = 1;
	public static final int TYPE_CHANGE = 2;
	public static final int TYPE_POST = 3;

	public BBSTopicBo topicBo;
	public int type;
	
	/**
	 * The type is stored unchecked, so any int is accepted.
	 */
	public BBSSendTopicEvent(BBSTopicBo topicBo,int type) {
		super();
		this.topicBo = topicBo;
		this.type = type;
	}
	
}
