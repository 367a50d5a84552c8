/*
 * A check mark image, square or round, that shows a checked or unchecked drawable. Type and state
 * are kept in two fields, and every change ends in modifyImgRes, which picks the drawable from
 * both.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belvanex.app.linjin.R;

/**
 * 自定义的选择状态View
 */
public class LinjinSelectImageView extends ImageView {

	private SelectImageType currentType;
	private boolean isBeSelected = false;

	public LinjinSelectImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The type is still null here, so no image is set until init supplies one.
		this.modifyImgRes();
	}

	public LinjinSelectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinjinSelectImageView(Context context) {
		this(context, null);
	}

	/**
	 * 是否被选中
	 * 
	 * @return
	 */
	public boolean isBeSelected() {
		return isBeSelected;
	}

	/**
	 * 初始化View
	 * 
	 * @param type
	 *            View的类型
	 * @param isBeSelected
	 *            是否被选中
	 */
	public void init(SelectImageType type, boolean isBeSelected) {
		this.currentType = type;
		this.isBeSelected = isBeSelected;
		this.modifyImgRes();
	}

	/**
	 * 状态转易
	 * 
	 */
	public void changeStatus() {
		// Before init the state still flips, but no image is shown.
		this.isBeSelected = !this.isBeSelected;
		this.modifyImgRes();
	}

	/**
	 * 更换图片资源
	 */
	private void modifyImgRes() {
		// With a null type neither branch matches, and the current image stays.
		if (currentType == SelectImageType.CIRLE)
			this.setImageResource(isBeSelected ? R.drawable.icon_check_circle_true
					: R.drawable.icon_check_circle_false);
		else if (currentType == SelectImageType.SQUARE)
			this.setImageResource(isBeSelected ? R.drawable.icon_check_square_true
					: R.drawable.icon_check_square_false);
	}

	/**
	 * 状态转易
	 * 
	 * @param isBeSelected
	 *            false：未选中；true：选中
	 */
	public void changeStatus(boolean isBeSelected) {
		this.isBeSelected = isBeSelected;
		this.modifyImgRes();
	}

	public enum SelectImageType {
		SQUARE, CIRLE;
	}

}
