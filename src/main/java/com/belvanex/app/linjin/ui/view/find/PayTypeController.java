/*
 * Acts as a check listener for a radio group and for single compound buttons, but every callback
 * body is empty, so registering it changes no state.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

public class PayTypeController implements RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener{

    public PayTypeController(View root){
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
