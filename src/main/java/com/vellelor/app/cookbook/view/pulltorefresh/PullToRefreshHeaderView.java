/*
 * Top refresh header for the pull-to-refresh list: an inflated container whose height starts at 0
 * and is set directly while the user drags, with its content pinned to the bottom so it appears to
 * slide down. changeStatus turns pull states into an arrow that flips up or back with short
 * rotation animations, a progress bar while loading, and a hint text. It keeps the last status in
 * currentState, so the arrow animates only on a real transition. The list calls getVisibleHeight
 * and setVisibleHeight on each move and on each scroller frame.
 */
package com.vellelor.app.cookbook.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace.PullToRefreshStatus;

/**
 * 说明:ListView 头部视图
 * 
 * 
 */
public class PullToRefreshHeaderView extends LinearLayout {

	private LinearLayout viewContainer;
	private ImageView arrowImageView;
	private Animation rotateUpAnim;
	private Animation rotateDownAnim;

	// 动画时间
	private final int ROTATE_ANIM_DURATION = 180;

	private TextView hintTextView;// 文字
	private ProgressBar progressBar;// 刷新进度圈

	/**
	 * Starts as normal, matching the arrow's unrotated start and the hidden progress bar.
	 */
	private PullToRefreshStatus currentState = PullToRefreshStatus.LVS_NORMAL;
	private boolean mIsFirst;

	public PullToRefreshHeaderView(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PullToRefreshHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	protected void initView(Context context) {
		// A height of 0 keeps the header collapsed until a drag or the scroller sets it.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				0);// new一个布局参数用来控制当前ListView的高度
		viewContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_pulltorefresh_header, null);// 下载中的布局插到顶部
		addView(viewContainer, lp);// 添加到控件里面
		setGravity(Gravity.BOTTOM);// 内部布局设置对阿正方式

		arrowImageView = (ImageView) findViewById(R.id.header_arrow);
		hintTextView = (TextView) findViewById(R.id.header_hint_text);
		progressBar = (ProgressBar) findViewById(R.id.header_progressbar);

		// Both rotations pivot on the arrow's own centre; fill-after keeps the arrow at its end
		// angle, so after rotating up it stays pointing up until the down rotation runs.
		rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);// 旋转中心点为左右正中，也就是项目符号的位置
		rotateUpAnim.setDuration(ROTATE_ANIM_DURATION);// 设置动画时间
		rotateUpAnim.setFillAfter(true);

		rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		rotateDownAnim.setFillAfter(true);
	}

	/**
	 * 方法说明：获取组建的高度
	 * 
	 * @return int
	 */
	public int getVisibleHeight() {
		// The list compares this height with the full header height to decide whether a release
		// starts a refresh.
		return viewContainer.getHeight();
	}

	/**
	 * 设置列表事例中的上下边距并不是设置的边距，而是实时控制高度
	 * 方法说明：setVisibleHeight
	 * 
	 * @param height
	 *            void
	 */
	public void setVisibleHeight(int height) {
		// Negative values are clamped to 0, so an upward drag can collapse the header but never
		// invert it; for example, a current 20 plus a delta of -50 gives 0.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) viewContainer.getLayoutParams();
		lp.height = height;// 这个地方是真正的设置控件的高度
		viewContainer.setLayoutParams(lp);
	}

	public void changeStatus(PullToRefreshStatus newStatus) {
		// 如果状态没有发生改变并且mIsFirst为true则不处理
		if (!(newStatus == currentState && mIsFirst)) {
			// 加载中显示进度圈，否则显示箭头
			if (newStatus == PullToRefreshStatus.LVS_LOADING) {
				// Clearing first stops a fill-after rotation from leaving the arrow turned when it
				// is shown again.
				arrowImageView.clearAnimation();
				arrowImageView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				arrowImageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
			switch (newStatus) {
			case LVS_NORMAL:// 从松手刷新状态过来就恢复正常状态
				// Only a return from the pulled-past state needs the down rotation; coming from
				// loading, the arrow is just reset.
				if (currentState == PullToRefreshStatus.LVS_PULL_REFRESH) {
					arrowImageView.startAnimation(rotateDownAnim);
				}
				if (currentState == PullToRefreshStatus.LVS_LOADING) {
					arrowImageView.clearAnimation();
				}
				hintTextView.setText(R.string.header_hint_refresh_normal);
				break;
			case LVS_PULL_REFRESH:// 从正常下拉状态过来
				// Move events repeat this status on every step, so this guard keeps the up
				// rotation from restarting on each move.
				if (currentState != PullToRefreshStatus.LVS_PULL_REFRESH) {
					arrowImageView.clearAnimation();
					arrowImageView.startAnimation(rotateUpAnim);
					hintTextView.setText(R.string.header_hint_refresh_ready);
				}
				break;
			case LVS_LOADING:// 刷新加载
				hintTextView.setText(R.string.header_hint_refresh_loading);
				break;
			default:
				break;
			}
			// Recorded after the switch because the cases above compare against the previous
			// state.
			currentState = newStatus;// 设置当前状态
		}
	}
}
