/*
 * A two-button message dialog with a title and body. Constructor arguments are stored and then
 * applied to the bound views in onCreate. Either button cancels the dialog and then notifies the
 * listener. Button labels default to the confirm and cancel strings unless the longer constructor
 * supplies them.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;

public class LinjinMsgDialog extends Dialog implements View.OnClickListener
{

    @BindView(id = R.id.layout)
    private LinearLayout layout;
    @BindView(id = R.id.title)
    private TextView titleText;
    @BindView(id = R.id.content)
    private TextView contentText;

    @BindView(id = R.id.cancel, click = true)
    private Button cancelBtn;
    @BindView(id = R.id.done, click = true)
    private Button doneBtn;
    private String title;
    private String content;
    private LinjinMsgDialogListener listener;

    /**
     * Held as fields because the buttons are not bound until onCreate.
     */
    private String doneBtnText, cancelBtnText;

    public LinjinMsgDialog(Context context, String title, String content, LinjinMsgDialogListener listener)
    {
        super(context, R.style.linjin_dialog);
        this.title = title;
        this.content = content;
        this.listener = listener;

        doneBtnText = context.getString(R.string.confirm);
        cancelBtnText = context.getString(R.string.cancel);
    }

    /**
     * Labels are used as given; a null label shows as empty text once onCreate applies it.
     */
    public LinjinMsgDialog(Context context, String title, String content, LinjinMsgDialogListener listener, String doneBtnText, String cancelBtnText)
    {
        super(context, R.style.linjin_dialog);
        this.title = title;
        this.doneBtnText = doneBtnText;
        this.cancelBtnText = cancelBtnText;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_linjin_dialog);
        AnnotateUtil.initBindView(this, getWindow().getDecorView());
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.linjinspinner_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        titleText.setText(title);
        contentText.setText(content);
        cancelBtn.setText(cancelBtnText);
        doneBtn.setText(doneBtnText);
        // Touching outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    public static interface LinjinMsgDialogListener
    {
        /** In ConfirmDialog the return value controls whether the dialog is dismissed:
         * true dismisses it, otherwise it stays open.
         */
        public boolean onLinjinMsgCancel();

        /**
         * LinjinMsgDialog itself ignores the return value of both methods.
         */
        public boolean onLinjinMsgConfirm();
    }

    @Override
    public void onClick(View v)
    {
        // With no listener neither button reacts, so the dialog closes only by outside touch or
        // back. The dialog is cancelled before the callback runs, so the callback sees it already
        // closing.
        if (v == cancelBtn && this.listener != null)
        {
            this.cancel();
            this.listener.onLinjinMsgCancel();
        }
        else if (v == doneBtn && this.listener != null)
        {
            this.cancel();
            this.listener.onLinjinMsgConfirm();
        }
    }
}
