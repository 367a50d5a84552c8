/*
 * A two-button message dialog with a fixed width whose buttons delegate to a
 * LinjinMsgDialogListener. Callers chain setContent() and setAction() on a new instance and then
 * show it, while the static factories build ready-made instances. Each button asks its listener
 * method whether to close, and closes unconditionally when no listener is set.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;

public class SingleContentDialog extends Dialog implements View.OnClickListener {
    @BindView(id = R.id.llt_layout)
    private View layout;

    @BindView(id = R.id.tv_dailog_content)
    private TextView tvContent;

    @BindView(id = R.id.tv_dailog_notice)
    private TextView tvNotice;

    @BindView(id = R.id.btn_dialog_negative, click = true)
    private Button btnCancel;

    @BindView(id = R.id.btn_dialog_positive, click = true)
    private Button btnComfirm;

    private LinjinMsgDialog.LinjinMsgDialogListener mListener;

    public Object obj;

    /**
     * The annotated fields are assigned here by explicit findViewById calls after setContentView.
     */
    public SingleContentDialog(Context context) {
        super(context, R.style.linjin_dialog);
        setContentView(R.layout.dialog_single_content);
        layout = findViewById(R.id.llt_layout);
        tvContent = (TextView) findViewById(R.id.tv_dailog_content);
        tvNotice = (TextView) findViewById(R.id.tv_dailog_notice);
        btnCancel = (Button) findViewById(R.id.btn_dialog_negative);
        btnComfirm = (Button) findViewById(R.id.btn_dialog_positive);
        btnCancel.setOnClickListener(this);
        btnComfirm.setOnClickListener(this);
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.linjinspinner_width);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Width comes from a dimension resource and the height wraps the content.
        layout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public SingleContentDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * Both labels and the listener are set together; returns this for chaining.
     */
    public SingleContentDialog setAction(String positive, String negative, LinjinMsgDialog.LinjinMsgDialogListener l) {
        btnCancel.setText(negative);
        btnComfirm.setText(positive);
        mListener = l;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dialog_positive:
                if (mListener != null) {
                    // A false return keeps the dialog open, so the listener can veto closing;
                    // cancel() also notifies any cancel listener before dismissing.
                    if (mListener.onLinjinMsgConfirm()) {
                        this.cancel();
                    }
                } else {
                    this.cancel();
                }
                break;
            case R.id.btn_dialog_negative:
                if (mListener != null) {
                    if (mListener.onLinjinMsgCancel()) {
                        this.cancel();
                    }
                } else {
                    this.cancel();
                }
                break;
        }
    }

    /**
     * Returns a dialog with no text, labels or listener, so the caller supplies them before
     * showing.
     */
    public static SingleContentDialog getOrderOperationDialog(Context context) {
        return new SingleContentDialog(context);
    }

    public static SingleContentDialog getCellSupplyDialog(final Context context) {
        // Says that no community is bound yet. Confirming opens the search-and-bind screen, and
        // both buttons close the dialog.
        return new SingleContentDialog(context).setContent("您当前还未绑定任何小区，请先设置所在小区!").setAction("去设置", "取消", new LinjinMsgDialog.LinjinMsgDialogListener() {
            @Override
            public boolean onLinjinMsgConfirm() {
                ActivityBuilder.toSearchBindGroupView(context);
                return true;
            }

            @Override
            public boolean onLinjinMsgCancel() {
                return true;
            }
        });
    }
}
