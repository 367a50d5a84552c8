/*
 * A tappable row with an icon, a title and a hint badge, built from layout_blockitem through the
 * BindLayout and BindView annotations. The icon and title are read once from XML attributes in
 * init. The badge starts hidden and is then driven by either changeHint overload.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.util.LinjinHelper;

@BindLayout(layout = R.layout.layout_blockitem)
public class BlockItemLayout extends VelleLorRelativeLayout {

	@BindView(id = R.id.icon_img)
	private ImageView itemImg;

	@BindView(id = R.id.icon_text)
	private TextView itemText;

	@BindView(id = R.id.hint_text)
	private TextView hintText;

	public BlockItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BlockItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlockItemLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

		String itemTitle = null;
		Drawable itemImage = null;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.BlockItemLayout, 0, 0);
			// The attributes are read by index within the BlockItemLayout styleable array, and the
			// TypedArray is recycled once both have been read.
			itemTitle = typedArray.getString(0);
			itemImage = typedArray.getDrawable(1);
			typedArray.recycle();
		}
		itemImg.setImageDrawable(itemImage);
		itemText.setText(itemTitle);
		hintText.setVisibility(GONE);
		this.setBackgroundResource(R.drawable.bg_item_layout);
	}

	public void changeHint(int newHintNum) {
		hintText.setText(LinjinHelper.getHintNum999(newHintNum));
		// Only zero hides the badge; any other number, including a negative one, shows the
		// helper's text.
		hintText.setVisibility(newHintNum == 0 ? GONE : VISIBLE);
	}

	public void changeHint(String str) {
		hintText.setText(str);
		// A null, empty or whitespace-only string hides the badge.
		hintText.setVisibility(StringUtils.isNotBlank(str) ? VISIBLE : GONE);
	}
}
