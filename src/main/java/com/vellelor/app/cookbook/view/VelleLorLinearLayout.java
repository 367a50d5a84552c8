/*
 * Base class for compound LinearLayout views. Each constructor calls init once, which inflates the
 * layout resource that AnnotateUtil.getBindLayoutResId reports for this instance and attaches it
 * as this view's children. It then has AnnotateUtil.initBindView bind into this object. Any click
 * passed to onClick is handed to AnnotateUtil.invokeMehode with this instance as the target.
 */
package com.vellelor.app.cookbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;

public abstract class VelleLorLinearLayout extends LinearLayout implements
        View.OnClickListener {

    public VelleLorLinearLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VelleLorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VelleLorLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Runs from inside the constructor, so a subclass override executes before that subclass's own
     * field initializers have run.
     */
    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        li.inflate(AnnotateUtil.getBindLayoutResId(this), this, true);
        AnnotateUtil.initBindView(this, this);
    }

    @Override
    public void onClick(View v) {
        AnnotateUtil.invokeMehode(v, this);
    }

}
