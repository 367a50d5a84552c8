/*
 * Serves a fixed array of views as pager pages. instantiateItem attaches the view at a position
 * and returns it as the page key, destroyItem detaches it, and isViewFromObject matches by
 * identity because the key is the view itself.
 */
package com.belvanex.app.linjin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以固定的一组 View 作为 ViewPager 的页面（订单、来福劵、收藏等分页列表）。
 */
public class MyPagerAdapter extends PagerAdapter {

    /**
     * Kept apart from pages.length; it must not exceed the array length, or instantiateItem
     * indexes past the end.
     */
    private final int count;

    private final View[] pages;

    public MyPagerAdapter(int count, View[] pages) {
        this.count = count;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
