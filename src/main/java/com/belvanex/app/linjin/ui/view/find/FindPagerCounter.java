/*
 * Draws a row of dot views as a page indicator, one dot per page. The dot at currentPagePos gets
 * the checked background and the rest get the unchecked one. Every dot shares the single lp
 * LayoutParams, whose size and margins come from dimension resources. setTotalPage rebuilds the
 * row only when the page count changes, and setCurrentPage then swaps the two backgrounds
 * involved.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.belvanex.app.linjin.R;

@SuppressLint("NewApi")
public class FindPagerCounter extends LinearLayout {

    private int dotSize = 0;
    private int totalPage = 0;
    private int currentPagePos = 0;
    private LayoutParams lp;
    private int resIdChecked = R.drawable.bg_indicator_checked_dark;
    private int resIdUncheck = R.drawable.bg_indicator_uncheck;

    public FindPagerCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FindPagerCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindPagerCounter(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        dotSize = context.getResources().getDimensionPixelOffset(R.dimen.gap_size_8);
        // The default dot is gap_size_8 square, with 6dp converted to pixels as the margin on each
        // side.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        lp.leftMargin = gap;
        lp.rightMargin = gap;

        lp.height = dotSize;
        lp.width = dotSize;
    }

    /**
     * true uses gap_size_10 for both the dot and its margins; false uses gap_size_8 dots with
     * gap_size_6 margins. Dots take their size from lp, which all of them share.
     */
    public void setDotSize(boolean isBigOrSmall) {
        Resources res = getContext().getResources();
        dotSize = res.getDimensionPixelOffset(isBigOrSmall ? R.dimen.gap_size_10
                : R.dimen.gap_size_8);
        int gap = res.getDimensionPixelOffset(isBigOrSmall ? R.dimen.gap_size_10
                : R.dimen.gap_size_6);
        lp.leftMargin = gap;
        lp.rightMargin = gap;

        lp.height = dotSize;
        lp.width = dotSize;
    }

    /**
     * Only affects dots that are drawn or switched after this call.
     */
    public void setCheckedStyle(boolean isDarkOrLight) {
        resIdChecked = isDarkOrLight ? R.drawable.bg_indicator_checked_dark
                : R.drawable.bg_indicator_checked_light;
    }

    /**
     * The position is set first so setTotalPage highlights it. If the count is unchanged, no
     * rebuild happens and the highlight stays put, so setCurrentPage is needed to move it.
     */
    public void setCounts(int totalPage, int pagePos) {
        this.currentPagePos = pagePos;
        setTotalPage(totalPage);
    }

    public void setTotalPage(int totalPage) {
        if (this.totalPage != totalPage) {
            this.totalPage = totalPage;
            // Clamps the position to the last page: position 5 with 3 pages becomes 2. With 0
            // pages it becomes -1 and no dots are added.
            if (currentPagePos >= totalPage) {
                currentPagePos = totalPage - 1;
            }
            this.removeAllViews();
            for (int i = 0; i < totalPage; i++) {
                addView(getIndicator(i == currentPagePos));
            }
        }
    }

    /**
     * Returns false and changes nothing when pagePos is outside 0 to totalPage-1; with 4 pages, 4
     * is rejected. The null checks cover a currentPagePos of -1, for which getChildAt returns
     * null.
     */
    public boolean setCurrentPage(int pagePos) {
        boolean result;
        if (pagePos >= 0 && pagePos < totalPage) {
            View ivNext = getChildAt(pagePos);
            View ivCurrent = getChildAt(currentPagePos);
            if (ivCurrent != null) {
                ivCurrent.setBackgroundResource(resIdUncheck);
            }
            if (ivNext != null) {
                ivNext.setBackgroundResource(resIdChecked);
            }

            currentPagePos = pagePos;
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private View getIndicator(boolean isCurrentPage) {
        View iv = new View(getContext());
        iv.setLayoutParams(lp);
        if (isCurrentPage) {
            iv.setBackgroundResource(resIdChecked);
        } else {
            iv.setBackgroundResource(resIdUncheck);
        }
        return iv;
    }
}
