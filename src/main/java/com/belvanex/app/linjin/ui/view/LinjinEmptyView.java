/*
 * A placeholder shown in place of list content. It has a waiting panel for loading, and a showing
 * panel with an image, texts and a reload button for a lost connection or for no data. The
 * inherited type decides which panel changeUI shows. A reload click is passed to the inherited
 * listener unless a load is running. Both panels start hidden, so nothing appears until a type is
 * applied or showEmptyView is called.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorEmptyView;
import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;

public class LinjinEmptyView extends VelleLorEmptyView {

	@BindView(id = R.id.rlt_root)
	private View root;

	// 载入中
	@BindView(id = R.id.waiting_text)
	private TextView waitingText;
	@BindView(id = R.id.waiting_layout)
	private RelativeLayout waitingLayout;

	// 网络异常/没有数据
	@BindView(id = R.id.showing_text)
	private TextView showingText;
	@BindView(id = R.id.showing_sub_text)
	private TextView showingTextSub;
	@BindView(id = R.id.showing_img)
	private ImageView showingImg;
	@BindView(id = R.id.showing_btn_reload)
	private Button showingBtnReload;
	@BindView(id = R.id.showing_layout)
	private RelativeLayout showingLayout;

	public LinjinEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinjinEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinjinEmptyView(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_emptyview, this, true);

		// initBindView runs after inflation so that the ids it binds exist inside this view.
		AnnotateUtil.initBindView(this, this);
		waitingLayout.setVisibility(GONE);
		showingLayout.setVisibility(GONE);
		// Any click listener on the placeholder itself is cleared; reloads come only from the
		// button.
		setOnClickListener(null);
		showingBtnReload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 正在刷新的时候，不能再次刷新
				if (type != VelleLorEmptyView.EMPTY_TYPE.LOADING
						&& listener != null) {
					listener.onEmptyViewRefreshData(LinjinEmptyView.this);
				}
			}
		});
	}

	@Override
	public void setBackgroundColor(int color) {
		// The inflated root is painted as well as this view, so the color covers the inner content
		// too.
		root.setBackgroundColor(color);
		super.setBackgroundColor(color);
	}

	@Override
	protected void changeUI() {
		if (type == EMPTY_TYPE.LOADING) {
			showingLayout.setVisibility(GONE);
			waitingLayout.setVisibility(VISIBLE);
		} else {
			showingLayout.setVisibility(VISIBLE);
			waitingLayout.setVisibility(GONE);
			// Any other non-loading type shows the panel with whatever image and text it last had.
			if (type == EMPTY_TYPE.NO_CONNECT) {
				showingImg.setImageResource(R.drawable.bg_emptyview_no_connect);
				showingTextSub.setVisibility(VISIBLE);
				showingText.setText(R.string.empty_connection_error_hint);
			} else if (type == EMPTY_TYPE.NO_DATA) {
				showingImg.setImageResource(R.drawable.bg_emptyview_nodata);
				showingTextSub.setVisibility(GONE);
				showingText.setText(R.string.empty_no_data_hint);
			}
		}
	}

	/**
	 * 隐藏本视图内容
	 */
	@Override
	public void hideEmptyView() {
		// 隐藏本身内容
		showingLayout.setVisibility(GONE);
		waitingLayout.setVisibility(GONE);
	}

	/**
	 * 显示本视图内容
	 */
	@Override
	public void showEmptyView() {
		// 显示本身内容
		showingLayout.setVisibility(VISIBLE);
		// The waiting panel is hidden even during loading, so this call shows the last error or
		// no-data content.
		waitingLayout.setVisibility(GONE);
	}

	public void changeWaitingContent(String hintTxt) {
		// Blank text is ignored, which leaves the previous waiting message in place.
		if (StringUtils.isNotBlank(hintTxt))
			waitingText.setText(hintTxt);
	}
	
	public void changeEmptyText(String str) {
		showingText.setText(str);
	}
}
