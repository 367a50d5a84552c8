/*
 * A two-page ViewPager of MyTicketListView pages is kept in step with a two-button RadioGroup.
 * Checking a radio button moves the pager. A page change checks the matching button and calls
 * initData on that page. Only page 0 loads at start. The top-bar image button opens the
 * description screen through ActivityBuilder.
 */
package com.belvanex.app.linjin.ui.user;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.MyPagerAdapter;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.MyTicketListView;

/**我的来福劵
 *
 */
@BindLayout(layout = R.layout.activity_ticket_list)
public class MyTicketListActivity extends
		BaseSimpleTopbarActivity implements OnPageChangeListener, OnCheckedChangeListener{

	@BindView(id = R.id.view_pager)
	private ViewPager mPager;

	private static final int PAGE_COUNT = 2;

	private MyPagerAdapter adapter;

	/**优惠券列表**/
	private MyTicketListView[] couponLists = new MyTicketListView[PAGE_COUNT];

	@BindView(click = true,clickEvent = "dealTicketDesp",id=R.id.myticket_desp)
	private ImageButton mTicketDesp;
	
	@BindView(id = R.id.rgroup)
	private RadioGroup rGroup;
	@BindView(id = R.id.rbtn_ticket_avaiable)
	private RadioButton rbtnAvailible;
	@BindView(id = R.id.rbtn_ticket_history)
	private RadioButton rbtnHistory;




	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Runs on every selection, not only the first, so a page is asked to init again each time
		// it is shown.
		couponLists[position].initData();
		switch (position) {
		case 0:
			// Checking a button fires onCheckedChanged, which calls setCurrentItem with the page
			// already shown.
			rbtnAvailible.setChecked(true);
			break;
		case 1:
			rbtnHistory.setChecked(true);
		default:
			break;
		}
	};

	@Override
	protected String getTitleName() {
		return "来福劵";

	}

	@Override
	protected void initView() {
		for (int i = 0; i < PAGE_COUNT; i++) {
			// Page 0 gets false and page 1 gets true; the page index also matches the radio button
			// order used in onCheckedChanged.
			couponLists[i] = new MyTicketListView(this, (i != 0));
		}

		adapter = new MyPagerAdapter(PAGE_COUNT, couponLists);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		rGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		// Only the first page loads here; page 1 loads when it is first selected.
		couponLists[0].initData();
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbtn_ticket_avaiable:
			mPager.setCurrentItem(0);
			break;
			
		case R.id.rbtn_ticket_history:
			mPager.setCurrentItem(1);
		default:
			break;
		}
	}
	
	/**
	 * Named in the clickEvent string of mTicketDesp's BindView annotation, so the method name must
	 * stay in step with that string.
	 */
	protected void dealTicketDesp(View v){
		ActivityBuilder.toMyTitckDespActivity(MyTicketListActivity.this);
	}

}
