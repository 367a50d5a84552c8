/*
 * Bottom "load more" view for the pull-to-refresh list: it wraps an inflated layout holding a hint
 * text and a progress layout, both hidden until a page status arrives. The list drives it through
 * changePageEntityStatus, which picks the text, colour and visibility for each page status, while
 * changeStatus maps only the loading pull state onto that same path. Its drag distance is kept as
 * the container's bottom margin, which getBottomMargin and setBottomMargin read and write during
 * drags and scroller animations.
 */
package com.vellelor.app.cookbook.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.bo.PageEntity.PAGE_STATUS;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshStatus;

/**
 * 说明:ListView的底部视图
 * 
 * 
 */
public class PullToRefreshFooterView extends LinearLayout {

	private LinearLayout viewContainer;
	private TextView hintTextView;
	// 进度圈
	private RelativeLayout progressLayout;

	public PullToRefreshFooterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PullToRefreshFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshFooterView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 方法说明：初始化视图
	 * @param context void
	 */
	protected void initView(Context context) {
		// These are LinearLayout params, which the margin getter and setter later cast back; the
		// height wraps the content, so dragging changes only the margin below it.
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);// new一个布局参数用来控制当前ListView的高度
		viewContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_pulltorefresh_footer, null);// 下载中的布局插到底部
		addView(viewContainer, lp);// 添加到控件里面
		// Both child lookups work only after the inflated layout has been added, since
		// findViewById searches this view's own children.
		hintTextView = (TextView) findViewById(R.id.hint_text);
		hintTextView.setVisibility(View.GONE);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * 方法说明：改变状态，只有加载中状态会切换底部显示
	 * @param newStatus void
	 */
	public void changeStatus(PullToRefreshStatus newStatus) {
		if (newStatus == PullToRefreshStatus.LVS_LOADING) {
			// The page index passed here matters only in the done case, so the loading display
			// looks the same for any index.
			changePageEntityStatus(PAGE_STATUS.PAGE_LOADSTATUS_LOADING, 1);
		}
	}

	/**
	 * 方法说明：获取组建的高度，现在当成footer的高度
	 * @return int
	 */
	public int getBottomMargin() {
		// The cast relies on the params set in initView; the margin starts at 0, so a fresh footer
		// reports no drag.
		LayoutParams lp = (LayoutParams) viewContainer.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 设置事例中的上下边距
	 * 方法说明：setBottomMargin
	 * @param height         void
	 */
	public void setBottomMargin(int height) {
		// Negative heights are dropped rather than clamped, so a value that would take the margin
		// below zero leaves the previous margin in place.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) viewContainer.getLayoutParams();
		lp.bottomMargin = height;
		viewContainer.setLayoutParams(lp);
	}

	public synchronized void changePageEntityStatus(
			PAGE_STATUS newStatus, int pageIndex){
		Log.i("DSM", "changePageEntityStatus---"+newStatus);
		switch (newStatus) {
		case PAGE_LOADSTATUS_READY:
			Log.i("DSM", "1");
			// Ready hides the whole footer, not only its hint and progress children.
			setVisibility(View.GONE);
			break;
		case PAGE_LOADSTATUS_FAILUE:
			Log.i("DSM", "2");
			this.setVisibility(View.VISIBLE);
			hintTextView.setTextColor(Color.RED);
			hintTextView.setText(R.string.refresh_List_failed);
			hintTextView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			break;
		case PAGE_LOADSTATUS_DONE:
			Log.i("DSM", "3");
			// The first page (index 1) hides the footer once done, so a one-page list shows no
			// done line; a later page, for example index 3, keeps it visible with the done text.
			this.setVisibility(pageIndex != 1 ? View.VISIBLE: View.GONE);
			hintTextView.setTextColor(Color.BLACK);
			hintTextView.setText(R.string.refresh_List_done);
			hintTextView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
			break;
		case PAGE_LOADSTATUS_LOADING:
			Log.i("DSM", "4");
			this.setVisibility(View.VISIBLE);
			hintTextView.setText(R.string.refresh_List_loading);
			hintTextView.setTextColor(Color.BLACK);
			hintTextView.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
