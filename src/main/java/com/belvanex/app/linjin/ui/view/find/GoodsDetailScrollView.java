/*
 * Fades a top bar in as the content scrolls past a cover image. setTopbar records the scroll
 * distance over which the fade runs, and onScrollChanged maps the current offset to the bar's
 * alpha and the back button's visibility. Before setTopbar is called, scrolling changes neither.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.view.TopbarLayout;

public class GoodsDetailScrollView extends ScrollView {
    private float differHeight = 0.0f;
    private TopbarLayout topbar;
    private View btnBack;

    public GoodsDetailScrollView(Context context) {
        super(context);
    }

    public GoodsDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopbar(TopbarLayout topbar, int coverHeight) {
        int topbarHeight = getResources()
                .getDimensionPixelOffset(R.dimen.topbar_height);
        // Fade distance: a 400px cover under a 100px bar gives 300px.
        differHeight = coverHeight - topbarHeight;
        this.topbar = topbar;
        btnBack = topbar.getBackOrLogoImg();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (topbar != null) {
            if (t > differHeight) {
                topbar.setAlpha(1);
                btnBack.setVisibility(View.VISIBLE);
            } else if (t < 0) {
                topbar.setAlpha(0);
            } else if (t <= differHeight && t >= 0) {
                // With a 300px distance, offset 150 gives alpha 0.5, the point from which the back
                // button shows. Below that it is hidden but keeps its space.
                float alpha = t / differHeight;
                if (alpha >= 0.5f) {
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    btnBack.setVisibility(View.INVISIBLE);
                }
                topbar.setAlpha(alpha);
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
