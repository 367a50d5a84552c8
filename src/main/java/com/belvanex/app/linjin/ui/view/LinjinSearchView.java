/*
 * A search box that shows a clear button only while it holds text, and passes every edit to an
 * optional listener. The view watches its own EditText, so typing, clearing and setText calls all
 * run through afterTextChanged.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_searchview)
public class LinjinSearchView extends VelleLorRelativeLayout implements
		TextWatcher {

	@BindView(id = R.id.edit_text)
	private EditText editText;

	/**
	 * clickEvent names dealClearEditText, so the two must be kept in step if either is renamed.
	 */
	@BindView(id = R.id.delete_layout, click = true, clickEvent = "dealClearEditText")
	private RelativeLayout deleteLayout;

	private LinjinSearchTextChangeListener listener;

	public LinjinSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LinjinSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinjinSearchView(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

		editText.addTextChangedListener(this);
		// The button stays hidden until the first text change.
		deleteLayout.setVisibility(GONE);
	}

	protected void dealClearEditText(View view) {
		// Clearing runs through afterTextChanged, which then hides the button and sends an empty
		// string to the listener.
		editText.setText(null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text, even spaces alone, shows the button. The listener, if set, receives
		// the full current text.
		deleteLayout.setVisibility(StringUtils.isEmpty(s.toString()) ? GONE
				: VISIBLE);
		if (listener != null)
			listener.onLinjinSearchTextChange(s.toString());
	}

	public String getContent() {
		return editText.getText().toString();
	}

	public void setTextHint(String textHint) {
		editText.setHint(textHint);
	}

	public void setListener(LinjinSearchTextChangeListener listener) {
		this.listener = listener;
	}

	public interface LinjinSearchTextChangeListener {
		public void onLinjinSearchTextChange(String txt);
	}

}
