/*
 * Drives a two-page screen in which a radio group and a ViewPager stay in step: checking a button
 * moves the pager, and selecting a page checks the matching button. Subclasses add the page
 * fragments in creatFragmentList, which initParams calls, and supply the tab bar height and the
 * two button backgrounds through the abstract getters that initView applies. currentIndex keeps
 * the last page the pager reported.
 */
package com.belvanex.app.linjin.ui.setting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.vellelor.app.cookbook.activity.VelleLorBaseFragment;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewPagerActivity extends BaseSimpleTopbarFragmentActivity
		implements ViewPager.OnPageChangeListener {

	@BindView(id = R.id.rgroup)
	protected RadioGroup rgroup;
	@BindView(id = R.id.rbtn_left)
	protected RadioButton rbtnLeft;
	@BindView(id = R.id.rbtn_right)
	protected RadioButton rbtnRight;
	@BindView(id = R.id.view_pager)
	protected ViewPager viewPager;

	/**
	 * Filled by the subclass; the adapter reads indexes 0 and 1, so the list must hold at least
	 * two fragments by the time the pager asks for items.
	 */
	protected List<VelleLorBaseFragment> fragmentList = new ArrayList<VelleLorBaseFragment>();

	protected int currentIndex = 0;

	@Override
	protected void initView() {
		// The cast assumes the radio group's parent is a RelativeLayout; any other parent throws
		// ClassCastException here.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rgroup.getLayoutParams();
		lp.height = getTabHeight();
		rgroup.setLayoutParams(lp);
		rbtnLeft.setBackgroundResource(getTabLeftBk());
		rbtnRight.setBackgroundResource(getTabRightBk());

		viewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				return fragmentList.get(i);
			}

			@Override
			public int getCount() {
				// Fixed at two to match the two buttons, whatever the size of fragmentList.
				return 2;
			}
		});

		viewPager.setOnPageChangeListener(this);

		rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.rbtn_left:
					viewPager.setCurrentItem(0);
					break;
				case R.id.rbtn_right:
					viewPager.setCurrentItem(1);
					break;
				}
			}
		});
		// Runs after the listener is attached, so this first check goes through onCheckedChanged
		// and puts the pager on page 0.
		rbtnLeft.setChecked(true);
	}

	@Override
	protected void initParams() {
		super.initParams();
		creatFragmentList();
	}

	protected abstract void creatFragmentList();

	/**
	 * Used as a raw layout height, so the value is in pixels.
	 */
	protected abstract int getTabHeight();

	protected abstract int getTabLeftBk();

	protected abstract int getTabRightBk();

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Positions other than 0 and 1 update currentIndex but leave the buttons as they are.
		currentIndex = position;
		switch (position) {
		case 0:
			rbtnLeft.setChecked(true);
			break;
		case 1:
			rbtnRight.setChecked(true);
			break;
		}
	}
}
