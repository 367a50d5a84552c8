/*
 * Shows the user's own forum posts for the cell that the host activity reports, loading them page
 * by page through the pull-to-refresh list. Each load runs as an async task tagged 99, with the
 * page index carried as the task's object; the result is wrapped into a PageList and handed back
 * to the list view. When page 1 arrives, the list is passed to the host through BBSListIFace, and
 * the first post's time is saved in shared preferences. The adapter reads that saved time on the
 * next refresh. Tapping a row opens either the quoted topic or the quoted comment, and scrolling
 * hides the host's reply bar.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.vellelor.app.cookbook.activity.VelleLorBaseFragment;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator.PageList;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshListViewListener;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshListViewOnScrollListener;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.bbs.BBSMyReplyAdapter;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSQuoteBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.ui.bbs.listener.BBSListIFace;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * 用户的所有与论坛相关的帖子列表
 */
@BindLayout(layout = R.layout.layout_bbscommentlist)
public class BBSMyReplyFragment extends VelleLorBaseFragment implements
		PullToRefreshListViewListener, AsyncLoadDataListenerEx,
		PullToRefreshListViewOnScrollListener, OnItemClickListener {

	@BindView(id = R.id.list_view)
	private LinjinListView linjinListView;

	private BBSMyReplyAdapter adapter;

	@Override
	protected void initView(Activity activity, View v) {
		linjinListView.setListener(this);

		// The host activity is optional as a ReplyListener; if it does not implement it, the
		// adapter gets null.
		ReplyListener listener = null;
		if (activity instanceof ReplyListener) {
			listener = (ReplyListener) activity;
		}
		// The adapter starts with no data and with the time saved by the previous first-page load.
		adapter = new BBSMyReplyAdapter(activity, null, getLastNewPostTime(),
				listener);

		linjinListView.setAdapter(adapter);

		linjinListView.getListView().setOnItemClickListener(this);

		linjinListView.getListView().setPullToRefreshListViewOnScrollListener(
				this);

		// 去掉划线
		linjinListView.getListView().setDivider(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		linjinListView.getListView().setDividerHeight(0);
		linjinListView.getListView().setBackgroundResource(R.color.bg_grey);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		final Activity activity = getActivity();

		ClientHttpResult result = null;
		// 获取某个版块下用户的所有帖子
		if (data.what == 99 && activity != null) {
			if (activity instanceof BBSListIFace) {
				BBSListIFace bbsListIFace = (BBSListIFace) activity;

				// The page index that loadData stored as the task's object, for example 1 on
				// refresh.
				int index = (Integer) data.obj;
				long cellId = bbsListIFace.getCurrentCellId();

				result = BBSBus.bbsMyPostList(activity, cellId, index);
			}
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object result) {
		final Activity activity = getActivity();

		if (data.what == 99 && activity != null) {
			ClientHttpResult result1 = (ClientHttpResult) result;
			if (ClientHttpResult.isSuccess(result1)) {

				BBSPostListBo bo = (BBSPostListBo) result1.getBo();

				PageList pagelist = null;
				if (bo != null) {
					// Only page 1 updates the host and the saved time, so loading page 2 or later
					// leaves both unchanged.
					if (activity instanceof BBSListIFace
							&& ((Integer) data.obj) == 1) {
						BBSListIFace bbsListIFace = (BBSListIFace) activity;
						bbsListIFace.changeCurrentPostListBo(bo);
					}
					if (((Integer) data.obj) == 1
							&& ArrayUtils.isNotEmpty(bo.posts)) {
						// The first post of page 1 sets the saved time that the adapter reads on
						// the next refresh.
						setLastNewPostTime(bo.posts.get(0));
					}

					pagelist = new PageList(bo.totalCount, bo.posts);
				}
				// The result's payload is replaced by the PageList, or by null when the body had
				// no list, before the list view consumes it.
				result1.setBo(pagelist);
			}
			// Called whether the request succeeded or not, so the list view can finish its loading
			// state and show the empty-list text.
			linjinListView.onLoadPageComplete(result1, adapter,
					(Integer) data.obj, "- " + "还没有回复" + " -");
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata,
			Object... values) {

	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isFirstLoad) {
		loadData(1, isFirstLoad);
	}

	@Override
	public void onLoadPage(PageEntity pe) {
		// Requests the page after the last one loaded; for example, after page 2 it asks for page
		// 3.
		loadData(pe.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	@Override
	protected void initData(Activity activity) {
		loadData(1, true);
	}

	public void loadData(int index, boolean isShowWaiting) {
		final Activity activity = getActivity();
		if (activity != null) {
			// 刷新，重新取时间
			if (index == 1) {
				adapter.setLastNewTime(getLastNewPostTime());
			}
			LinjinLoadDataAsyncTask.execute(activity, this, new LoadData(99,
					index), isShowWaiting, true);
		}
	}

	private String getKey() {
		// A single fixed key, so the saved time does not depend on the cell.
		return "lastnewposttime_";
	}

	private long getLastNewPostTime() {
		final Activity activity = getActivity();
		if (activity != null) {
			// Defaults to 0 when nothing has been saved yet; it also returns 0 while the fragment
			// is detached.
			return (Long) VelleLorSharedPreferences.getValue(activity, getKey(),
					0L);
		}
		return 0L;
	}

	private void setLastNewPostTime(BBSPostBo bo) {
		final Activity activity = getActivity();
		if (activity != null && bo != null) {
			long time = 0;
			// A lastReplyTime of 0 falls back to createTime. For example, lastReplyTime 0 and
			// createTime 1500 saves 1500.
			if (bo.lastReplyTime == 0) {
				time = bo.createTime;
			} else {
				time = bo.lastReplyTime;
			}
			VelleLorSharedPreferences.setValue(activity, getKey(), time);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Activity activity = getActivity();
		if (activity != null && activity instanceof BBSListIFace) {
			Object object = parent.getItemAtPosition(position);
			if (object != null && object instanceof BBSPostBo) {
				BBSPostBo postBo = (BBSPostBo) object;
				// 如果boolean变量为true，则为帖子。否则为评论
				if (postBo.quote.topic) {
					ActivityBuilder.toPostListView(activity, new BBSTopicBo(
							postBo.quote.topicId));
				} else {
					ActivityBuilder
							.toCommentListView(
									activity,
									new BBSPostBo(
											((BBSQuoteBo) postBo.quote).id,
											postBo.quote.topicId,
											((BBSListIFace) activity)
													.getCurrentCellId()), true);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		final Activity activity = getActivity();
		if (activity != null && activity instanceof ReplyListener) {
			// Only a drag or a fling hides the reply bar; an idle state leaves it as it is.
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
					|| scrollState == OnScrollListener.SCROLL_STATE_FLING) {
				((ReplyListener) activity).hideReplyLayout();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onListViewScrolling(View view) {

	}
}
