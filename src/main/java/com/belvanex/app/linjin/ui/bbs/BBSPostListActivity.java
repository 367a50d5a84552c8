/*
 * Shows the replies of one forum topic, with a hosted BBSPostListFragment as the list and a bottom
 * bar for liking the topic or opening a reply box. The fragment's first page reaches this activity
 * through changeCurrentPostListBo. That page sets postListBo and the liked post id, and until it
 * arrives the like and reply buttons do nothing. The reply box replaces the bottom bar while it is
 * shown. currentPostBo records whether the text answers the topic itself (null) or a specific
 * post. Topic replies go to a separate posting screen. Post replies are sent here and then
 * broadcast as a BBSSendCommentEvent on the default EventBus.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.event.BBSSendCommentEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarFragmentActivity;
import com.belvanex.app.linjin.ui.bbs.listener.BBSListIFace;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.view.bbs.BBSReplyLayout;
import com.belvanex.app.linjin.ui.view.bbs.BBSReplyLayout.BBSReplyLayoutListener;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子回复列表
 */
@BindLayout(layout = R.layout.activity_bbspostlist)
public class BBSPostListActivity extends BaseSimpleTopbarFragmentActivity
		implements BBSListIFace, ReplyListener, BBSReplyLayoutListener {

	/** 点赞 */
	private static final int WHAT_PRAISE = 2;
	/** 回复评论 */
	private static final int WHAT_REPLY_COMMENT = 3;

	/**
	 * Request code for the photo picker, matched in onActivityResult to read the chosen images.
	 */
	private static final int REQUEST_CODE = 11;

	@BindView(click = true, id = R.id.praise_layout, clickEvent = "dealPraise")
	private LinearLayout praiseLayout;

	@BindView(click = true, id = R.id.reply_layout, clickEvent = "dealShowReplayLayout")
	private LinearLayout replyLayout;

	@BindView(id = R.id.praise_img)
	private ImageView praiseImg;

	@BindView(id = R.id.praise_num_text)
	private TextView praiseNumText;

	@BindView(id = R.id.praise_text)
	private TextView praiseText;

	@BindView(id = R.id.reply_num_text)
	private TextView replyNumText;

	@BindView(id = R.id.replycomment_layout_new)
	private BBSReplyLayout bbsReplyLayout;

	@BindView(id = R.id.operate_layout)
	private LinearLayout operateLayout;

	/** 当前类型 */
	private int type;

	private BBSTopicBo topicBo;

	private BBSPostListFragment fragment;

	private BBSPostListBo postListBo;

	@Override
	protected String getTitleName() {
		return getString(R.string.title_postlist);
	}

	@Override
	protected void initParams() {
		super.initParams();

		// Defaults to 1; only type 1 checks that a topic and a cell are present.
		type = getIntent().getIntExtra("param_type", 1);
		if (type == 1) {
			topicBo = (BBSTopicBo) getIntent().getSerializableExtra(
					"param_topic");
			if (topicBo == null) {
				MessageUtils.showToast(this, R.string.http_error_param_error);
				// A missing topic or cell shows an error toast and finishes the activity.
				finish();
			}
			if (cellBo == null) {
				MessageUtils.showToast(this, R.string.error_cell_none);
				finish();
			}
		}
	}

	@Override
	protected void initView() {
		operateLayout.setVisibility(View.VISIBLE);
		bbsReplyLayout.setVisibility(View.GONE);

		bbsReplyLayout.setListener(this);

		// The fragment must be looked up before changeReplyStatus, which passes the reply count to
		// it.
		fragment = (BBSPostListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.reply_list);

		changePraiseStatus();
		changeReplyStatus();
	}

	@Override
	protected void initData() {

	}

	@Override
	public int getListType() {
		return 1;
	}

	@Override
	public long getCurrentCellId() {
		// cellBo is cast to GroupBo to read its id; when there is no cell, 0 is returned.
		return cellBo != null ? ((GroupBo) cellBo).id : 0L;
	}

	@Override
	public BBSTopicBo getTopicBo() {
		return topicBo;
	}

	@Override
	public long getForumId() {
		return 1;
	}

	/** 顶 */
	protected void dealPraise(View v) {
		// Ignored until the first page has set postListBo, because the request needs its like
		// state and topicBo.postId.
		if (postListBo != null) {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					WHAT_PRAISE));
		}
	}

	protected void dealReply(View v) {
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		if (data.what == WHAT_PRAISE) {
			// Sends 0 to remove a like when the topic is already liked and 1 to add one, using the
			// first post's id stored by changeCurrentPostListBo.
			return BBSBus.bbsDoLike(this, topicBo.postId,
					postListBo.isLike ? 0 : 1);
		} else if (data.what == WHAT_REPLY_COMMENT) {
			return BBSBus.bbsReply(this, (BBSUploadPostBo) data.obj);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object result) {
		if (data.what == WHAT_PRAISE) {
			if (postListBo == null) {
				return;
			}
			ClientHttpResult result1 = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(result1)) {
				// The local state is flipped only on success. For example, a liked topic with 5
				// likes becomes unliked with 4.
				postListBo.isLike = !postListBo.isLike;
				postListBo.likeCount += (postListBo.isLike ? 1 : -1);
				changePraiseStatus();
				MessageUtils
						.showToast(
								this,
								postListBo.isLike ? R.string.msg_praise_yes_success
										: R.string.msg_praise_no_success);
			} else {
				MessageUtils
						.showToast(this,
								postListBo.isLike ? R.string.msg_praise_yes_fail
										: R.string.msg_praise_no_fail);
			}
		} else if (data.what == WHAT_REPLY_COMMENT) {
			ClientHttpResult result1 = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(result1)) {
				MessageUtils.showToast(this, R.string.msg_reply_success);

				BBSUploadPostBo post = (BBSUploadPostBo) data.obj;
				// The new comment is built from the server's returned id, the sent text, the
				// current time and the user's name and avatar. It is posted together with the post
				// being answered so that listeners can insert it.
				EventBus.getDefault().post(
						new BBSSendCommentEvent(new BBSCommentBo((Long) result1
								.getBo(), post.text, System.currentTimeMillis(),
								userBo.getNickname(), userBo.getAvatar(),
								false, null,
								LinjinHelper.getCellInfo(this, cellBo)),
								currentPostBo));
				hideReplyLayout();
			} else {
				MessageUtils.showToast(this, R.string.msg_reply_fail);
			}
		}
		// Every result, including the praise and reply ones, is also passed to the base class.
		super.onGetAsyncLoadDataCompleted(data, result);
	}

	@Override
	public void hideReplyLayout() {
		operateLayout.setVisibility(View.VISIBLE);
		bbsReplyLayout.setVisibility(View.GONE);
		bbsReplyLayout.hideSoftInput();
	}

	protected void dealShowReplayLayout(View v) {
		if (postListBo != null) {
			// The bottom-bar reply button always targets the topic itself, so any post chosen
			// earlier is cleared.
			currentPostBo = null;
			dealShowReplayLayout();
		}
	}

	private void dealShowReplayLayout() {
		bbsReplyLayout.setVisibility(View.VISIBLE);
		// The box is reset with the current target, which is null for the topic or the tapped
		// post.
		bbsReplyLayout.resetView(currentPostBo);
		bbsReplyLayout.showSoftInput();
		operateLayout.setVisibility(View.GONE);
	}

	private BBSPostBo currentPostBo;

	@Override
	public void onReply(int pos, BBSPostBo data) {
		// Called from list rows: it records which post the reply answers before the box opens.
		this.currentPostBo = data;
		dealShowReplayLayout();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// The picker returns the chosen image paths under "param_photo", and these replace
				// the reply box's images.
				ArrayList<String> selectImgs = (ArrayList<String>) data
						.getSerializableExtra("param_photo");

				bbsReplyLayout.changeImgs(selectImgs);
			}
		}
	}

	@Override
	public void toCommentPickPhotoView(ArrayList<String> selectPhotos) {
		ActivityBuilder.toCommentPickPhotoView(this, REQUEST_CODE, selectPhotos);
	}

	@Override
	public void dealPost(String content, ArrayList<String> imgs) {
		List<BBSCommentImageDBBo> images = new ArrayList<BBSCommentImageDBBo>();
		if (imgs != null) {
			for (String img : imgs) {
				// Blank paths are skipped, so a list of empty strings yields no images.
				if (StringUtils.isNotBlank(img)) {
					images.add(new BBSCommentImageDBBo(img));
				}
			}
		}
		// 状态
		BBSUploadPostBo post = new BBSUploadPostBo(topicBo.forumId,
				CommentStateEnum.WAITING, topicBo.cellId, 0,
				null, ((LinjinUserBo) userBo).id,
				LinjinHelper.getCellInfo(this, cellBo), topicBo.id,
				content, currentPostBo != null ? currentPostBo.id : 0,
				0, images, currentPostBo != null ? currentPostBo.topic
						: false);
		// A topic reply is handed to the posting screen and the box is closed at once; a reply to
		// a post is sent here as a WHAT_REPLY_COMMENT task.
		if (currentPostBo == null) {
			ActivityBuilder.postComment(this, post);
			hideReplyLayout();
		} else {
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					WHAT_REPLY_COMMENT, post));
		}
	}

	@Override
	public void toCommentListView(BBSPostBo bo) {
		// The full comment list opens only when a post has more than 2 comments.
		if (bo.commentsCount > 2) {
			ActivityBuilder.toCommentListView(this, bo, false);
		}
	}

	@Override
	public void changeCurrentPostListBo(BBSPostListBo bo) {
		this.postListBo = bo;
		if (bo != null && ArrayUtils.isNotEmpty(bo.posts)) {
			// The first post's id becomes the id that dealPraise likes.
			this.topicBo.postId = bo.posts.get(0).id;
		}

		changePraiseStatus();
		changeReplyStatus();
	}

	private void changePraiseStatus() {
		praiseImg
				.setImageResource(postListBo != null && postListBo.isLike ? R.drawable.icon_reply_praise_yes
						: R.drawable.icon_reply_praise_no);
		// 顶文字
		praiseText
				.setText(postListBo != null && postListBo.isLike ? R.string.bbs_praise_yes
						: R.string.bbs_praise_no);
		// 顶数目
		int count = postListBo == null ? 0 : postListBo.likeCount;
		praiseNumText.setText(getString(R.string.num_hint_info,
				LinjinHelper.getHintNum99(count)));
		// The number is hidden when there are no likes.
		praiseNumText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
	}

	private void changeReplyStatus() {
		// One is subtracted for the first entry. For example, a totalCount of 8 shows 7 replies;
		// with no list loaded, 0 is shown.
		int replyCount = postListBo == null ? 0 : (int) (postListBo.totalCount - 1);
		fragment.setReplyCount(replyCount);
	}

	/**
	 * 有新回复发表
	 */
	public void newPostEvent() {
		if (postListBo != null) {
			// Adds one locally so that the shown count grows without reloading the list.
			postListBo.totalCount++;
			changeReplyStatus();
		}
	}
}
