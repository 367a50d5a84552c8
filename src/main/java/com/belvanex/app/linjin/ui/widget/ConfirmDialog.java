/*
 * A one-button confirmation dialog: content and button text are set through chained setters, and
 * clicks are routed to a LinjinMsgDialogListener whose boolean result decides whether the dialog
 * closes.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener
{
    @BindView(id = R.id.llt_layout)
    private View layout;
    @BindView(id = R.id.tv_dailog_content)
    private TextView tvContent;
    @BindView(click = true, id = R.id.btn_dialog_positive)
    private Button btnComfirm;
    /**
     * Optional; with no listener, a click on either handled button always cancels the dialog.
     */
    private LinjinMsgDialog.LinjinMsgDialogListener mListener;

    public ConfirmDialog(Context context)
    {
        super(context, R.style.linjin_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        // Views are bound only here, so setContent and setAction must be called after the dialog
        // is created, or tvContent and btnComfirm are still null.
        AnnotateUtil.initBindView(this, getWindow().getDecorView());

        //init views
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.linjinspinner_width);
        // Replaces the root's params so its width is fixed to the linjinspinner_width dimension
        // while its height wraps content.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
    }

    public ConfirmDialog setContent(String content)
    {
        tvContent.setText(content);
        return this;
    }

    public ConfirmDialog setAction(String positive, LinjinMsgDialog.LinjinMsgDialogListener l)
    {
        btnComfirm.setText(positive);
        mListener = l;
        return this;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_dialog_positive:
        {
            if (mListener != null)
            {
                if (mListener.onLinjinMsgConfirm())// the return value false,you can control the dialog dismiss by your self.
                    this.cancel();
            }
            else
            {
                this.cancel();
            }
            break;
        }

        // Follows the same rule as the positive case, using onLinjinMsgCancel.
        case R.id.btn_dialog_negative:
        {
            if (mListener != null)
            {
                if (mListener.onLinjinMsgCancel())
                    this.cancel();
            }
            else
            {
                this.cancel();
            }
            break;
        }
        default:
            break;

        }

    }
}
