/*
 * Holds the drag constants shared by the list, the pull-state enum used by header and footer, the
 * scroll-back target that the list's scroller animates, and the callback interfaces through which
 * the list's owner supplies refresh and paging.
 */
package com.vellelor.app.cookbook.view.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

import com.vellelor.app.cookbook.bo.PageEntity;

public class PullToRefreshIFace {

	// 如果滑动距离小于这个值则不进行加载更多
	public static final int PULL_LOAD_MORE_DELTA = 50;
	// 滑动距离别缩小的大小
	public static final float OFFSET_RADIO = 1.8f;
	// 移动速率
	public static final int SCROLL_DURATION = 400;

	// 滑动的状态
	public static enum PullToRefreshStatus {
		/**
		 * Default state
		 */
		LVS_NORMAL,

		/**
		 * Pulling down
		 */
		LVS_PULL_REFRESH,

		/**
		 * Releasing the touch event
		 */
		LVS_RELEASE_REFRESH,

		/**
		 * Updating using task
		 */
		LVS_LOADING
	}

	/**
	 * Tells computeScroll whether the running scroller drives the header height or the footer
	 * margin.
	 */
	public static enum ScrollBack {
		SCROLL_BACK_HEADER, SCROLL_BACK_FOOTER
	}

	/**
	 * The two support flags are read when the listener is set; onLoadPage receives the list's own
	 * page object, already marked as loading.
	 */
	public interface PullToRefreshListViewListener {
		public void onReloadData(boolean reloadAllData);

		public boolean isSupportRefresh();

		public boolean isSupportPage();

		void onLoadPage(PageEntity pageEntity);
	}

	public interface PullToRefreshListViewOnScrollListener extends
			AbsListView.OnScrollListener {
		public void onListViewScrolling(View view);
	}
}
