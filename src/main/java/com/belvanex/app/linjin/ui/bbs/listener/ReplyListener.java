/*
 * Callbacks for replying to a post at a list position, hiding the reply layout and opening a
 * post's comments.
 */
package com.belvanex.app.linjin.ui.bbs.listener;

import com.belvanex.app.linjin.bo.bbs.BBSPostBo;

public interface ReplyListener {

	void onReply(int position, BBSPostBo postBo);

	void hideReplyLayout();

	void toCommentListView(BBSPostBo keyData);

}
