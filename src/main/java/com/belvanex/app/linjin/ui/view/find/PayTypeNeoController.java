/*
 * Keeps two payment radio buttons, Alipay and wallet, mutually exclusive without a RadioGroup and
 * records which one is chosen. The constructor looks the views up in the activity. Each button's
 * check listener unchecks the other button and updates the flag read through isAlipayOrWallet.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;

public class PayTypeNeoController implements CompoundButton.OnCheckedChangeListener{ 
    @BindView(id = R.id.rlt_pay_type_wallet)
    private final View payTypeWalletLayout;
    @BindView(id = R.id.rbtn_pay_type_zfb)
    private final RadioButton rbtnAlipay;
    @BindView(id = R.id.rbtn_pay_type_wallet)
    private final RadioButton rbtnWallet;
    
    /**
     * True means Alipay and false the wallet. It starts as Alipay until a button is checked.
     */
    private boolean isAlipayOrWallet = true;
    
    public PayTypeNeoController(Activity act){
        payTypeWalletLayout = act.findViewById(R.id.rlt_pay_type_wallet);
        rbtnAlipay = (RadioButton)act.findViewById(R.id.rbtn_pay_type_zfb);
        rbtnWallet = (RadioButton)act.findViewById(R.id.rbtn_pay_type_wallet);
        rbtnAlipay.setOnCheckedChangeListener(this);
        rbtnWallet.setOnCheckedChangeListener(this);
    }

    public boolean isAlipayOrWallet() {
        return isAlipayOrWallet;
    }

    /**
     * Disabling hides the Alipay button and switches the choice to the wallet, so a hidden option
     * cannot stay selected.
     */
    public void setAlipayEnable(boolean isEnable) {
        if (isEnable) {
            rbtnAlipay.setEnabled(true);
            rbtnAlipay.setVisibility(View.VISIBLE);
        } else {
            rbtnAlipay.setEnabled(false);
            rbtnAlipay.setVisibility(View.GONE);
            setPayType(false);
        }
    }
    
    public void setPayType(boolean isAlipayOrWallet) {
        if (isAlipayOrWallet) {
            rbtnAlipay.setChecked(true);
        } else {
            rbtnWallet.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button being checked acts. Unchecking the other button calls back here with
        // isChecked false, which is ignored and so ends the chain.
        if (isChecked) {
            if (buttonView == rbtnAlipay) {
                isAlipayOrWallet = true;
                rbtnWallet.setChecked(false);
            } else if (buttonView == rbtnWallet) {
                isAlipayOrWallet = false;
                rbtnAlipay.setChecked(false);
            }
        }
    }
}
