package com.vellelor.app.cookbook.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 含 Fragment 的界面基类。布局和控件由子类经 AnnotateUtil 按 @BindLayout、@BindView 绑定。
 */
public abstract class VelleLorBaseFragmentActivity extends FragmentActivity {
}
