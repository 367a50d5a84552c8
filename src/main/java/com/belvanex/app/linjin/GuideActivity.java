/*
 * Shows a four-page swipeable guide of full-screen images, with a page counter that follows the
 * selected page. Tapping the last image records that the guide has run and leaves for the login or
 * main screen. The push payload and the isNatural flag arrive as intent extras in onCreate, and
 * the only use of either is to hand it on to the next screen. initView builds every image view up
 * front, and the inner adapter gives those same instances to the ViewPager by position.
 */
package com.belvanex.app.linjin;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.LinjinBaseActivity;
import com.belvanex.app.linjin.ui.view.find.FindPagerCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 引导 类
 */
@BindLayout(layout = R.layout.activity_guide)
public class GuideActivity extends LinjinBaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(id = R.id.viewpager)
    private ViewPager viewPager;
    @BindView(id = R.id.pager_counter)
    private FindPagerCounter pagerCounter;

    private MyPageAdapter mAdapter;

    /**
     * Filled once in initView with one view per entry of GUIDES_RES, in the same order; the
     * adapter indexes into it by page position.
     */
    private final List<ImageView> imgs = new ArrayList<ImageView>();

    private final int[] GUIDES_RES = {
            R.drawable.bg_guide_1,
            R.drawable.bg_guide_2,
            R.drawable.bg_guide_3,
            R.drawable.bg_guide_4
    };

    private PushBo pushBo;
    private boolean isNatural = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushBo = (PushBo) getIntent().getSerializableExtra("key_push");
        // Defaults to true when the extra is absent.
        isNatural = getIntent().getBooleanExtra("key_is_natural", true);
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        int len = GUIDES_RES.length;
        ImageView iv;
        // MATCH_PARENT in both directions so each image fills its page; one params object is
        // shared by all four views.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        for(int i = 0; i < len; i++) {
            iv= new ImageView(this);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(GUIDES_RES[i]);
            imgs.add(iv);
        }
        // Only the final page (index 3 with four drawables) exits the guide; the earlier pages can
        // only be swiped.
        imgs.get(len-1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenMainContentPage();
            }
        });
        mAdapter = new MyPageAdapter();
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(this);

        pagerCounter.setCheckedStyle(false);
        pagerCounter.setTotalPage(len);
    }

    @Override
    protected void initData() {
    }

    /**
     * 跳到主界面
     */
    public void onOpenMainContentPage(){
        // 不再启动第一个引导页
        LinjinPref.setIsGuideRun(this, true);
        // The guide flag is saved before navigating so SplashActivity skips the guide on later
        // launches. With no current user this goes to login with the forwarded isNatural and code
        // 0, otherwise to the main view with the push payload.
        LinjinUserBo userBo = ((LinjinApplication) getApplication()).getCurrentUser();
		if(userBo == null){
            ActivityBuilder.toLoginView(this, isNatural, 0);
        } else {
			ActivityBuilder.toMainView(this,pushBo,null);
		}

        finish();
    }

    class MyPageAdapter extends PagerAdapter {
        /**
         * @return 返回界面个数
         */
        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (position >= 0)
                ((ViewPager) container).removeView(imgs.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Adds the prebuilt view instead of creating one; destroyItem removes that same
            // instance, so it can be added again when the user swipes back.
            if (position >= 0) {
                ((ViewPager) container).addView(imgs.get(position));
                return imgs.get(position);
            }
            return null;
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        pagerCounter.setCurrentPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
