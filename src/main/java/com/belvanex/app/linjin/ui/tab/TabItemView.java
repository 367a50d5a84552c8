/*
 * Acts as a tab indicator that inflates layout_tab_indicator into itself and shows a tab's title
 * and icon. fillView stores the tab's TabInfo and must run before changeViewStatus, which reads
 * its normal and selected icons; selection swaps both the title color and the icon. MainActivity
 * tags each item with the tab name so onTabChanged can tell which one is selected.
 */
package com.belvanex.app.linjin.ui.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvanex.app.linjin.R;

public final class TabItemView extends RelativeLayout {

	private TextView textView;
	private ImageView imageView;

    private RelativeLayout lineLayout;
    private int index;
    private TabUtils.TabInfo tabInfo;

	public TabItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public TabItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public TabItemView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this view makes the inflated children its own, so the findViewById calls
		// below find them.
		mInflater.inflate(R.layout.layout_tab_indicator, this, true);
		textView = (TextView) findViewById(R.id.text);
        imageView = (ImageView) findViewById(R.id.img);
	}

	public void fillView(TabUtils.TabInfo tabInfo) {
        // Kept for changeViewStatus, which picks the icons from it.
        this.tabInfo = tabInfo;
        textView.setText(tabInfo.titleResId);
		imageView.setImageResource(tabInfo.imgResNormalId);
	}

	/**
	 * 
	 * @param isSelected
	 *            true --- 代表被选中
	 */
    public void changeViewStatus(boolean isSelected) {
		Context context = getContext();
		// For example, the selected tab gets tab_title_color_selected and imgResSelectedId; every
		// other tab gets the normal color and imgResNormalId.
		if (isSelected) {
            textView.setTextColor(context.getResources().getColor(
                    R.color.tab_title_color_selected));
            imageView.setImageResource(tabInfo.imgResSelectedId);
		} else {
			textView.setTextColor(context.getResources().getColor(
					R.color.tab_title_color_normal));
            imageView.setImageResource(tabInfo.imgResNormalId);
		}
	}

    public void setIndex(int index) {
        this.index = index;
    }


    public int getIndex() {
        return index;
    }

    /**
     * GONE hides the title and frees its space, leaving only the icon.
     */
    public void hintText() {
        textView.setVisibility(GONE);
    }

    public void showLine() {
        lineLayout.setVisibility(VISIBLE);
    }

    public TabUtils.TabInfo getTabInfo() {
        return tabInfo;
    }
}
