package com.vellelor.app.cookbook.activity;

import android.app.Activity;

/**
 * 界面基类。布局和控件由子类经 AnnotateUtil 按 @BindLayout、@BindView 绑定。
 */
public abstract class VelleLorBaseActivity extends Activity {
}
