/*
 * A ListView that adds drag-to-refresh at the top and load-more at the bottom. onTouchEvent turns
 * vertical drags into header height or footer bottom margin, scaled down by OFFSET_RADIO; on
 * release it either starts a refresh or a page load through the listener, then hands the snap-back
 * to a Scroller whose values computeScroll applies frame by frame. The refresh and load flags plus
 * a PageEntity are the shared state: the owner reports results through changePageEntityStatus and
 * onRefreshComplete, and a page still marked as loading blocks further loads. The footer is added
 * once, just before the first adapter is set.
 */
package com.vellelor.app.cookbook.view.pulltorefresh;

import static com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.OFFSET_RADIO;
import static com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PULL_LOAD_MORE_DELTA;
import static com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.SCROLL_DURATION;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.bo.PageEntity.PAGE_STATUS;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshListViewListener;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshListViewOnScrollListener;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshStatus;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.ScrollBack;

/**
 * 说明:顶部有标题，下拉滑动有动画的listView
 * 
 * 
 */
public class PullToRefreshListView extends ListView implements OnScrollListener {
	// 上一次触摸时候的Y轴数据,默认是-1
	private float lastY = -1;
	// 滑动类
	private Scroller scroller;
	// 滑动监听，处理滑动状态
	private PullToRefreshListViewOnScrollListener scrollListener;
	// 事件监听，处理顶部的刷新状态
	private PullToRefreshListViewListener listener;
	// 分页实体对象
	private PageEntity pageEntity = new PageEntity();

	// listview的总条目数目，在滚动的时候赋值
	private int totalItemCount;
	/**
	 * Full header height in pixels; dragging past it arms a refresh, and a header that is
	 * refreshing snaps back to exactly this height.
	 */
	private int headerViewHeight;// 顶部标题的高度
	/**
	 * Set by whichever reset last started the scroller, so only one of header or footer is
	 * animated at a time and the later start takes over.
	 */
	private ScrollBack scrollBack;

	/**
	 * ListView 的顶部视图对象
	 */
	private PullToRefreshHeaderView headerView;
	/**
	 * ListView 的底部视图对象
	 */
	private PullToRefreshFooterView footerView;
	/**
	 * ListView 的顶部和底部视图的容器对象,无法为ListView设置底部Footer 直接设置footer后
	 * ,该footer就依附在ListView的最底部被使用 将底部对象放入一个容器中即可
	 */
	private LinearLayout footerLayout;

	private boolean enablePullRefresh = true;// 是否启动下拉刷新功能
	private boolean pullRefreshing = false;// 是否在刷新中

	/**
	 * Stays false until a listener reports paging support, so pull-up loading is off by default.
	 */
	private boolean enablePullLoad;// 是否启动加载更多功能
	private boolean enableAutoLoad = true;// 是否滚动到底部自动加载更多
	private boolean pullLoading = false;// 是否正在加载更多

	private boolean isFooterReady = false;

	public PullToRefreshListView(Context context) {
		super(context);
		initView(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * 方法说明：初始化所有的控件
	 * 
	 * @param context
	 *            void
	 */
	protected void initView(Context context, AttributeSet attrs) {
		// 默认为准备状态
		pageEntity.setStatus(PAGE_STATUS.PAGE_LOADSTATUS_READY);
		// 该动画实际上是一个插值器，基于时间的插值器
		scroller = new Scroller(context, new DecelerateInterpolator());
		// 初始化OnScrollListener
		super.setOnScrollListener(this);// 通过super来设置的监听
		// 初始化头部View
		headerView = new PullToRefreshHeaderView(context);
		headerViewHeight = getResources().getDimensionPixelOffset(
				R.dimen.pulltorefresh_header_height);// 得到顶部图片的高度
		addHeaderView(headerView);// 添加头部视图
		// 初始化底部FooterView
		footerView = new PullToRefreshFooterView(context);
		footerLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		footerLayout.addView(footerView, params);
	}


	/**
	 * 接管当前的滑动事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The -1 sentinel marks that no gesture is in progress; a move that arrives without a down
		// seeds lastY here, so its first delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {// 如果在顶部刷新的时候或者是向下的移动时候，则表示在上面
				// Worked example: a 90 px downward move adds 90 / 1.8 = 50 px to the header
				// height.
				updateHeaderViewHeight(deltaY / OFFSET_RADIO);
				invokeOnScrolling();// 滑动的监听
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {// 处于底部的时候
				// Upward drags give a negative deltaY, so negating it makes the margin grow; for
				// example, a 90 px upward move adds 50 px.
				updateFooterViewHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture: lastY returns to the
			// sentinel and the release is handled.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!pullRefreshing && enablePullRefresh
						&& headerView.getVisibleHeight() > headerViewHeight) {
					// This runs before resetHeaderHeight so that pullRefreshing is already true
					// and the header snaps to full height instead of closing.
					dealRefresh();// 可以刷新
				}
				resetHeaderHeight();// 回弹
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// A release with a margin over PULL_LOAD_MORE_DELTA (50) loads the next page; a
				// margin of 60 triggers it, while 40 only snaps back.
				if (!pullLoading && enablePullLoad
						&& footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					dealLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * listview的滑动状态监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCountsParam) {
		// Cached for the touch handler's bottom-of-list test; this count includes the header and
		// footer rows.
		totalItemCount = totalItemCountsParam;// 获取item的总个数
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * 方法说明：监听其实滑动状态的变化
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// Auto load fires when scrolling stops with the last row, footer included, in view;
		// dealLoadMore's own guards stop a second load while one is running.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& enableAutoLoad) {
			if (getLastVisiblePosition() == getCount() - 1) {// 滑动到最底部
				dealLoadMore();
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs; each frame writes the current
		// value, and postInvalidate schedules the next computeScroll.
		if (scroller.computeScrollOffset()) {// 滑动到的当前位置还没到还就一直滑动
			// 必须的，否则动画不执行
			if (scrollBack == ScrollBack.SCROLL_BACK_HEADER) {// 每次计算到停止的距离，然后动态的显示
				headerView.setVisibleHeight(scroller.getCurrY());// 设置顶部标题的高度
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();// 只是刷新view
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The flag adds the footer only once, before the adapter is first set, however many times
		// an adapter is set later.
		if (!isFooterReady) {
			isFooterReady = true;
			addFooterView(footerLayout);
		}
		super.setAdapter(adapter);
	}

	/** 设置滚动器事件 **/
	public void setPullToRefreshListViewOnScrollListener(
			PullToRefreshListViewOnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/** 事件监听器 **/
	public void setListener(PullToRefreshListViewListener listener) {
		this.listener = listener;
		if (listener != null) {
			// The support flags are read only here, so a change in what the listener supports
			// takes effect only when it is set again.
			enablePullRefresh = listener.isSupportRefresh();// 设置是否支持刷新
			headerView
					.setVisibility(enablePullRefresh ? View.VISIBLE : View.GONE);// 根据这个状态来设置ui
			enablePullLoad = listener.isSupportPage();// 设置是否支持分页加载
			footerView.setVisibility(enablePullLoad ? View.VISIBLE : View.GONE);
		}
	}

	/** 获取事件监听器 **/
	public PullToRefreshListViewListener getListener() {
		return this.listener;
	}

	/**
	 * 更新组建的高度
	 * 方法说明：updateHeaderViewHeight
	 * 
	 */
	private void updateHeaderViewHeight(float delta) {
		// The cast truncates the scaled delta, so a 1.5 px step adds 1 px.
		headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());// 设置新高度
		if (enablePullRefresh && !pullRefreshing) {// 支持刷新，切不在刷新过程中
			// 状态控制，当当前的高度大于上次设置的高度，则修该状态
			if (headerView.getVisibleHeight() > headerViewHeight) {
				headerView.changeStatus(PullToRefreshStatus.LVS_PULL_REFRESH);
			} else {
				headerView.changeStatus(PullToRefreshStatus.LVS_NORMAL);
			}
		}
		// Keeps the list pinned to its first row while the header grows.
		setSelection(0);// 一直选择第一条目
	}

	/**
	 * 重置组建的高度
	 * 方法说明：resetHeaderHeight
	 * 
	 */
	private void resetHeaderHeight() {
		int height = headerView.getVisibleHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (pullRefreshing && height <= headerViewHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (pullRefreshing && height > headerViewHeight) {
			// Worked example: refreshing with height 150 and full height 100 scrolls by -50 to
			// 100; when not refreshing, it scrolls by -150 to 0.
			finalHeight = headerViewHeight;// 滑动到刷新高度
		}
		scrollBack = ScrollBack.SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	/**
	 * 处理刷新
	 * 方法说明：dealRefresh
	 * 
	 */
	private void dealRefresh() {
		// Set before the listener call, so later releases cannot start a second refresh.
		pullRefreshing = true;
		headerView.changeStatus(PullToRefreshStatus.LVS_LOADING);
		if (enablePullRefresh && listener != null) {
			listener.onReloadData(false);
		}
	}

	/**
	 * Called by the owner after a reload or page load; with pullRefreshing cleared first,
	 * resetHeaderHeight scrolls the header all the way to 0.
	 */
	public void onRefreshComplete() {
		if (pullRefreshing) {
			pullRefreshing = false;
			resetHeaderHeight();
			headerView.changeStatus(PullToRefreshStatus.LVS_NORMAL);
		}
		if (pullLoading) {
			pullLoading = false;
			resetFooterHeight();
			// The footer's changeStatus acts only on loading, so its visible text is changed
			// through changePageEntityStatus.
			footerView.changeStatus(PullToRefreshStatus.LVS_NORMAL);
		}
	}

	/**
	 * 方法说明：updateFooterViewHeight
	 */
	private void updateFooterViewHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			// Height here is the margin the drag would produce, checked before it is applied.
			if (height > PULL_LOAD_MORE_DELTA) {// height enough to invoke load more.
				footerView.changeStatus(PullToRefreshStatus.LVS_PULL_REFRESH);
			} else {
				footerView.changeStatus(PullToRefreshStatus.LVS_NORMAL);
			}
		}
		// Applied after the status update; the footer setter ignores negative values.
		footerView.setBottomMargin(height);
	}

	/**
	 * 方法说明：重置底部的高度
	 * 
	 */
	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		// Nothing animates at margin 0; otherwise the margin runs from its value down to 0 over
		// SCROLL_DURATION (400 ms).
		if (bottomMargin > 0) {
			scrollBack = ScrollBack.SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * 处理加载更多
	 * 
	 * 
	 */
	private void dealLoadMore() {
		if (listener == null) {
			return;
		}
		if (pageEntity.isLastPage()) {
			return;
		}
		// A page still marked as loading blocks new loads until the owner reports another status
		// through changePageEntityStatus.
		if (pageEntity.getStatus() == PAGE_STATUS.PAGE_LOADSTATUS_LOADING) {
			return;
		}
		pullLoading = true;
		footerView.changeStatus(PullToRefreshStatus.LVS_LOADING);
		pageEntity.setStatus(PAGE_STATUS.PAGE_LOADSTATUS_LOADING);
		// The listener gets this list's own PageEntity, so changes it makes to it are seen here.
		listener.onLoadPage(pageEntity);
	}

	private void invokeOnScrolling() {
		if (scrollListener != null) {
			scrollListener.onListViewScrolling(this);
		}
	}

	/** 方法说明：修改listview底部加载相关的状态信息 **/
	public void changePageEntityStatus(PAGE_STATUS newStatus) {
		pageEntity.setStatus(newStatus);
		// The footer gets the current page index, so a finished first page can hide it.
		footerView.changePageEntityStatus(newStatus,pageEntity.getPageIndex());
	}
	
	/** 方法说明：设置分页信息，当前为第几页**/
	public void changePageEntityInfo(int pageIndex,int pageTotal) {
		pageEntity.setPageIndex(pageIndex);
		pageEntity.setSum(pageTotal);
	}

	/** 方法说明：返回当前是否为最后一页记录**/
	public boolean isLastPage()
	{
		return pageEntity.isLastPage();
	}
	
	/** 方法说明：获取分页信息**/
	public PageEntity getPageEntity()
	{
		return this.pageEntity;
	}
}
