/*
 * Controls a quantity picker for a limited-sale item. The constructor looks up the subtract and
 * add buttons, the number text, the picker row and a hint text under the picker root, and
 * registers itself as their click handler. Clicks change a count kept between 0 and MAX_NUM,
 * refresh the text, toggle the subtract button and report the new count to an optional listener.
 * The two state setters either show the picker row or replace it with a hint text. Every public
 * method except getNumber and setOnNumChangeListener dereferences the found views, so the parent
 * must contain the picker root.
 */
package com.belvanex.app.linjin.ui.view.event;

import android.view.View;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.view.find.FindNumpickController;
import com.belvanex.app.linjin.util.LinjinConstants;

public class LimitSaleNumpickController implements View.OnClickListener, LinjinConstants.IEventState {

	private final static int MIN_NUM = 0;
	private int curNum = MIN_NUM;
	/**
	 * Upper bound for the count, 999 unless setMaxCount changes it; it is not final because
	 * setMaxCount replaces it.
	 */
	private int MAX_NUM = 999;
	
	private final View root;
	private final View btnSub;
	private final View btnAdd;
	private final TextView tvNum;
	
	private final TextView tvOffShelf;
	private final View numpickLayout;
	
	public LimitSaleNumpickController(View parent) {
		if (parent != null) {
			this.root = parent.findViewById(R.id.flt_find_numpick_root);
			if (this.root != null) {
				this.btnSub = root.findViewById(R.id.iv_sub_btn);
				btnSub.setEnabled(false);
				
				this.btnAdd = root.findViewById(R.id.iv_add_btn);
				this.tvNum = (TextView) root.findViewById(R.id.tv_pick_num);
				this.numpickLayout = root.findViewById(R.id.llt_find_numpick);
				this.tvOffShelf = (TextView) root.findViewById(R.id.tv_off_shelf);
				init();
				
				// Returning here skips the null assignments below, because a final field may be
				// assigned only once on any path.
				return;
			}
		} else {
			root = null;
		}
		// Reached when parent is null or the root id is not found, so every view field ends up
		// null.
		btnSub = null;
		btnAdd = null;
		tvNum = null;
		this.numpickLayout = null;
		this.tvOffShelf = null;
	}
	
	private void init() {
		tvNum.setText(String.valueOf(curNum));
		btnSub.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		
		this.tvOffShelf.setVisibility(View.GONE);
		this.numpickLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_sub_btn:
			// At 0 the click is dropped: the count, the text and the listener all stay unchanged.
			if (curNum > 0)
				curNum--;
			else
				break;
			
			tvNum.setText(String.valueOf(curNum));
			setNumState(curNum);
			if (this.mOnNumChangeListener != null) {
				this.mOnNumChangeListener.onReduce(curNum);
			}
			break;
		case R.id.iv_add_btn:
			// At the bound nothing happens. With the default bound, a count of 999 ignores further
			// add clicks.
			if (curNum < MAX_NUM)
				curNum++;
			else
				break;
			
			tvNum.setText(String.valueOf(curNum));
			setNumState(curNum);
			if (this.mOnNumChangeListener != null) {
				this.mOnNumChangeListener.onAdd(curNum);
			}
			break;
		}
	}
	
	public void setMaxCount(int maxCount) {
		// If the new bound is below the current count, the count is clamped down to it without
		// calling the listener. For example, a count of 5 with a new maximum of 3 becomes 3 and
		// the text shows 3.
		if (this.MAX_NUM == maxCount) {
			return;
		}
		
		this.MAX_NUM = maxCount;
		if (this.curNum > this.MAX_NUM) {
			setCurrentCount(this.MAX_NUM);
		}
	}
	
	public void setCurrentCount(int num) {
		// Clamps to [MIN_NUM, MAX_NUM] before storing. Like setMaxCount, it does not notify the
		// listener.
		if (num < MIN_NUM) {
			num = MIN_NUM;
		}
		if (num > MAX_NUM) {
			num = MAX_NUM;
		}
		this.curNum = num;
		this.tvNum.setText(String.valueOf(this.curNum));
		setNumState(num);
	}
	
	public void setNumState(int num) {
		// Only the subtract button depends on the count; the add button is left as it is.
		if (num <= MIN_NUM) {
			btnSub.setEnabled(false);
		} else {
			btnSub.setEnabled(true);
		}
	}
	
	public int getNumber() {
		return this.curNum;
	}
	
	public void setPickerState(boolean isShopClose, int goodsState) {
		// A closed shop hides the whole picker. Otherwise goodsState 1 shows the picker and any
		// other value shows the off-shelf hint.
		if (isShopClose) {
			enablePicker(false);
		} else {
			enablePicker(true);
			if (goodsState == 1) {
				showEnable();
			} else {
				showUnalbe("已下架");
			}
		}
	}
	
	/**
	 * @param isShopClose {@code true} : shop close
	 * @param eventState 2 : started, 3 : finished, other : not started yet
	 * @param hasStock {@code true} : has in stock
	 * @param goodsState 1 : on shelf, other : off shelf
	 */
	public void setLimitSalePickerState(boolean isShopClose, int eventState, boolean hasStock, int goodsState) {
		if (isShopClose) {
			enablePicker(false);
		} else {
			enablePicker(true);
			// The checks run in priority order: a finished event wins, then a started event checks
			// shelf state before stock. For example, eventState 2 with goodsState 1 and no stock
			// shows the no-stock hint.
			if (eventState == 3) {
				showUnalbe("已结束");
			} else if (eventState == 2) {
				if (goodsState == 1) {
					if (!hasStock) {
						showUnalbe("已售罄");
					} else {
						showEnable();
					}
				} else {
					showUnalbe("已下架");
				}
			} else {
				showUnalbe("即将开始");
			}
		}
	}

	private void showUnalbe(String hint) {
		this.tvOffShelf.setVisibility(View.VISIBLE);
		this.tvOffShelf.setText(hint);
		this.numpickLayout.setVisibility(View.GONE);
	}

	private void showEnable() {
		// INVISIBLE keeps the hint's space in the layout, while init uses GONE, so the row can sit
		// differently after showEnable.
		this.tvOffShelf.setVisibility(View.INVISIBLE);
		this.numpickLayout.setVisibility(View.VISIBLE);
	}
	
	public void enablePicker(boolean isEnable) {
		// INVISIBLE hides the picker but keeps its space. When the picker is enabled, subtract is
		// still only enabled with a count above 0.
		root.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);
		btnSub.setEnabled(isEnable && curNum > 0);
		btnAdd.setEnabled(isEnable);
	}
	
	/**
	 * Receives onAdd or onReduce with the count after each button change. It may be null, in which
	 * case clicks only update the view.
	 */
	private FindNumpickController.OnNumChangeListener mOnNumChangeListener;
	
	public void setOnNumChangeListener(FindNumpickController.OnNumChangeListener l) {
		this.mOnNumChangeListener = l;
	}
}
