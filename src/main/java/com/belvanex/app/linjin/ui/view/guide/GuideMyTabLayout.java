/*
 * Supplies the layout_guide_mytab content through @BindLayout and nothing more: each of the three
 * standard view constructors forwards unchanged to VelleLorRelativeLayout, with no fields, state
 * or behavior added.
 */
package com.belvanex.app.linjin.ui.view.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_guide_mytab)
public class GuideMyTabLayout extends VelleLorRelativeLayout {

    public GuideMyTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideMyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideMyTabLayout(Context context) {
        super(context);
    }

}
