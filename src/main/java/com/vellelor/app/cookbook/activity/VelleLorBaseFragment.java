/*
 * Subclass fragments declare their layout and view fields through annotations that AnnotateUtil
 * reads. Clicks on views that use this fragment as their listener are dispatched by annotation as
 * well.
 */
package com.vellelor.app.cookbook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;

/**
 * Fragment 基类。创建视图时加载子类 @BindLayout 的布局，绑定 @BindView 的控件，
 * 再依次调用 initView 和 initData；@BindView 的 clickEvent 经 onClick 分发到子类的方法。
 */
public abstract class VelleLorBaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(AnnotateUtil.getBindLayoutResId(this), container, false);
        // Binding has to run before initView, otherwise the annotated fields would still be null
        // inside it.
        AnnotateUtil.initBindView(this, view);

        Activity activity = getActivity();
        initView(activity, view);
        initData(activity);
        return view;
    }

    @Override
    public void onClick(View v) {
        // AnnotateUtil looks up the handler method that is declared for the clicked view and
        // invokes it on this fragment.
        AnnotateUtil.invokeMehode(v, this);
    }

    /**
     * 初始化控件，控件已绑定
     */
    protected abstract void initView(Activity activity, View sourceView);

    /**
     * 初始化数据，在 initView 之后调用
     */
    protected abstract void initData(Activity activity);
}
