/*
 * RelativeLayout counterpart of the annotation-driven compound view. It inflates the resource
 * named by AnnotateUtil.getBindLayoutResId into itself as its children. AnnotateUtil.initBindView
 * then binds into this instance. onClick forwards every click it receives to
 * AnnotateUtil.invokeMehode.
 */
package com.vellelor.app.cookbook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;

/**
 * Same binding scheme as VelleLorLinearLayout; every constructor ends in the three-argument one, so
 * init runs exactly once.
 */
public class VelleLorRelativeLayout extends RelativeLayout implements
        View.OnClickListener {
    public VelleLorRelativeLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public VelleLorRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelleLorRelativeLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * Inflating with attachToRoot true must come before initBindView, because binding can only
     * find children that already exist.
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
