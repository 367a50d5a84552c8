/*
 * Shows one BBS post followed by its paged comments and lets the user reply to that post. Loading
 * and replying both run through LinjinLoadDataAsyncTask: onGetAsyncLoadData does the network call
 * for a LoadData what code, and onGetAsyncLoadDataCompleted applies the result to the list or
 * shows a toast. The shared state is postBo, taken from the intent. Page 1 may replace it with
 * fresh server detail and always inserts it as the first row. Every comment request and reply
 * reads its ids, and a sent-comment event raises its comment count and extends its comment list.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.bbs.BBSCommentAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.bbs.BBSBaseBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bo.message.PersonalBBSBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.event.BBSSendCommentEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.view.bbs.BBSReplyLayout;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_bbscommentlist)
public class BBSCommentListActivity extends
		BaseSimpleTopbarActivity<LinjinUserBo> implements
		PullToRefreshIFace.PullToRefreshListViewListener, ReplyListener,
		BBSReplyLayout.BBSReplyLayoutListener {

	/**
	 * Holds BBSBaseBo rows: on a page-1 load the post itself is row 0 and comments follow; it is
	 * also given this activity as its ReplyListener.
	 */
	private BBSCommentAdapter adapter;

	// --------------------下拉功能-----------------------------
	@BindView(id = R.id.list_view)
	private LinjinListView listView;
	// --------------------------------------------

	private static final int WHAT_LOAD_COMMENT = 1;
	/**
	 * Post whose comments are listed, read from the "param_post" extra; a page-1 load can replace
	 * it with the server's current detail when refreshPost is true.
	 */
	private BBSPostBo postBo;

	/**
	 * Read from the "param_type" extra; when true, every page-1 load (first open and each
	 * pull-to-refresh) fetches the post detail before the comments.
	 */
	private boolean refreshPost = false;

	@BindView(id = R.id.replycomment_layout_new)
	private BBSReplyLayout bbsReplyLayout;

	/**
	 * 回复评论
	 */
	private static final int WHAT_REPLY_COMMENT = 3;

	@Override
	protected String getTitleName() {
		return getString(R.string.title_commentlist);
	}

	@Override
	protected void initParams() {
		super.initParams();
		postBo = (BBSPostBo) getIntent().getSerializableExtra(
				"param_post");
		refreshPost = getIntent().getBooleanExtra("param_type",
				false);
		// Without a post there are no cell, topic or post ids to request comments with, so the
		// screen closes.
		if (postBo == null) {
			finish();
		}
	}

	@Override
	protected void initView() {
		// Starts with a null list that onLoadPageComplete fills; passing this as the third
		// argument routes a row's reply action to onReply.
		adapter = new BBSCommentAdapter(this, null, this);
		listView.setAdapter(adapter);
		listView.setListener(this);
		listView.getListView()
				.setDivider(
						new ColorDrawable(
								getResources()
										.getColor(R.color.listview_divider)));
		listView.getListView()
				.setDividerHeight(
						getResources().getDimensionPixelOffset(
								R.dimen.divier_line_height));

		bbsReplyLayout.setListener(this);
		// The reply box starts hidden and is only shown through onReply.
		hideReplyLayout();
	}

	@Override
	protected void initData() {
		loadData(1, true);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isAuto) {
		loadData(1, isAuto);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Requests one page past the last loaded one, e.g. after page 2 has loaded this asks for
		// page 3.
		loadData(pageEntity.getPageIndex() + 1, true);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	private void loadData(int pageIndex, boolean isAuto) {
		// The page index travels as LoadData.obj and is read back as an Integer in both callbacks.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_LOAD_COMMENT, pageIndex), isAuto, true);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		Object result = null;
		if (loadData.what == WHAT_LOAD_COMMENT) {
			// Only page 1 refreshes the post. If the detail request fails, the old postBo is kept
			// and comments still load; a successful reply with no body returns null, so the
			// comment request is skipped and completion receives null.
			if (refreshPost && ((Integer) loadData.obj).intValue() == 1) {
				ClientHttpResult httpResult = BBSBus.bbsPostDetail(this, 0,
						postBo.id);
				if (ClientHttpResult.isSuccess(httpResult)) {
					PersonalBBSBo bbs = (PersonalBBSBo) httpResult.getBo();
					if (bbs == null) {
						return null;
					}
					postBo = bbs.post;
				}
			}
			// Uses the ids of the current postBo, which on page 1 may already be the refreshed
			// one.
			result = BBSBus.bbsCommentList(this, postBo.cellId, postBo.topicId,
					postBo.id, (Integer) loadData.obj);
		} else if (loadData.what == WHAT_REPLY_COMMENT) {
			result = BBSBus.bbsReply(BBSCommentListActivity.this,
					(BBSUploadPostBo) loadData.obj);
		} else {
			result = super.onGetAsyncLoadData(loadAsyncTask, loadData);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object result) {
		if (loadData.what == WHAT_LOAD_COMMENT) {
			ClientHttpResult httpResult = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(httpResult)) {
				// Only page 1 puts the post at index 0, so it heads the list and later pages
				// append comments only. A null list is first replaced with an empty one so the
				// post still shows when there are no comments.
				if (((Integer) loadData.obj).intValue() == 1) {
					JsonCreator.PageList<BBSBaseBo> bo = (JsonCreator.PageList<BBSBaseBo>) httpResult
							.getBo();
					if (bo.getList() == null) {
						bo.setList(new ArrayList<BBSBaseBo>());
					}
					bo.getList().add(0, postBo);
				}
			}
			// Called whether or not the request succeeded so the list can finish its page state;
			// the string is the text shown when the list is empty.
			listView.onLoadPageComplete(httpResult, adapter,
					(Integer) loadData.obj, "- 还没有评论 -");
		} else if (loadData.what == WHAT_REPLY_COMMENT) {
			ClientHttpResult httpResult = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(httpResult)) {
				MessageUtils.showToast(BBSCommentListActivity.this,
						R.string.msg_reply_success);
				// The reply text comes from the request object because the response body only
				// carries the new comment's id, read as a Long.
				BBSUploadPostBo uploadBo = (BBSUploadPostBo) loadData.obj;
				// Builds a local comment from the new id, the sent text, the current time and the
				// user's nickname, avatar and address, paired with the post, for onEventMainThread
				// handlers to append.
				EventBus.getDefault().post(
						new BBSSendCommentEvent(new BBSCommentBo((Long) httpResult.getBo(), uploadBo.text,
								System.currentTimeMillis(), userBo.getNickname(), userBo.getAvatar(),false, null, userBo.getAddress()), postBo));
				hideReplyLayout();
			} else {
				MessageUtils.showToast(BBSCommentListActivity.this,
						R.string.msg_reply_fail);
			}
		}
		// The base class gets every result after the branches above.
		super.onGetAsyncLoadDataCompleted(loadData, result);
	}

	@Override
	public void hideReplyLayout() {
		bbsReplyLayout.setVisibility(View.GONE);
		bbsReplyLayout.hideSoftInput();
	}

	@Override
	public void onReply(int postIndex, BBSPostBo bo) {
		// Always replies to the whole post shown on this screen, whatever postIndex or bo the row
		// passes.
		dealShowReplayLayout();
	}

	private void dealShowReplayLayout() {
		bbsReplyLayout.setVisibility(View.VISIBLE);
		bbsReplyLayout.resetView(postBo);
		bbsReplyLayout.showSoftInput();
	}

	@Override
	public void toCommentListView(BBSPostBo postBo) {
	}

	@Override
	public void toCommentPickPhotoView(ArrayList<String> photos) {
	}

	@Override
	public void dealPost(String text, ArrayList<String> photos) {
		// Builds a WAITING reply from postBo's cell, topic and post ids and the user's id; the
		// address is the cell's, or an empty string when cellBo is null. The object becomes
		// LoadData.obj and is read back in both callbacks.
		BBSUploadPostBo uploadBo = new BBSUploadPostBo(0,
				CommentStateEnum.WAITING, postBo.cellId, 0, null, userBo.id,
				cellBo == null ? "" : cellBo.address, postBo.topicId, text,
				postBo.id, 0, null, false);
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_REPLY_COMMENT, uploadBo));
	}
	
    /**
     * Ignores the event only when both its comment and its post are null; otherwise it updates
     * postBo and appends the comment to the end of the currently loaded rows, then redraws the
     * list.
     */
    public void onEventMainThread(BBSSendCommentEvent event) {
    	if (event.commentBo == null && event.postBo == null) {
    		return;
    	}
    	
    	// postBo is the same object inserted as row 0 on page 1, so the header row shows the new
    	// count after the redraw.
    	postBo.commentsCount++;
    	if (postBo.comments == null) {
    		postBo.comments = new ArrayList<BBSCommentBo>();
    	}
    	postBo.comments.add(event.commentBo);
    	
    	List<BBSBaseBo> items = adapter.getList();
    	items.add(event.commentBo);
    	adapter.notifyDataSetChanged();
    	
    }

}
