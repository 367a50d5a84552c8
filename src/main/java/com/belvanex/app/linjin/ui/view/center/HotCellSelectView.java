/*
 * Flows a list of cell names as tappable text chips across the view's width, wrapping to a new row
 * when the next chip would not fit. setData reuses or creates one TextView per item and measures
 * each at its natural width, then layoutChild links them with RelativeLayout rules. onMeasure
 * repeats that linking when the width first becomes known or changes. Each chip carries its
 * HotCellBo as its tag, which onClick hands to the listener.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.HotCellBo;

import java.util.List;

public class HotCellSelectView extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Chip ids are ID_BASE plus the item index, so rules naming a neighbour's id stay valid as
	 * chips are reused.
	 */
	private static final int ID_BASE = 10313;
	private  List<HotCellBo> mData ;

	private int itemHeight;
	private int itemMinWidth;
	private int itemPadding;
	private int itemMarginRight;
	private int dividerHeight;
	/**
	 * Width used for wrapping; -1 until the first onMeasure.
	 */
	private int mWidth = -1;
	private OnHotCellClickListener mOnHotCellClickListener ;
	
	
	public HotCellSelectView(Context context) {
		super(context);
		init(context);
	}

	public HotCellSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotCellSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	

	private void init(Context context) {
		Resources res = context.getResources();
		itemHeight = res.getDimensionPixelOffset(R.dimen.goods_type_item_height);
		itemMinWidth = res.getDimensionPixelOffset(R.dimen.goods_type_item_min_width);
		itemPadding = res.getDimensionPixelOffset(R.dimen.gap_size_5);
		itemMarginRight = res.getDimensionPixelOffset(R.dimen.gap_size_6);
		dividerHeight = res.getDimensionPixelOffset(R.dimen.goods_type_divider_height);
	}
	
	public synchronized void setData(List<HotCellBo> data) {
		this.mData = data;
		// Null or empty data removes every chip and returns.
		if(mData == null || mData.size() < 1){
			this.removeAllViews();
			return;
		}
		
		int dataSize = mData.size();
		int childCount = this.getChildCount();
		int size = 0;
		// Extra chips left from a longer earlier list are dropped from the end;
		// removeViewsInLayout requests no layout itself, but the later setLayoutParams calls do.
		if(childCount > dataSize) {
			size = childCount - dataSize;
			this.removeViewsInLayout(dataSize, size);
		}
		
		TextView tv;
		for (int i = 0; i < dataSize; i++) { 
			// Every child is cast to TextView, so this view must hold only chips made by
			// createItem.
			if (i<childCount) {
				tv = (TextView)this.getChildAt(i);
			} else {
				tv = createItem(i);
				this.addView(tv);
			}
			
			setItemValue(mData.get(i), tv);
			// Measured here so getMeasuredWidth is ready for layoutChild before any layout pass.
			measureView(tv);
		}
		
		// 按宽度排列子项
		layoutChild();
	}
	
	@SuppressLint("NewApi")
	private void fullLineHead(TextView tvPrevItem, LayoutParams curLp) {
		curLp.removeRule(RelativeLayout.RIGHT_OF);
		if (tvPrevItem == null) { // 排除子元素中的第一个
			curLp.removeRule(RelativeLayout.BELOW);
		} else {
			curLp.addRule(RelativeLayout.BELOW, tvPrevItem.getId());
		}
	}
	
	private TextView createItem(int index) {
		TextView tv = new TextView(this.getContext());
		tv.setId(ID_BASE + index);
		tv.setMinWidth(itemMinWidth);
		tv.setPadding(itemPadding, 0, itemPadding, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		// Height is fixed at itemHeight; width wraps the text, with itemMinWidth as a floor.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
		lp.bottomMargin = dividerHeight;
		lp.rightMargin = itemMarginRight;
		tv.setLayoutParams(lp);
		tv.setOnClickListener(this) ;
		return tv;
	}
	
	@SuppressLint("NewApi")
	private void layoutChild() {
		TextView tvPrevItem = null;
		TextView tvPrevLine = null; 
		TextView tvCurItem = null;
		LayoutParams lp = null;
		int currentLineWidth = 0;

		int childCount = this.getChildCount();
		for(int i = 0; i < childCount; i++) {
			tvCurItem = (TextView)this.getChildAt(i);
			lp=(LayoutParams) tvCurItem.getLayoutParams();
			if (currentLineWidth == 0) {
				fullLineHead(tvPrevItem, lp);
				tvPrevLine = tvPrevItem;
				tvCurItem.setLayoutParams(lp);
				currentLineWidth = tvCurItem.getMeasuredWidth();
				
			}else if ((currentLineWidth + tvCurItem.getMeasuredWidth() + itemMarginRight) > mWidth) { //如果本行放不下，那换行 
				fullLineHead(tvPrevItem, lp);
				tvPrevLine = tvPrevItem; 
				tvCurItem.setLayoutParams(lp);
				currentLineWidth = tvCurItem.getMeasuredWidth();
			}else {
				currentLineWidth += tvCurItem.getMeasuredWidth() + itemMarginRight;
				//与本行行首位于同一行
				if (tvPrevLine != null) { 
					lp.addRule(RelativeLayout.BELOW,tvPrevLine.getId());
				}else { 
					lp.removeRule(RelativeLayout.BELOW);
				}
				// 在同行，上一个分组基础上，增加rigth of 
				lp.addRule(RelativeLayout.RIGHT_OF, tvPrevItem.getId());
			}
			tvCurItem.setLayoutParams(lp);
			tvPrevItem = tvCurItem;
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The first measure records the width and wraps any items already set.
		// Later width changes re-run the wrap.
		if (mWidth==-1) {
			mWidth = width;
			layoutChild();
		}else {
			if (mWidth!=width) {
				mWidth = width;
				layoutChild();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setItemValue(HotCellBo item, TextView tv) {
		if (item == null || tv == null) return;
		// The tag is the link back to the data item that onClick reads.
		tv.setTag(item);
		tv.setText(item.getName());
	}

	@Override
	public void onClick(View v) {
		if(v != null && mOnHotCellClickListener != null) {
			mOnHotCellClickListener.onHotCellClick((HotCellBo)v.getTag());
		}
	}

	public void setOnSelectChangeListener(OnHotCellClickListener listener) {
		 mOnHotCellClickListener = listener;
	}

	public static interface OnHotCellClickListener {
		public void onHotCellClick(HotCellBo bo) ;
	}
	
	/**
	 * Measures a view outside a layout pass: an unspecified width lets a WRAP_CONTENT chip take
	 * its text width, and a positive layout height is applied exactly, otherwise height is left
	 * unspecified.
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams layoutParams =child.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int height = layoutParams.height;
		int heightSpec;
		if (height>0) { 
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}else { 
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

}
