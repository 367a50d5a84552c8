/*
 * Drives a minus/number/plus quantity row inside an inflated picker view, plus a text label that
 * replaces the row when the goods cannot be picked. A tap offers the next count to the
 * OnNumChangeListener. The new count is committed, and the number and reduce button updated, only
 * when the listener returns true; without a listener, taps change nothing. The count stays between
 * 0 and MAX_NUM, which defaults to 999.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.view.View;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.util.LinjinConstants;

public class FindNumpickController implements View.OnClickListener, LinjinConstants.IGoodsType,
        LinjinConstants.IEventState {

    private final TextView tvOffShelf;

    private int curNum = 0;
    /**
     * Upper bound for taps and for setCurrentCount; setMaxCount changes it.
     */
    private int MAX_NUM = 999;
    private final static int MIN_NUM = 0;
    private OnNumChangeListener mOnNumChangeListener;

    private final TextView tvNum;
    private final View btnAdd, btnSub, root, numpickLayout;

    public FindNumpickController(View pickerRoot) {
        this.root = pickerRoot;

        btnSub = root.findViewById(R.id.iv_sub_btn);
        // Starts disabled because the count starts at 0 and cannot go lower.
        btnSub.setEnabled(false);
        btnAdd = root.findViewById(R.id.iv_add_btn);
        tvNum = (TextView) root.findViewById(R.id.tv_pick_num);
        numpickLayout = root.findViewById(R.id.llt_find_numpick);
        tvOffShelf = (TextView) root.findViewById(R.id.tv_off_shelf);
        init();
    }

    private void init() {
        tvNum.setText(String.valueOf(curNum));
        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        tvOffShelf.setVisibility(View.GONE);
        numpickLayout.setVisibility(View.VISIBLE);
    }

    public void hideLinePickerTop() {
        root.findViewById(R.id.line_picker_top).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sub_btn:
                // Example: curNum is 1 and minus is tapped, so onReduce(0) is asked. On true the
                // count becomes 0 and setNumState disables minus; on false nothing changes.
                if (curNum > MIN_NUM) {
                    int tmpNum = curNum - 1;
                    if (mOnNumChangeListener != null && mOnNumChangeListener.onReduce(tmpNum)) {
                        curNum = tmpNum;
                        tvNum.setText(String.valueOf(curNum));
                        setNumState(curNum);
                    }
                }
                break;

            case R.id.iv_add_btn:
                // At MAX_NUM the tap is ignored and the listener is not asked.
                if (curNum < MAX_NUM) {
                    int tmpNum = curNum + 1;
                    if (mOnNumChangeListener != null && mOnNumChangeListener.onAdd(tmpNum)) {
                        curNum = tmpNum;
                        tvNum.setText(String.valueOf(curNum));
                        setNumState(curNum);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lowering the max below the current count clamps the count through setCurrentCount. That path
     * does not call the listener, so any total kept elsewhere is left as it was.
     */
    public void setMaxCount(int maxCount) {
        if (MAX_NUM != maxCount) {
            MAX_NUM = maxCount;
            if (curNum > MAX_NUM) {
                setCurrentCount(MAX_NUM);
            }
        }
    }

    /**
     * Sets the shown count directly, without the listener. Example with the default max: -3
     * becomes 0 and 1200 becomes 999.
     */
    public void setCurrentCount(int num) {

        if (num < MIN_NUM) {
            num = MIN_NUM;
        }

        if (num > MAX_NUM) {
            num = MAX_NUM;
        }
        curNum = num;
        tvNum.setText(String.valueOf(curNum));

        setNumState(num);
    }

    public void setNumState(int num) {
        if (num <= MIN_NUM) {
            btnSub.setEnabled(false);
        } else {
            btnSub.setEnabled(true);
        }
    }

    public int getNumber() {
        return curNum;
    }

    /**
     * A closed shop hides the whole picker. An open shop shows it: state 1 shows the quantity row,
     * and any other state shows the hint text in place of the row.
     */
    public void setPickerState(boolean isShopClosed, int goodsState) {
        if (!isShopClosed) {
            enablePicker(true);
            if (goodsState == 1) {
                showEnable();
            } else {// 已下架
                showUnalbe("已下架");
            }
        } else {
            enablePicker(false);
        }
    }

    private void showUnalbe(String hint) {
        tvOffShelf.setVisibility(View.VISIBLE);
        tvOffShelf.setText(hint);

        numpickLayout.setVisibility(View.GONE);
    }

    private void showEnable() {
        tvOffShelf.setVisibility(View.GONE);

        numpickLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Minus is enabled only when the picker is enabled and the count is above 0.
     */
    public void enablePicker(boolean isEnable) {
        root.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        btnSub.setEnabled(isEnable && (curNum > 0));
        btnAdd.setEnabled(isEnable);
    }

    public void setOnNumChangeListener(OnNumChangeListener l) {
        this.mOnNumChangeListener = l;
    }

    /**
     * pickNumber is the count after the proposed change; going from 2 to 3 passes 3.
     */
    public interface OnNumChangeListener {

        /**
         * 
         * @param pickNumber
         * @return true if success,otherwise false
         */
        public boolean onReduce(int pickNumber);

        /**
         * 
         * @param pickNumber
         * @return true if success,otherwise false
         */
        public boolean onAdd(int pickNumber);
    }
}
