/*
 * Pairs one comment business object with the post it belongs to, storing both references exactly
 * as the constructor receives them.
 */
package com.belvanex.app.linjin.event;

import com.belvanex.app.linjin.bo.bbs.BBSCommentBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;

/**
 * Carries a post business object together with the numeric id of its topic, both set once by the
 * constructor.
 */
public class BBSSendCommentEvent {

	public BBSPostBo postBo;
	public BBSCommentBo commentBo;
	public BBSSendCommentEvent(BBSCommentBo commentBo, BBSPostBo postBo) {
		super();
		this.commentBo = commentBo;
		this.postBo = postBo;
	}
}
