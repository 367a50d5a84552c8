/*
 * Wraps a dialog that uses the fade progress layout and the toast window animation, so it fades in
 * and out. The constructor inflates it and caches the text view, and setText changes that line.
 */
package com.belvanex.app.linjin.util;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.belvanex.app.linjin.R;

/**
 * 淡入淡出的进度对话框：转圈进度和一行提示文字。
 */
public class FadeProgressDialogController {

    private final Dialog dialog;
    private final TextView tvText;

    public FadeProgressDialogController(Activity act) {
        // getWindow() is only called after setContentView, so the window already exists when its
        // animation is set.
        dialog = new Dialog(act, R.style.linjin_dialog);
        dialog.setContentView(R.layout.layout_fade_progress_dialog);
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Toast);
        tvText = (TextView) dialog.findViewById(R.id.tv_fade_progress_text);
    }

    /**
     * 设置提示文字
     */
    public void setText(String text) {
        tvText.setText(text);
    }
}
