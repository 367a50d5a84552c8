/*
 * A password-entry dialog for paying from a wallet: it shows the amount, takes the password and
 * passes confirmation to a caller-supplied click listener, which reads the text through
 * getInputPasswd(). The constructor inflates the layout, binds the annotated fields from the decor
 * view, fixes the width and then wires the listeners in init(), so init() depends on the binding
 * having run. The confirm button stays disabled until the password field has text, and a checkbox
 * toggles between masked and plain input. Closing clears the password, and showing requests the
 * soft keyboard.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.util.DateFormatUtils;

public class PayWalletDialog extends Dialog {
    @BindView(id = R.id.llt_layout)
    private View layout;
    @BindView(id = R.id.tv_wallet_pay_price)
    private TextView tvPrice;
    @BindView(id = R.id.et_passwd)
    private EditText etPasswd;
    @BindView(id = R.id.checkbox_show_pwd)
    private CheckBox cbShowPwd;
    @BindView(id = R.id.btn_confirm_pay)
    private Button btnConfirmPay;
    @BindView(id = R.id.iv_dialog_close)
    private ImageView btnClose;

    private View.OnClickListener confirmListener;

    public PayWalletDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.linjin_dialog);
        confirmListener = listener;
        this.setContentView(R.layout.dialog_wallet_pay);
        // Must follow setContentView, since the annotated views are looked up in the window's
        // decor view; init() below uses them.
        AnnotateUtil.initBindView(this, getWindow().getDecorView());
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.gap_size_293);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        setCanceledOnTouchOutside(false);
        init();
    }

    public void setOrderPrice(float amount) {
        // The yen sign is wrapped in a small tag so that Html.fromHtml renders it smaller than the
        // amount.
        tvPrice.setText(Html.fromHtml("<small>\u00a5</small>" + DateFormatUtils.getMoney(amount)));
    }

    @Override
    public void show() {
        super.show();
        // Posting defers the keyboard request until the dialog's window has been shown and the
        // field can take focus.
        etPasswd.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtils.showSoftInput(getContext(), etPasswd);
            }
        });
    }

    private void init() {
        // Starts masked with the checkbox unchecked, so the two agree from the start.
        cbShowPwd.setChecked(false);
        setPasswdState(false);
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPasswdState(isChecked);
            }
        });
        etPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent ev) {
                boolean handled = false;
                // The keyboard's Done action confirms the same way as the button, passing a null
                // view; it does so whether or not the field has text.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (null != confirmListener) {
                        confirmListener.onClick(null);
                    }
                    handled = true;
                }
                return handled;
            }
        });
        etPasswd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character enables paying, and clearing the field disables it again.
                if (TextUtils.isEmpty(etPasswd.getText().toString())) {
                    btnConfirmPay.setEnabled(false);
                } else {
                    btnConfirmPay.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(v);
            }
        });
        // Disabled from the start because the watcher only runs once the text changes.
        btnConfirmPay.setEnabled(false);
        btnConfirmPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmListener) {
                    confirmListener.onClick(null);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Every path that closes the dialog, including the close icon, clears the password for the
        // next show; the text watcher then disables confirm again.
        etPasswd.setText("");
        super.dismiss();
    }

    protected void onCloseClick(View v) {
        dismiss();
    }

    public String getInputPasswd() {
        return etPasswd.getText().toString();
    }

    private void setPasswdState(boolean visible) {
        if (visible) {
            // The text class with the visible-password variation shows the characters, while the
            // password variation masks them.
            etPasswd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            etPasswd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // 切换后将EditText光标置于末尾
        Editable etext = etPasswd.getText();
        Selection.setSelection(etext, etext.length());
    }


}
