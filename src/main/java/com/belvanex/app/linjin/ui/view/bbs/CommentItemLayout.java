/*
 * Row view for a single BBS comment that shows author name, location, text and creation time from
 * a BBSCommentBo.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.DateUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSCommentBo;

import java.util.Date;

@BindLayout(layout =R.layout.layout_bbscommentitem)
public class CommentItemLayout extends VelleLorLinearLayout {
	@BindView(id = R.id.bg_layout)
	private LinearLayout bgLayout;
	@BindView(id=R.id.username_text)
	private TextView userNameText;
	@BindView(id=R.id.usertype_text)
	private TextView userTypeText;
	@BindView(id=R.id.content_text)
	private TextView contentText;
	@BindView(id=R.id.createtime_text)
	private TextView createTimeText;
	public CommentItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommentItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentItemLayout(Context context) {
		super(context);
	}

	public void fillView(BBSCommentBo bo){
		userNameText.setText(bo.userRealname);
		userTypeText.setText(bo.userLocation);
		contentText.setText(bo.postText);
		// createTime is read as milliseconds since the epoch and formatted by DateUtils.
		createTimeText.setText(DateUtils.convertDateToString(new Date(bo.createTime)));
	}
	
	/**
	 * Exposes the row's background container so callers can restyle it; fillView never touches it.
	 */
	public LinearLayout getBgLayout() {
		return bgLayout;
	}
}
