/*
 * Gives the two child rows of layout_guide_celltab, fourmLayout and cellLayout, one fixed height
 * equal to a third of the screen width. It sets this height once, during initialization, and keeps
 * the value in layoutHeight.
 */
package com.belvanex.app.linjin.ui.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_guide_celltab)
public class GuideCellTabLayout extends VelleLorLinearLayout {

    private int layoutHeight;

    @BindView(id = R.id.fourm_layout)
    private LinearLayout fourmLayout;
    @BindView(id = R.id.cell_layout)
    private RelativeLayout cellLayout;

    public GuideCellTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideCellTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideCellTabLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // Kept first: the bound child views are used only after the base initialization returns.
        super.init(context, attrs);

        // init height of layout
        layoutHeight = AndroidUtils.getScreenWidthByContext(context) / 3;
        // Integer division of the screen width, e.g. 1080 px and 1082 px both give 360, and both
        // rows receive that same value.
        fourmLayout.getLayoutParams().height = layoutHeight;
        cellLayout.getLayoutParams().height = layoutHeight;
    }
}
