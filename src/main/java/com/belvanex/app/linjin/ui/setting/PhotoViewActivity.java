/*
 * Pages through a list of photos passed in the intent, opening at a given index. One adapter
 * builds a PhotoViewLayout for each position from that PicBo's url, and each page change updates
 * showIndex and the position caption.
 */
package com.belvanex.app.linjin.ui.setting;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.HackyViewPager;
import com.belvanex.app.linjin.ui.view.PhotoViewLayout;

import java.util.ArrayList;

@BindLayout(layout = R.layout.activity_photoview)
public class PhotoViewActivity extends BaseSimpleTopbarActivity implements
		ViewPager.OnPageChangeListener {

	private ArrayList<PicBo> imgs;
	private int showIndex;
	private int showTotal;

	@BindView(id = R.id.viewpager)
	private HackyViewPager viewPager;

	@BindView(id = R.id.guideview)
	private TextView guideText;

	@Override
	protected void initParams() {
		super.initParams();
		// The list, start index and caption total all come from extras; an absent or empty list
		// closes the screen.
		imgs = (ArrayList<PicBo>) getIntent().getSerializableExtra(
				"param_photo");

		if (imgs == null || imgs.size() == 0) {
			finish();
		}

		showIndex = getIntent().getIntExtra("param_photo_index", 0);
		// showTotal comes from the extra, not from imgs.size(), so the caption total can differ
		// from the page count; both extras default to 0.
		showTotal = getIntent().getIntExtra("param_photo_total", 0);

	}

	@Override
	protected void initView() {

		// The caption is drawn before the pager is set up; with showIndex 2 and showTotal 5 it
		// passes "3" and "5" to R.string.photo_guide.
		changeShowGuide();

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Jumps to the starting page without animation.
		viewPager.setCurrentItem(showIndex, false);

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		showIndex = index;
		changeShowGuide();
	}

	private void changeShowGuide() {

		guideText.setText(getString(R.string.photo_guide,
				String.valueOf(showIndex + 1), String.valueOf(showTotal)));
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.photo_image);
	}

	/**
	 * Created by a field initializer, so it already exists when initView attaches it.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return imgs == null ? 0 : imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so an identity check matches a page to
			// its key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes ViewPager rebuild every page whenever the adapter reports a data
			// change.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Context context = container.getContext();
			PhotoViewLayout photoView = new PhotoViewLayout(context);

			// A width and height of -1 equal MATCH_PARENT, so each photo fills the pager.
			container.addView(photoView, -1, -1);

			photoView.fillView(null, imgs.get(position).url);

			return photoView;
		}
	};

	@Override
	protected void initData() {
	}
}
