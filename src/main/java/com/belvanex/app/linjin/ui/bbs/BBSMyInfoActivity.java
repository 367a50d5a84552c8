/*
 * Two-tab screen of the user's own BBS activity, holding BBSTopicListFragment and
 * BBSMyReplyFragment, with one shared reply box. It gives the fragments fixed list settings
 * through BBSListIFace. A row's reply action calls onReply, which stores the post in currentPostBo
 * and opens the box. dealPost builds a reply upload from that post and sends it on the async task,
 * and the completion callback shows a toast and hides the box on success. Photos for the reply
 * come back through onActivityResult under REQUEST_CODE, and any page scroll hides the box.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.content.Intent;
import android.view.View;

import com.vellelor.app.cookbook.activity.VelleLorBaseFragment;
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
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSQuoteBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.ui.bbs.listener.BBSListIFace;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.setting.ViewPagerActivity;
import com.belvanex.app.linjin.ui.view.bbs.BBSReplyLayout;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_viewpager)
public class BBSMyInfoActivity extends ViewPagerActivity implements
		BBSListIFace, ReplyListener, BBSReplyLayout.BBSReplyLayoutListener {

	/**
	 * Read from the "param_type" extra; when true the screen opens on the second tab, the replies
	 * list.
	 */
	private boolean showRight = false;
	/**
	 * Request code for the photo picker; onActivityResult acts on this code only.
	 */
	private static final int REQUEST_CODE = 11;

	@BindView(id = R.id.replycomment_layout_new)
	private BBSReplyLayout bbsReplyLayout;

	/**
	 * Post being replied to, set by onReply; dealPost returns early while it or its quote is null.
	 */
	private BBSPostBo currentPostBo;

	@Override
	protected void initParams() {
		super.initParams();
		showRight = getIntent().getBooleanExtra("param_type",
				false);
	}

	@Override
	protected void initData() {
		if (showRight) {
			// Index 1 is BBSMyReplyFragment, the second fragment added in creatFragmentList.
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		bbsReplyLayout.setListener(this);
	}

	@Override
	protected void creatFragmentList() {
		// The order fixes the tab indexes: 0 for topics and 1 for replies, which initData and
		// onNewIntent rely on.
		fragmentList.add(new BBSTopicListFragment());
		fragmentList.add(new BBSMyReplyFragment());
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_mybbs);
	}

	@Override
	protected int getTabHeight() {
		return getResources().getDimensionPixelOffset(R.dimen.my_post_tab_height);
	}

	@Override
	protected int getTabLeftBk() {
		return R.drawable.rbtn_my_topic;
	}

	@Override
	protected int getTabRightBk() {
		return R.drawable.rbtn_my_reply;
	}

	@Override
	public int getListType() {
		return 3;
	}

	@Override
	public long getCurrentCellId() {
		// Returns 0 when there is no cell; otherwise cellBo is cast to GroupBo for its id.
		return cellBo == null ? 0 : ((GroupBo) cellBo).id;
	}

	@Override
	public long getForumId() {
		return 1L;
	}

	@Override
	public void changeCurrentPostListBo(BBSPostListBo bo) {
	}

	@Override
	public BBSTopicBo getTopicBo() {
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent with "param_type" true switches to the replies tab and reloads its first
		// page; any other new intent changes nothing.
		boolean fromNotity = intent.getBooleanExtra("param_type",
				false);
		if (fromNotity) {
			if (ArrayUtils.isNotEmpty(fragmentList)) {
				viewPager.setCurrentItem(1);
				for (VelleLorBaseFragment f : fragmentList) {
					if (f instanceof BBSMyReplyFragment) {
						((BBSMyReplyFragment) f).loadData(1, true);
					}
				}
			}
		}
	}

	@Override
	public void toCommentPickPhotoView(ArrayList<String> currentSelect) {
		// The current selection is passed so the picker starts with it; the chosen list returns in
		// onActivityResult.
		ActivityBuilder.toCommentPickPhotoView(this, REQUEST_CODE,
				currentSelect);
	}

	@Override
	public void dealPost(String content, ArrayList<String> photos) {
		if (currentPostBo == null || currentPostBo.quote == null) {
			return;
		}
		// Each non-blank photo path becomes an image row, blank ones are skipped, and null photos
		// give an empty list.
		List<BBSCommentImageDBBo> goodsList = new ArrayList<BBSCommentImageDBBo>();
		if (photos != null) {
			for (String item : photos) {
				if (StringUtils.isNotBlank(item)) {
					goodsList.add(new BBSCommentImageDBBo(item));
				}
			}
		}
		// Forum, cell, quoted topic id, quoted item id and topic flag come from currentPostBo; the
		// cell text comes from LinjinHelper.getCellInfo.
		BBSUploadPostBo postBo = new BBSUploadPostBo(
				currentPostBo.forumId, CommentStateEnum.WAITING,
				currentPostBo.cellId, 0, null, ((LinjinUserBo) userBo).id, LinjinHelper.getCellInfo(this, cellBo),
				currentPostBo.quote.topicId, content,
				currentPostBo != null ? ((BBSQuoteBo) currentPostBo.quote).id : 0, 0,
				goodsList, currentPostBo != null ? currentPostBo.topic : false);

		// When the quoted item is not a topic, the reply targets comment currentPostBo.id under
		// the quoted post's id; when it is a topic, it targets currentPostBo.id as the post with
		// comment id 0.
		if (!currentPostBo.quote.topic) {
			postBo.replyCommentId = currentPostBo.id;
			postBo.replyPostId = ((BBSQuoteBo) currentPostBo.quote).id;
		} else {
			postBo.replyPostId = currentPostBo.id;
			postBo.replyCommentId = 0;
		}
		if (currentPostBo == null) {
			ActivityBuilder.postComment(this, postBo);
			hideReplyLayout();
		} else {
			// postBo becomes LoadData.obj, which onGetAsyncLoadData casts back to BBSUploadPostBo.
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					WHAT_REPLY_COMMENT, postBo));
		}

	}

	@Override
	public void hideReplyLayout() {
		bbsReplyLayout.setVisibility(View.GONE);
		bbsReplyLayout.hideSoftInput();
	}

	@Override
	public void onReply(int postIndex, BBSPostBo bo) {
		// The post is stored first so that dealPost later builds the reply from the same post the
		// box was reset with.
		currentPostBo = bo;
		bbsReplyLayout.setVisibility(View.VISIBLE);
		bbsReplyLayout.resetView(currentPostBo);
		bbsReplyLayout.showSoftInput();
		boolean isTopic = currentPostBo.quote.topic;
	}

	@Override
	public void toCommentListView(BBSPostBo postBo) {
	}

	/**
	 * 接收回复评论
	 */
	private static final int WHAT_REPLY_COMMENT = 3;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// Runs on every scroll callback, so the box never stays open while the user moves between
		// tabs.
		hideReplyLayout();
	}

	// 当进入拍照选择图片后返回处理结果
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				ArrayList<String> selectImgs = (ArrayList<String>) data
						.getSerializableExtra("param_photo");
				// Replaces the box's images with the "param_photo" list returned by the picker;
				// any result other than RESULT_OK leaves the box unchanged.
				bbsReplyLayout.changeImgs(selectImgs);
				break;
			}
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		Object result = null;
		if (loadData.what == WHAT_REPLY_COMMENT) {
			result = BBSBus.bbsReply(BBSMyInfoActivity.this,
					(BBSUploadPostBo) loadData.obj);
		} else {
			result = super.onGetAsyncLoadData(loadAsyncTask, loadData);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object result) {
		// Only reply results are handled here; on failure the box stays visible, and every result
		// reaches the base class afterwards.
		if (loadData.what == WHAT_REPLY_COMMENT) {
			ClientHttpResult httpResult = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(httpResult)) {
				MessageUtils.showToast(BBSMyInfoActivity.this,
						R.string.msg_reply_success);
				hideReplyLayout();
			} else {
				MessageUtils.showToast(BBSMyInfoActivity.this,
						R.string.msg_reply_fail);
			}
		}
		super.onGetAsyncLoadDataCompleted(loadData, result);
	}

}
