/*
 * Supplies the layout_guide_maintab content through @BindLayout and nothing more: each of the
 * three standard view constructors forwards unchanged to VelleLorLinearLayout, with no fields,
 * state or behavior added.
 */
package com.belvanex.app.linjin.ui.view.guide;

import android.content.Context;
import android.util.AttributeSet;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_guide_maintab)
public class GuideMainTabLayout extends VelleLorLinearLayout {

    public GuideMainTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GuideMainTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideMainTabLayout(Context context) {
        super(context);
    }

}
