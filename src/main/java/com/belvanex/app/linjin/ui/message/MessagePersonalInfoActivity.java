/*
 * Shows the detail of one personal message, passed in the intent as a QuexpressListBo, and chooses
 * a layout by the category the server returns. A detail request under what value 99 runs first. On
 * success the view is filled, a MessageStatusChangeEvent is posted and the user's current cell is
 * switched; category 401 instead hands off to the express detail screen. For category 100 messages
 * with msgType 2, a paged comment list is shown below the message, loaded under WHAT_LOAD_COMMENT
 * and extended with new comments returned from the comment screen through onActivityResult.
 */
package com.belvanex.app.linjin.ui.message;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.VoteCommentAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.message.MessageCommentBo;
import com.belvanex.app.linjin.bo.message.PersonalInfoBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.event.MessageStatusChangeEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinEmptyView;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.ui.view.center.PersonalBBSLayout;
import com.belvanex.app.linjin.ui.view.center.PersonalFeedbackLayout;
import com.belvanex.app.linjin.ui.view.message.MessageLayout;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人管家的消息详情
 */
@BindLayout(layout = R.layout.activity_message_personal_info)
public class MessagePersonalInfoActivity extends BaseSimpleTopbarActivity
		implements VelleLorEmptyView.EmptyViewListener, LinjinConstants.IMsgCategory,
		PullToRefreshIFace.PullToRefreshListViewListener {
	@BindView(id = R.id.msg_scrollview)
	private ScrollView msgView;
	@BindView(id = R.id.info_layout)
	private LinearLayout infoLayout;

	private PersonalInfoBo infoBo;
	private QuexpressListBo itemBo;

	@BindView(id = R.id.linjin_emptyview)
	private LinjinEmptyView emptyView;

	// 评论相关
	@BindView(id = R.id.list_view)
	private SwipeRefreshListView linjinListView;
	private VoteCommentAdapter adapter;
	private View commentHeader; // ListView的头部View

	private View noCommentLayout; // 无评论时的提示

	private final static int WHAT_LOAD_COMMENT = 2;

	private final static int REQUESTCODE_COMMENT = 0X001;

	@Override
	protected void initParams() {
		super.initParams();
		// Without the entity the activity finishes; the later load methods read itemBo.id and
		// itemBo.category and assume it is set.
		itemBo = (QuexpressListBo) getIntent().getSerializableExtra(
				"param_entity");
		if (itemBo == null) {
			this.finish();
		}
	}

	@Override
	protected void initView() {
		// Both panes start hidden; loadData shows the loading state until the detail request
		// completes.
		msgView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		emptyView.setListener(this);
		initListView();
	}

	private void initListView() {
		linjinListView.setListener(this);
		adapter = new VoteCommentAdapter(MessagePersonalInfoActivity.this, null);
		linjinListView.setAdapter(adapter);

		// A transparent divider with a height of 0 removes visible separators between comments.
		linjinListView.getListView().setDivider(
				getResources().getDrawable(android.R.color.transparent));
		linjinListView.getListView().setDividerHeight(0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles only a result from the comment screen started in onTopbarImage01ClickEvent; the
		// new comment goes to index 0 so the list stays newest first, and the no-comment hint in
		// the header is hidden.
		if (resultCode == RESULT_OK && requestCode == REQUESTCODE_COMMENT) {
			if (data != null) {

				MessageCommentBo commentBo = (MessageCommentBo) data
						.getSerializableExtra("param_comment");

				List<MessageCommentBo> list = adapter.getList();
				if (list == null) {
					list = new ArrayList<MessageCommentBo>();
				}
				list.add(0, commentBo);
				adapter.notifyDataSetChanged();
				noCommentLayout.setVisibility(View.GONE);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initData() {
		loadData();
	}

	/**
	 * Shows the loading state before the request; retries from the empty view call dealLoadData
	 * directly, since the empty view already shows its own state.
	 */
	protected void loadData() {
		msgView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.changeEmptyType(VelleLorEmptyView.EMPTY_TYPE.LOADING);
		dealLoadData();
	}

	protected void dealLoadData() {
		LinjinLoadDataAsyncTask.execute(this, this);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		// The detail request is handled under what value 99; comment requests carry the page
		// number in obj.
		if (data.what == 99) {
			return MessageBus.queryPersonal(this, itemBo.id,
					itemBo.category);
		} else if (data.what == WHAT_LOAD_COMMENT) {
			return MessageBus.queryCommentList(this,
					(Integer) data.obj, itemBo.id);
		}
		// Unmatched what values fall through to the base activity.
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object obj) {
		if (data.what==99) {
			ClientHttpResult result = (ClientHttpResult) obj;
			if (ClientHttpResult.isSuccess(result)) {
				// Category 401 is not shown here: this screen finishes and the express detail
				// screen opens with the same id.
				infoBo = (PersonalInfoBo) result.getBo();
				if (infoBo.category == 401) {
					this.finish();
					ActivityBuilder.toExpressInfoActivity(this,
							new QuexpressListBo(itemBo.id,
									401));
				} else {
					fillView();
					msgView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					// Runs only after fillView, so the status event and the cell change follow a
					// successful display.
					loadMessageSuccess();
				}
			} else {
				// On failure the empty view reflects the result, and its refresh retries through
				// onEmptyViewRefreshData.
				msgView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.changeEmptyType(result);
			}

		} else if (data.what == 99
				&& (itemBo.category==401)) {
			return;
		} else if (data.what == WHAT_LOAD_COMMENT) {
			ClientHttpResult result = (ClientHttpResult) obj;
			// The list's own empty view is hidden because noCommentLayout inside the header
			// signals an empty comment list instead.
			linjinListView.onLoadPageCompleteWithoutNodata(result,
					adapter, (Integer) data.obj, null);
			linjinListView.getEmptyView().setVisibility(View.GONE);

			if (adapter.getList() == null || adapter.getList().size() < 1) {
				noCommentLayout.setVisibility(View.VISIBLE);
			} else {
				noCommentLayout.setVisibility(View.GONE);
			}

		}
	}
	
	/**
	 * The cell id comes from the client_type integer resource: 1 uses groupId, 2 uses companyId,
	 * and any other value leaves it at 0 before changeCurrentCell is called with the user's id.
	 */
	protected void loadMessageSuccess() {
		notifyMessageStatusChange(infoBo.id);
		// 更新用户当前小区
		int clientType = getResources().getInteger(R.integer.client_type);
		long cellId = 0;
		if (clientType==1) {
			cellId = infoBo.groupId;
		} else if(clientType==2) {
			cellId = infoBo.companyId;
		}
		LinjinHelper.changeCurrentCell(
				this, 
				cellId, 
				((LinjinUserBo)userBo).id);
	}

	/** 通知消息状态已改变 */
	private void notifyMessageStatusChange(long personalId) {
		// The event carries the message id and a status of 1 to event-bus subscribers.
		EventBus.getDefault().post(
				new MessageStatusChangeEvent(personalId,
						1));
	}

	@Override
	public void onEmptyViewRefreshData(VelleLorEmptyView EmptyView) {
		dealLoadData();
	}

	private void fillView() {

		if (infoBo == null) {
			return;
		}

		// Category 100 with msgType 2 shows the message as the header of the comment list; other
		// category 100 messages, categories 200 and 301 to 304, and all remaining categories are
		// added to infoLayout inside the scroll view.
		if (infoBo.category == 100) {
			MessageLayout msgLayout = new MessageLayout(this);
			msgLayout.fillView(infoBo.message, infoBo.catalog);
			if (itemBo.msgType == 2) {
				// The first top bar image becomes the comment button handled by
				// onTopbarImage01ClickEvent, with 0 passed for the second.
				topbarLayout.changeOperateImages(new int[] { R.drawable.icon_comment, 0 });
				linjinListView.setVisibility(View.VISIBLE);
				msgView.setVisibility(View.GONE);
				// The comment header is inflated and attached only on the first fill;
				// noCommentLayout exists only after this runs.
				if (commentHeader == null) {
					initCommentHeader();
					// 加入头部
					msgLayout.setOrientation(LinearLayout.VERTICAL);
					msgLayout.addView(commentHeader);
				}

				adapter.setHeader(msgLayout);
				// Comment paging starts at page 1 with the loading state shown.
				loadCommentData(1, true);
			} else {
				linjinListView.setVisibility(View.GONE);
				msgView.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				msgLayout.setLayoutParams(params);
				infoLayout.addView(msgLayout);
			}

		} else if (infoBo.category == 200) {
			PersonalFeedbackLayout feedbackLayout = new PersonalFeedbackLayout(
					this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			feedbackLayout.setLayoutParams(params);
			infoLayout.addView(feedbackLayout);
			feedbackLayout.fillView(infoBo);
		} else if (infoBo.category == 301
				|| infoBo.category == 302
				|| infoBo.category == 303
				|| infoBo.category == 304) {
			PersonalBBSLayout bbsLayout = new PersonalBBSLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bbsLayout.setLayoutParams(params);
			infoLayout.addView(bbsLayout);
			bbsLayout.fillView(infoBo);

		} else {
			MessageLayout msgLayout = new MessageLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			msgLayout.setLayoutParams(params);
			infoLayout.addView(msgLayout);
			msgLayout.fillView(infoBo.message, infoBo.catalog);
		}
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_message);
	}

	/** 创建评论头部View */
	private void initCommentHeader() {

		// Inflated without a parent so that it can be added to the message layout.
		commentHeader = LayoutInflater.from(this).inflate(
				R.layout.layout_vote_poll_comment_header, null);
		noCommentLayout = commentHeader.findViewById(R.id.flt_no_comment);
		noCommentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onTopbarImage01ClickEvent() {
		ActivityBuilder.toCommentMessageView(this, itemBo.getId(), REQUESTCODE_COMMENT);
	}

	public void loadCommentData(int page, boolean toLoading) {
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
				WHAT_LOAD_COMMENT, page), toLoading, true);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isShowWaiting) {
		// Pull-to-refresh reloads only the comments, from page 1; the message detail is not
		// requested again.
		loadCommentData(1, isShowWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Requests the comment page after the list's current index.
		loadCommentData(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}
}
