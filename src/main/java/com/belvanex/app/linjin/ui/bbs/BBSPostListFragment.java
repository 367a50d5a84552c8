/*
 * Shows a paged list of forum posts under a header view and keeps it in step with the host
 * activity and with app-wide events. Every page load goes through loadData with request code 99
 * and the page index. onGetAsyncLoadData then picks a BBSBus request from the host's list type,
 * and onGetAsyncLoadDataCompleted reshapes the reply into a PageList before the list view takes
 * it. Bookmark toggles use the same task path with WHAT_UNCOLLECT and also update the shared
 * counter MainActivity.numCollect. The host, when it implements BBSListIFace, supplies the list
 * type, cell id, forum id and topic. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy, and its two onEventMainThread handlers patch the adapter's list in
 * place.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.vellelor.app.cookbook.activity.VelleLorBaseFragment;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.bbs.BBSAdapterListener;
import com.belvanex.app.linjin.adapter.bbs.BBSPostAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.bbs.BBSBaseBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.event.BBSCountEvent;
import com.belvanex.app.linjin.event.BBSSendCommentEvent;
import com.belvanex.app.linjin.event.BBSSendPostEvent;
import com.belvanex.app.linjin.ui.bbs.listener.BBSListIFace;
import com.belvanex.app.linjin.ui.bbs.listener.ReplyListener;
import com.belvanex.app.linjin.ui.tab.MainActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.view.bbs.BBSPostListHeadView;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.OperateWidget;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_bbscommentlist)
public class BBSPostListFragment extends VelleLorBaseFragment implements
		PullToRefreshIFace.PullToRefreshListViewListener,
		AsyncLoadDataListenerEx,
		AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener,
		LinjinMsgDialog.LinjinMsgDialogListener,PullToRefreshIFace.PullToRefreshListViewOnScrollListener,OperateWidget.OperateWidgetListener,BBSAdapterListener{

	/**
	 * Request code for the bookmark toggle, while page loads use 99. Its obj is an Object[]
	 * holding the topic and a target state (1 to bookmark, 0 to remove), built in onCollect.
	 */
	private static final int WHAT_UNCOLLECT = 2;

	@BindView(id = R.id.list_view)
	private LinjinListView linjinListView;
	/**
	 * Created in initView and refilled by setReplyCount and by both completion branches.
	 */
	private BBSPostListHeadView headerView;

    private BBSPostAdapter adapter;
    /**
     * Popup shown when the current user long-presses their own post; its choice comes back through
     * onWidgetDealEvent.
     */
    private OperateWidget operateWidget;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This fragment is passed as the widget's listener, so the widget's actions reach
		// onWidgetDealEvent.
		operateWidget = new OperateWidget(getActivity(),this) ;
		// 增加事件监听
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the register call in onCreate; otherwise the bus would
		// keep delivering events to a destroyed fragment.
		super.onDestroy();
		// 删除事件监听
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Both dialog callbacks do nothing else and return true.
	 */
	@Override
	public boolean onLinjinMsgConfirm() {

		return true;
	}

	@Override
	public boolean onLinjinMsgCancel() {

		return true;
	}

	/**
	 * For code 99, list type 1 loads the host topic's posts by cell, forum, topic id and page, and
	 * type 3 calls bbsMyPostList by cell and page. Any other type, a host without BBSListIFace, or
	 * no activity gives null.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
	                                 LoadDataAsyncTask.LoadData data) {
		Activity activity = this.getActivity();

		if (data.what == 99 && activity != null && activity instanceof BBSListIFace) {
            final BBSListIFace iface = ((BBSListIFace) activity);
            int type = iface.getListType() ;
            // The Integer page index put here by loadData; page 1 is the first page.
            int pageIndex = (Integer) data.obj ;
            long cellId = ((BBSListIFace) activity).getCurrentCellId();
            switch (type){
                case 1:{
                    BBSTopicBo topicBo = iface.getTopicBo() ;
                    return BBSBus.bbsPostList(activity,cellId,iface.getForumId(),topicBo.id,pageIndex) ;
                }
                case 3:{
                    // 获取数据
				    return BBSBus.bbsMyPostList(activity, cellId, pageIndex);
                }
            }
		} else if (data.what == WHAT_UNCOLLECT && activity != null) {
			// 获取数据
			Object[] objs = (Object[]) data.obj;
			// objs[0] is the topic and objs[1] the target state from onCollect; the request sends
			// the topic's postId, not its id.
			BBSTopicBo topicBo = (BBSTopicBo) objs[0];
			int type = (Integer) objs[1];

			return BBSBus.bbsDoBookMark(activity, topicBo.postId, type);
		}

		// A null result is what onGetAsyncLoadDataCompleted later receives as resultData.
		return null;
	}

    /**
     * 设置评论数量
     * @param replyCount  评论数量
     */
    public void setReplyCount(int replyCount){
        // Before initView builds the header, the count is dropped.
        if(headerView != null){
            headerView.fillReplyCount(replyCount);
        }
    }

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata,
	                                         Object... values) {

	}

	/**
	 * On a successful code-99 load, the BBSPostListBo inside the result is swapped for a PageList.
	 * On failure the result goes to the list view unchanged. A successful toggle flips the
	 * bookmark flag and updates the header and counter.
	 */
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data,
	                                        Object resultData) {
		final Activity activity = this.getActivity();
		if (data.what == 99 && activity != null) {
			ClientHttpResult result = (ClientHttpResult) resultData;

			int pageIndex = (Integer) data.obj;
			if (ClientHttpResult.isSuccess(result)) {
				BBSPostListBo listBo = (BBSPostListBo) result.getBo();

				// 统计数量
				JsonCreator.PageList pageList = null;
				// With a null bo, pageList stays null and the result is passed on carrying a null
				// bo.
				if (listBo != null) {
					if (activity instanceof BBSListIFace) {
						// Only page 1 replaces the host's current list bo; later pages leave it as
						// it is.
						if(pageIndex == 1){
                            // 设置数据
							((BBSListIFace) activity).changeCurrentPostListBo(listBo);
                        }
					}

                    boolean hasTopicBody = activity instanceof BBSListIFace
                            && ((BBSListIFace) activity).getListType() == 1;
                    // Example: page 1 with 10 posts and totalCount 21 shows 9 rows and reports a
                    // total of 20. An empty page 1 skips the header and removal here, but one is
                    // still subtracted below.
                    if (hasTopicBody && pageIndex == 1 && listBo.posts != null && listBo.posts.size() > 0) {
                        // 刷新头部
                        Activity currentActivity = getActivity();
                        if (currentActivity != null) {
                            BBSListIFace iface = (activity instanceof BBSListIFace) ? ((BBSListIFace) activity) : null;
                            BBSTopicBo topicBo = (iface == null) ? null : iface.getTopicBo();

                            BBSPostBo postBo = listBo.posts.get(0);
                            // The first post of page 1 is the topic body: it is copied into the
                            // host's topic before being removed below, so the adapter and header
                            // show it once. This only runs in list type 1, where the host's topic
                            // is set.
                            topicBo.setData(postBo);

                            adapter.setTopicBo(topicBo);

                            // On load the header is always drawn with state 1.
                            headerView.fillView(topicBo, 1);
                        }

                        // 移除第一个帖子
                        listBo.posts.remove(0);
                    }

					// In list type 1 totalCount is reduced by one because the topic body was taken
					// out of the list; pages after the first still subtract one, so the count stays
					// consistent with page 1.
					pageList = new JsonCreator.PageList(hasTopicBody ? listBo.totalCount - 1 : listBo.totalCount, listBo.posts);
				}

				((ClientHttpResult) result).setBo(pageList);
			}

			// Gets the possibly reshaped result with the adapter and page index, plus the text
			// shown when there are no posts.
			linjinListView.onLoadPageCompleteWithoutNodata(result, adapter,
					pageIndex, "- 还没有帖子 -");
		} else if (activity != null && data.what == WHAT_UNCOLLECT&&activity instanceof BBSListIFace) {
			ClientHttpResult result = (ClientHttpResult) resultData;

			if (ClientHttpResult.isSuccess(result)) {
                // 获取数据
                Object[] objs = (Object[]) data.obj;

                BBSTopicBo topicBo = (BBSTopicBo) objs[0];

                // The target state captured when the request was made. A value of 1 sets the flag
                // and increments MainActivity.numCollect; any other value clears it and
                // decrements.
                int state = (Integer) objs[1] ;

                if(state == 1){
                    topicBo.isBookmark = true;
	                // 计数加1
                    MainActivity.numCollect ++ ;
                }else{
	                MainActivity.numCollect --;
                    topicBo.isBookmark = false;
                }

                // The header is redrawn with the new state rather than the 1 used on load.
                headerView.fillView(topicBo, state);

                // Clamps the shared counter after a decrement, so 0 becomes -1 and returns to 0. A
                // BBSCountEvent then tells listeners the counter changed.
                MainActivity.numCollect = (MainActivity.numCollect < 0) ? 0 : MainActivity.numCollect ;

                // 发送事件
                EventBus.getDefault().post(new BBSCountEvent()) ;
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

	}

	/**
	 * Acts only in list type 3, opening the post list for the clicked post's topic, built from
	 * post.topicId alone.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		Activity activity = getActivity();
		if (activity != null && activity instanceof BBSListIFace) {

            // Positions count the header row, so the item is read through the AdapterView; a
            // header row yields no BBSPostBo and is ignored.
            Object obj = parent.getItemAtPosition(position);
            if (obj != null && obj instanceof BBSPostBo) {
                BBSPostBo post = (BBSPostBo) obj;
                int type = ((BBSListIFace) activity).getListType();
                if(type == 3){
                    ActivityBuilder.toPostListView(activity, new BBSTopicBo(post.topicId));
                }

            }
		}

	}

	/**
	 * Returning true consumes the long-press only after the edit widget is shown. Returning false
	 * lets the press fall through.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
	                               int position, long id) {
		Activity activity = getActivity();
		if (activity == null) {
			return false;
		}
		Object obj = parent.getItemAtPosition(position);
		if (obj == null || !(obj instanceof BBSPostBo)) {
			return false;
		}
        BBSPostBo postBo = (BBSPostBo) obj;
        // 获取当前信息
        LinjinUserBo userBo = ((LinjinApplication) activity.getApplication()).getCurrentUser() ;
        // No logged-in user, or a post by someone else, gives no menu.
        if(userBo == null || userBo.getId() !=  postBo.userId){
            return false;
        }
        operateWidget.show(postBo,OperateWidget.SPINNER_EDIT);

		return true;
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	/**
	 * Pull-to-refresh always reloads from page 1.
	 */
	@Override
	public void onReloadData(boolean isFromPassive) {
		loadData(1, isFromPassive);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// The next page is one past the index held in pageEntity.
		loadData(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	@Override
	protected void initView(Activity activity, View sourceView) {
		linjinListView.setListener(this);
        ReplyListener replyListener = (activity instanceof ReplyListener)?((ReplyListener)activity):null;

        BBSListIFace iface = (activity instanceof BBSListIFace)?((BBSListIFace)activity):null;

        BBSTopicBo topicBo = (iface == null)?null:iface.getTopicBo();

        // The adapter starts with no list and the host topic. The topic is null when the host
        // lacks BBSListIFace or its getTopicBo returns null, as BBSTopicListActivity's does.
        adapter = new BBSPostAdapter(activity, null,replyListener,topicBo);
        linjinListView.setAdapter(adapter);
        linjinListView.getListView().setOnItemClickListener(this);
		linjinListView.getListView().setOnItemLongClickListener(this);
		linjinListView.getListView().setPullToRefreshListViewOnScrollListener(this);
		// 隐藏默认的分割线
		linjinListView.getListView().setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		// A transparent divider with zero height removes the gap between rows.
		linjinListView.getListView().setDividerHeight(0);
		// 修改颜色
		linjinListView.getListView().setBackgroundResource(R.color.bg_grey);
		linjinListView.getListView().setVerticalScrollBarEnabled(false);

        // A header still attached to an old list view is built again; it is refilled and added
        // to the new list view every time.
        if(headerView == null || headerView.getParent() != null){
            headerView = new BBSPostListHeadView(activity);
        }
        // Until data arrives the header shows the host topic with state 1 and a reply count of 0.
        headerView.fillView(topicBo,1);
        headerView.fillReplyCount(0);
        headerView.setListener(this);
		linjinListView.getListView().addHeaderView(headerView);
	}

	@Override
	protected void initData(Activity activity) {
		loadData(1, true);
	}

	/**
	 * Nothing is loaded while the fragment has no activity; isFromPassive is passed to the task
	 * unchanged.
	 */
	public void loadData(int page, boolean isFromPassive) {
		Activity activity = getActivity();
		if (activity != null) {
			LinjinLoadDataAsyncTask.execute(activity, BBSPostListFragment.this, new LoadDataAsyncTask.LoadData(99, page),
					isFromPassive, true);
		}
	}

	/**
	 * The target state is the opposite of the current flag: a bookmarked topic sends 0, otherwise
	 * 1. The flag itself changes only after a successful reply.
	 */
	@Override
	public void onCollect(BBSTopicBo bbsCommentBo) {
		Activity activity = getActivity();
		if (activity != null) {
			LinjinLoadDataAsyncTask.execute(activity, BBSPostListFragment.this,
					new LoadDataAsyncTask.LoadData(WHAT_UNCOLLECT, new Object[]{bbsCommentBo,!bbsCommentBo.isBookmark ? 1 : 0}));
		}
	}

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Activity currentActivity = getActivity() ;
        if(currentActivity!= null &&  currentActivity instanceof ReplyListener){
            // Touch scrolling and flinging both hide the host's reply layout; the idle state
            // leaves it as it is.
            switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    ((ReplyListener)currentActivity).hideReplyLayout();
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    ((ReplyListener)currentActivity).hideReplyLayout();
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onListViewScrolling(View v) {

    }

    /**
     * Only action 3 is handled, opening the editor prefilled with the chosen post. A topic post
     * becomes a BBSUploadTopicBo using the host topic's forumId, and any other post a
     * BBSUploadPostBo using the host topic's id. A missing host topic gives 0 in both cases.
     */
    @Override
    public void onWidgetDealEvent(Entity postBo, int what) {
        Activity currentActivity  = getActivity();
        if(currentActivity != null && currentActivity instanceof  BBSListIFace){
            switch (what){
                case 3:{
                    BBSPostBo post = (BBSPostBo)postBo ;
                    BBSTopicBo topicBo = ((BBSListIFace)currentActivity).getTopicBo() ;
                    if(post.topic){
                        BBSUploadTopicBo uploadTopicBo = new BBSUploadTopicBo(null, post.cellId, 0, null, post.userId,
                                post.userLocation, topicBo == null ? 0
                                : topicBo.forumId,
                                post.postSubject, post.postText,
                                post.id, null) ;
                        ActivityBuilder.toCommentPostView(getActivity(), uploadTopicBo,
                                1);
                    }else{
                        BBSUploadPostBo uploadTopicBo = new BBSUploadPostBo(topicBo == null ? 0
                                : topicBo.id, null, post.cellId, 0, null, post.userId,
                                post.userLocation, post.topicId,
                                post.postText, 0, post.id, null, post.topic) ;
                        ActivityBuilder.toCommentPostView(getActivity(),uploadTopicBo,
                                1);
                    }
                    break ;
                }
            }
        }
    }

    /**
     * 事件处理
     * @param event   评论事件
     */
    public void onEventMainThread(BBSSendCommentEvent event) {

        // 在这里处理事件
        if (event.commentBo == null || event.postBo == null) {
            return;
        }
        // Events arriving before any page has loaded are ignored.
        List<BBSBaseBo> postList = adapter.getList();
        if (postList == null || postList.size() == 0) {
            return;
        }

        BBSPostBo mPostBo = null;
        // The first post with the event post's id is the one updated.
        for (BBSBaseBo post : postList) {
            if (post instanceof BBSPostBo
                    && post.id == ((BBSPostBo) event.postBo).id) {
                mPostBo = (BBSPostBo) post;
                break;
            }
        }
        // If no post matches, nothing changes. A match gets its count raised, the comment
        // appended, lastReplyTime set to now in milliseconds, and the list redrawn.
        if (mPostBo != null) {
            mPostBo.commentsCount++;
            if (mPostBo.comments == null) {
                mPostBo.comments = new ArrayList<>();
            }
            mPostBo.comments.add(event.commentBo);
            mPostBo.lastReplyTime = System.currentTimeMillis();

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 事件处理
     * @param event
     */
    public void onEventMainThread(BBSSendPostEvent event) {
        // Events without a positive topic id or a post are skipped.
        if (event.topicId <= 0 || event.postBo == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null || !(activity instanceof BBSListIFace)) {
            return;
        }

        BBSListIFace iface = (BBSListIFace)activity ;
        BBSTopicBo topicBo = iface.getTopicBo() ;

        // Only posts sent to the topic this host shows are applied.
        if (topicBo == null || topicBo.id != event.topicId) {
            return;
        }

        // 在这里处理事件
        List<BBSBaseBo> postList = adapter.getList();
        if (postList == null || postList.size() == 0) {
            return;
        }

        BBSPostBo mPostBo = null;
        for (BBSBaseBo post : postList) {
            if (post instanceof BBSPostBo
                    && post.id == ((BBSPostBo) event.postBo).id) {
                mPostBo = (BBSPostBo) post;
                break;
            }
        }
        // An unknown post is appended to the end of the adapter's list, and a BBSPostListActivity
        // host is told through newPostEvent. A known post only has its text and subject replaced.
        if (mPostBo == null) {
            postList.add(event.postBo);

            if(activity instanceof  BBSPostListActivity){
                ((BBSPostListActivity)activity).newPostEvent() ;
            }
        } else {
            mPostBo.postText = event.postBo.postText;
            mPostBo.postSubject = event.postBo.postSubject;
        }

        // Redraws after either an append or an in-place edit.
        adapter.notifyDataSetChanged();
    }
}
