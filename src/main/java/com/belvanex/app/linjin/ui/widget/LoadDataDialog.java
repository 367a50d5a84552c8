/*
 * Shows a loading layout as a dialog that touches outside it cannot close; the content is sized in
 * onCreate rather than in the constructor.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.belvanex.app.linjin.R;

public class LoadDataDialog extends Dialog {
    private RelativeLayout layout;

    public LoadDataDialog(Context context, String msg) {
        super(context, R.style.linjin_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_loaddata);
        layout = (RelativeLayout) findViewById(R.id.layout);
        int wid = AndroidUtils.getScreenWidthByContext(getContext());
        // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives 3240 /
        // 4 = 810 px, with a fixed 500 px height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(wid * 3 / 4, 500);
        layout.setLayoutParams(layoutParams);
        setCanceledOnTouchOutside(false);
    }
}
