/*
 * Wraps the pager's touch interception so that an IllegalArgumentException thrown by it is
 * swallowed instead of crashing the app.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于PhotoView的ViewPager：PhotoView缩放时ViewPager拦截触摸事件会抛出
 * IllegalArgumentException（pointerIndex out of range），这里忽略该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take over the event, so the child keeps it.
            return false;
        }
    }
}
