/*
 * Adds page-by-page loading to a SwipeRefreshLayout that wraps a ListView. After the first layout
 * pass it finds the ListView child, attaches a footer with a progress bar and text, and becomes
 * that list's scroll listener. Touch dispatch records the down and move Y positions. A release or
 * scroll that reaches the last row after an upward drag of at least the touch slop passes the
 * shared PageEntity to the listener's onLoadPage. Callers report progress through
 * changePageEntityStatus, changePageEntityInfo and onRefreshComplete, which decide whether further
 * loads are allowed and what the footer shows.
 */
package com.vellelor.app.cookbook.view.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.bo.PageEntity;

public class RefreshLayout extends SwipeRefreshLayout implements
										AbsListView.OnScrollListener {

	// ListView实例
	private ListView mListView;

	// 按下Y值，用于判断是在上拉还是在下拉
	private int mYDown;
	// 移动时的Y坐标值
	private int mLastY;

	// 最小滑动距离
	private int mTouchSlop;
	
	// ListView的底部布局
	private LinearLayout mListViewFooter;
	private TextView mTextView;
	private ProgressBar mProgressBar;
	
	/**
	 * When true, canLoad refuses to load. It is set true once the last page is reached and false
	 * after each load request.
	 */
	private boolean upLoading = false;
	/**
	 * Paging state handed to the listener on every load request and updated by the caller through
	 * the public setters.
	 */
	private PageEntity pageEntity = new PageEntity();

	// 上拉刷新数据的接口
	private PullToRefreshIFace.PullToRefreshListViewListener listener;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// The platform touch slop is reused as the minimum upward drag distance that counts as a
		// pull-up.
		mTouchSlop = configuration.getScaledTouchSlop();
		
		// Inflated without a parent because it is attached to the ListView later, in getListView.
		mListViewFooter = (LinearLayout) LayoutInflater.from(context).inflate(
						R.layout.refresh_view_footer, null);
		
		mProgressBar = (ProgressBar) mListViewFooter.findViewById(R.id.pull_to_refresh_load_progress);
		mTextView = (TextView) mListViewFooter.findViewById(R.id.pull_to_refresh_loadmore_text);

	}

	// 保证子控件布局，这里只有一个ListView
	@Override
	protected void onLayout(final boolean changed, final int left, final int top,
			final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs on every layout pass until a ListView child has been found, so the footer is
		// attached only once.
		if (mListView == null && mListViewFooter != null) {
			getListView();

		}
	}

	// 进行一些关键性的初始化工作
	private void getListView() {
		int childs = getChildCount();
		if (childs > 0) {
			for (int i = 0; i < childs; i++) {
				View childView = getChildAt(i);
				if (childView instanceof ListView) {
					mListView = (ListView) childView;
					// 添加底部布局并设置ListView的滑动监听
					mListView.addFooterView(mListViewFooter);
					// Assigning the current adapter again makes ListView wrap it with the new
					// footer. From then on getAdapter's count includes the footer row, which
					// isBottom relies on.
					mListView.setAdapter(mListView.getAdapter());
					mListView.setOnScrollListener(this);
				}
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the down and move values comparable while the list
			// content scrolls under the finger.
			mYDown = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			mLastY = (int) ev.getRawY();
			// Example: down at 800, move at 760, slop 16; 800 - 760 = 40 >= 16, so the footer
			// switches to the loading text before any load actually starts.
			if (!isLastPage() && (mYDown - mLastY) >= mTouchSlop) {

				mProgressBar.setVisibility(View.VISIBLE);
				mTextView.setVisibility(View.VISIBLE);
				
				mTextView.setText(R.string.refresh_List_loading);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(canLoad()) {
				loadData();
			}
			break;
		default:
			break;
		}

		// The event is always passed on, so the list scrolling and the swipe-down refresh still
		// receive every touch.
		return super.dispatchTouchEvent(ev);
	}
	
	private boolean canLoad() {
		return isBottom() && !upLoading && isPullUp();
	}

	// 判断是否到了ListView的底部
	private boolean isBottom() {
		// A missing list or adapter counts as not at the bottom. Because the footer is counted,
		// this is true once the footer row is visible.
		return mListView != null && mListView.getAdapter() != null
				&& mListView.getLastVisiblePosition() == (mListView
						.getAdapter().getCount() - 1);
	}
	
	private boolean isPullUp() {
		// After setLoading(false) both values are 0, so this stays false until a new drag is
		// recorded.
		return (mYDown - mLastY) >= mTouchSlop;
	}
	
	private void loadData() {
		// A request is only made when a listener is set, more pages remain and the caller has not
		// marked a load as in progress.
		if (listener != null && !pageEntity.isLastPage() && 
				pageEntity.getStatus() != PageEntity.PAGE_STATUS.PAGE_LOADSTATUS_LOADING) {
			listener.onLoadPage(pageEntity);

			// Resetting the Y values here stops the scroll callbacks that follow the request from
			// passing isPullUp and requesting again at once.
			setLoading(false);
		}
		//当无法加载下一页数据时，设置上拉刷新无效
		if (pageEntity.isLastPage()) {
			setLoading(true);
			
		}
		loadFooterStatus();		// 更改FooterView的显示类型
	}
	
	// 记录当前是否在上拉刷新中
	public void setLoading(boolean load) {
		upLoading = load;
		// 若加载完毕，初始化mYDown、mLastY参数值
		if (!upLoading) {
			mYDown = 0;
			mLastY = 0;
		}
	}
	
	
	// ==============================接口函数区==========================================

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching the last row and stopping loads without a pull-up check; loadData still applies
		// its listener, last-page and loading guards.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mListView.getLastVisiblePosition() == (mListView
						.getAdapter().getCount() - 1)) {
			loadData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Swipe-down refresh is enabled only while the first row is the first visible item, so
		// pulling down mid-list scrolls instead.
		if (firstVisibleItem == 0) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		if (canLoad() && !isLastPage()) {
			loadData();
		}
	}
	
	private void loadFooterStatus() {
		// On the last page the footer's progress and text are both hidden; the done text is set
		// but not shown.
		if (isLastPage()) {
			mProgressBar.setVisibility(View.GONE);
			mTextView.setVisibility(View.GONE);
			
			mTextView.setText(R.string.refresh_List_done);
		} else {
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setVisibility(View.VISIBLE);
			
			mTextView.setText(R.string.refresh_List_loading);
		}
	}
	
	
	// 调用此方法来告诉ListView数据处理完毕了
	public void changePageEntityStatus(PageEntity.PAGE_STATUS status) {
		// loadData skips requests while the status equals PAGE_LOADSTATUS_LOADING, so a finished
		// status must be reported here before the next page can load.
		pageEntity.setStatus(status);
	}
	
	public void changePageEntityInfo(int pageIndex, int pageTotal) {
		pageEntity.setPageIndex(pageIndex);
		pageEntity.setSum(pageTotal);
	}
	
	public boolean isLastPage() {
		return pageEntity.isLastPage();
	}
	
	public PageEntity getPageEntity() {
		return pageEntity;
	}

	// 设置上拉刷新数据的接口回调
	public void setListener(PullToRefreshIFace.PullToRefreshListViewListener listener) {
		// A null listener is ignored and the previous one is kept.
		if (listener != null) {
			this.listener = listener;
		}
	}
	
	public PullToRefreshIFace.PullToRefreshListViewListener getListener() {
		return listener;
	}

	// 上拉刷新时，调用此方法
	public void onRefreshComplete() {
		// Keeps pull-up loading blocked once the last page is reached, and otherwise re-enables it
		// and clears the recorded drag.
		if (isLastPage()) {
			setLoading(true);
		} else {
			setLoading(false);
		}
	}
}
