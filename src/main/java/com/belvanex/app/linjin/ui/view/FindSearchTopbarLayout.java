/*
 * A top bar with an optional back or logo button, an optional action button, and a search area
 * that is either a static text or an editable box. init sets the idle state: both buttons hidden
 * and only the static text shown. Callers then turn the buttons on with setBackAction and
 * setSearchAction, and swap the text for the edit box with setInputEnable.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_topbar_search)
public class FindSearchTopbarLayout extends VelleLorRelativeLayout {
	@BindView(id = R.id.img_back_logo)
	protected ImageView backOrLogoImg;

	@BindView(id = R.id.flt_topbar_search_content)
	protected View searchContentLayout;

	@BindView(id = R.id.iv_topbar_search_button)
	protected ImageView operateSearchImg;

	@BindView(id = R.id.tv_topbar_search)
	protected TextView tvSearch;

	@BindView(id = R.id.et_topbar_search)
	protected EditText etSearch;

	public FindSearchTopbarLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public FindSearchTopbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindSearchTopbarLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		backOrLogoImg.setVisibility(View.GONE);
		operateSearchImg.setVisibility(View.GONE);
		tvSearch.setVisibility(View.VISIBLE);
		etSearch.setVisibility(View.GONE);
	}

	public void setBackAction(boolean needBack, OnClickListener listener) {
		backOrLogoImg.setVisibility(needBack ? View.VISIBLE : View.GONE);
		// The button is disabled whenever it is hidden. The listener is set in both cases, so
		// passing null removes an earlier one.
		backOrLogoImg.setEnabled(needBack);
		backOrLogoImg.setOnClickListener(listener);
	}

	public void setSearchAction(boolean needSearch, OnClickListener listener,
			int resId) {
		operateSearchImg.setVisibility(needSearch ? View.VISIBLE : View.GONE);
		operateSearchImg.setOnClickListener(listener);
		// The image is set even when needSearch is false, so it is already in place if the button
		// is shown later.
		operateSearchImg.setImageResource(resId);
	}

	/**
	 * After each call exactly one of the static text and the edit box is visible.
	 */
	public void setInputEnable(boolean enable) {
		if (enable) {
			tvSearch.setVisibility(View.GONE);
			etSearch.setVisibility(View.VISIBLE);
		} else {
			tvSearch.setVisibility(View.VISIBLE);
			etSearch.setVisibility(View.GONE);
		}
	}

	public ImageView getOperateSearchImg() {
		return operateSearchImg;
	}

	public ImageView getBackOrLogoImg() {
		return backOrLogoImg;
	}

	public EditText getSearchEditbox() {
		return etSearch;
	}

	public View getSearchContentLayout() {
		return searchContentLayout;
	}

	/**
	 * This reads the edit box even while it is hidden behind the static text.
	 */
	public String getInputContent() {
		return etSearch.getText().toString();
	}

	public void setHint(String textHint) {
		// Both views get the same hint, so swapping them keeps the same prompt.
		etSearch.setHint(textHint);
		tvSearch.setHint(textHint);
	}

	public void requestKeyboard() {
		// Focus is taken first so the soft keyboard opens for this edit box.
		etSearch.requestFocus();
		AndroidUtils.showSoftInput(getContext(), etSearch);
	}
	
	public void hideKeyboard() {
		etSearch.clearFocus();
		AndroidUtils.hideSoftInput(getContext(), etSearch);
	}
}
