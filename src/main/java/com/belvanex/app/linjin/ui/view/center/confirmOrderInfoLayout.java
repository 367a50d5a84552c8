/*
 * Configurable row for an order confirmation screen: a title plus an optional state text, note
 * editor, note label, avatar and two arrows. Which of these parts are shown comes from
 * OrderInfoLayout XML attributes, read once in init. After that, setters and getters move text in
 * and out of the bound views. A single TextView, stateText, holds the total price, dispatch price,
 * order state and order content, so each of those setters overwrites the others.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_confirm_orderinfo_layout)
public class confirmOrderInfoLayout extends VelleLorLinearLayout {

	@BindView(id = R.id.order_mark_edit)
	private EditText markEdit;

	@BindView(id = R.id.order_right_arrow_img)
	private ImageView rightArrowImg;

	@BindView(id = R.id.order_mark_Text)
	private TextView markText;

	@BindView(id = R.id.order_title)
	private TextView titleText;

	@BindView(id = R.id.order_state)
	private TextView stateText;

	@BindView(id = R.id.order_arrow_img)
	private ImageView arrowImg;

	@BindView(id = R.id.avatar_img)
	private CircleImageView avatarImg;

	/**
	 * These flags only feed the visibility calls in init. None of the setters below read them.
	 */
	private String orderTitle;
	private boolean isAvatar;
	private boolean showState;
	private boolean showMarkEdit;
	private boolean showMarkText;
	private boolean showArrow;
	private boolean showRightArrow;

	public confirmOrderInfoLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public confirmOrderInfoLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * Passes null attributes, so every optional part starts hidden and the title is empty.
	 */
	public confirmOrderInfoLayout(Context context) {
		super(context, null, 0);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

		// Explicit defaults for when attrs is null or an attribute is missing.
		orderTitle = null;
		isAvatar = false;
		showState = false;
		showMarkEdit = false;
		showMarkText = false;
		showArrow = false;
		showRightArrow = false;

		if (attrs != null) {
			// Positions in the OrderInfoLayout styleable array: 0 is the title, 1 the avatar, 2
			// the arrow, 3 the state, 4 the note label, 5 the note editor and 7 the right arrow.
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.OrderInfoLayout, 0, 0);
			orderTitle = typedArray
					.getString(0);

			showMarkEdit = typedArray
					.getBoolean(
							5,
							false);

			showMarkText = typedArray
					.getBoolean(
							4,
							false);

			isAvatar = typedArray
					.getBoolean(
							1,
							false);

			showState = typedArray
					.getBoolean(
							3,
							false);

			showArrow = typedArray
					.getBoolean(
							2,
							false);

			showRightArrow = typedArray
					.getBoolean(
							7,
							false);

			typedArray.recycle();
		}
		titleText.setText(orderTitle);
		// The hint always comes from a string resource, not from an attribute.
		markEdit.setHint(R.string.order_mark_hint);

		stateText.setVisibility(showState ? View.VISIBLE : View.GONE);
		arrowImg.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		avatarImg.setVisibility(isAvatar ? View.VISIBLE : View.GONE);
		markEdit.setVisibility(showMarkEdit ? View.VISIBLE : View.GONE);
		markText.setVisibility(showMarkText ? View.VISIBLE : View.GONE);
		rightArrowImg.setVisibility(showRightArrow ? View.VISIBLE : View.GONE);
	}

	public void setOrderTitle(String string) {
		titleText.setText(string);
	}

	/**
	 * Writes the read-only label. getOrderMark reads the editable field instead, so a value set
	 * here is not what getOrderMark returns.
	 */
	public void setOrderMark(String string) {
		markText.setText(string);
	}

	public String getOrderMark() {
		return markEdit.getText().toString();
	}

	/**
	 * Reads stateText, the same view as getOrderContent, so it returns whatever the last state,
	 * price or content setter wrote.
	 */
	public String getTotalPrice() {
		return stateText.getText().toString();
	}
	
	public void setTotalPrice(String string) {
		stateText.setText(string);
	}

	public void setOrderDispatchPrice(String string) {
		stateText.setText(string);
	}

	/**
	 * colorId goes straight to setTextColor, which takes a resolved ARGB color value, so callers
	 * must resolve any color resource first.
	 */
	public void setOrderStateInColor(String string, int colorId) {
		stateText.setText(string);
		stateText.setTextColor(colorId);
	}

	public void getOrderDispatchPrice() {
		stateText.getText().toString();
	}

	public void setOrderState(String string) {
		stateText.setText(string);
	}

	public String getOrderContent() {
		return stateText.getText().toString();
	}

	/**
	 * Loads the image with the shop image options, not the user avatar options.
	 */
	public void fillAvatar(String avatarUrl) {
		ImageLoaderUtils.createImageLoader(getContext())
				.displayImage(avatarUrl, avatarImg, LinjinConstants.FIND_SHOP_OPTIONS);
	}

}
