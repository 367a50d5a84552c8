/*
 * Shows a list of services as a swipeable grid, ten per page in five columns, with a dot counter
 * for the page. setData splits the list into page-sized slices, reuses or creates one GridView and
 * adapter per slice, trims surplus pages, then tells the pager adapter to rebuild its views.
 * Swiping to a page moves the counter. Tapping a grid cell hands that item's id and name to
 * ActivityBuilder.toFindServiceShop together with the activity given to setActivity.
 */
package com.belvanex.app.linjin.ui.view.find;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.find.FindServiceAdapter;
import com.belvanex.app.linjin.bo.find.FindServiceBo;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_butler_service)
public class FindServiceLayout extends VelleLorLinearLayout implements
        AdapterView.OnItemClickListener {
    /**
     * Number of services per pager page; with five grid columns a full page shows two rows of
     * five.
     */
    private static final int PAGE_COUNT = 10;
    @BindView(id = R.id.viewpager)
    private ViewPager viewPager;
    @BindView(id = R.id.pager_counter)
    private FindPagerCounter pagerCounter;
    private MyPagerAdapter pagerAdapter;
    /**
     * Pages and adapters are kept index-aligned, so mPages.get(i) always shows mAdapters.get(i),
     * and setData grows and trims both lists together.
     */
    private final List<GridView> mPages = new ArrayList<GridView>();
    private final List<FindServiceAdapter> mAdapters = new ArrayList<FindServiceAdapter>();
    /**
     * Passed to ActivityBuilder on item clicks and set through setActivity.
     */
    private Activity mAct;

    public FindServiceLayout(Context context) {
        super(context);
        init(context);
    }

    public FindServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FindServiceLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setActivity(Activity act) {
        mAct = act;
    }

    public void setData(List<FindServiceBo> data) {
        final int dataSize = data!=null?data.size():0;
        int pageSize = 0;
        if(dataSize>0){
            // Ceiling division: 23 items give 23/10 = 2, plus 1 for the remainder, so 3 pages,
            // while 20 items give exactly 2.
            pageSize = dataSize/PAGE_COUNT + (dataSize%PAGE_COUNT==0?0:1);
        }
        
        // The dot counter only appears when there is more than one page to move between.
        if(pageSize>1){
            pagerCounter.setTotalPage(pageSize);
            pagerCounter.setVisibility(View.VISIBLE);
        }else{
            pagerCounter.setVisibility(View.GONE);
        }
        
        // Existing pages are reused first so their GridViews stay attached; only the shortfall is
        // created below.
        final int newOldCount = mPages.size();
        int i;
        if(pageSize>0){
            Context context = getContext();
            GridView page;
            FindServiceAdapter adapter;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            // Refills every existing page. Indexes past the new page count receive empty lists
            // here and are removed further down.
            for(i=0; i<newOldCount; i++){
                mAdapters.get(i).setData(getPageData(i, data));
                mAdapters.get(i).notifyDataSetChanged();
            }
            
            // Continues from the first index that has no page and builds one GridView plus adapter
            // for each missing page.
            for(; i<pageSize; i++){
                page = new GridView(context);
                page.setNumColumns(5);
                page.setLayoutParams(lp);
                page.setSelector(android.R.color.transparent);
                page.setOnItemClickListener(this);
                page.setBackgroundColor(Color.TRANSPARENT);
                page.setVerticalScrollBarEnabled(false);
                adapter = new FindServiceAdapter(context);
                adapter.setData(getPageData(i, data));
                page.setAdapter(adapter);
                mPages.add(page);
                mAdapters.add(adapter);
                
                adapter.notifyDataSetChanged();
            }
        }
        
        // Removes surplus pages from the highest index down, so lower indexes stay valid while
        // both lists shrink. Null or empty data gives a page count of 0 and clears every page.
        if(newOldCount>pageSize){
            for(i=newOldCount-1; i>=0; i--){
                if(i<pageSize){
                    continue;
                }
                // Detaching the adapter and clearing its data before removal drops the references
                // the discarded page held.
                mPages.get(i).setAdapter(null);
                mAdapters.get(i).setData(null);
                
                mAdapters.remove(i);
                mPages.remove(i);
            }
        }
        
        // Must run after both lists are final, because MyPagerAdapter reads mPages for its count
        // and its page views.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list holding one page's slice: page 2 of 23 items covers indexes 20 to 22.
     * Data must be non-null, which setData ensures by calling this only when there is at least one
     * page.
     */
    private List<FindServiceBo> getPageData(int pageCount, List<FindServiceBo> data) {
        List<FindServiceBo> result = new ArrayList<FindServiceBo>();
        int i=pageCount*PAGE_COUNT;
        final int maxSize = i+PAGE_COUNT;
        final int dataSize = data.size();
        while(i<maxSize && i<dataSize){
            result.add(data.get(i));
            ++i;
        }
        return result;
    }

    private void init(Context context) {
        // Uses pagerCounter and viewPager right after the superclass constructor returns, so the
        // bound views must already be in place by then.
        pagerCounter.setCheckedStyle(true);
        pagerCounter.setDotSize(true);

        viewPager.setFocusable(true);


        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    private void initPager(Context context) {
        GridView page = new GridView(context);
        page.setNumColumns(5);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        page.setLayoutParams(lp);
        page.setSelector(android.R.color.transparent);
        page.setOnItemClickListener(this);
        FindServiceAdapter adapter = new FindServiceAdapter(context);
        page.setAdapter(adapter);
        mPages.add(page);
        mAdapters.add(adapter);
    }

    /**
     * Serves the GridViews in mPages directly. Each page view is also its own key object, which
     * isViewFromObject checks by identity.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private int mChildCount = 0;
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (position >= 0) {
                ((ViewPager) container).addView(mPages.get(position));
                return mPages.get(position);
            }
            return null;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position >= 0) {
                ((ViewPager) container).removeView((View) object);
            }
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public int getItemPosition(Object object){
            // notifyDataSetChanged sets mChildCount to the page count, so the next that many
            // lookups answer POSITION_NONE. ViewPager then drops and re-instantiates each page
            // instead of keeping stale views, and later lookups fall back to the default.
            if(mChildCount > 0){
                mChildCount --;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

    }

    private class MyPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps the dot counter in step with the page the user settles on.
            pagerCounter.setCurrentPage(pos);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item from the clicked grid's own adapter, so the position is relative to that
        // page's slice.
        FindServiceBo item = (FindServiceBo) parent.getAdapter().getItem(position);
        if (item != null) {
            ActivityBuilder.toFindServiceShop(mAct, 0, item.getId(), item.getName());
        }
    }

}
