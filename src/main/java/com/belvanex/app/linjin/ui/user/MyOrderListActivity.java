/*
 * Lists orders on two ViewPager pages, unfinished at index 0 and finished at index 1, with a
 * RadioGroup kept in step with the pager both ways. Each page is a MyOrderListView. Page 0 loads
 * in initData, and a page loads again every time it is selected. Order state change events map the
 * old and new states to a list type and reload the matching page. When an order moves between
 * lists, the view also switches to the tab of the new list.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.MyPagerAdapter;
import com.belvanex.app.linjin.event.OrderStateChangeEvent;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.MyOrderListView;
import com.belvanex.app.linjin.util.OrderState;

@BindLayout(layout = R.layout.activity_order_lists)
public class MyOrderListActivity extends BaseSimpleTopbarActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	@BindView(id = R.id.view_pager)
	private ViewPager mPager;

	@Override
	protected String getTitleName() {
		return "订单";
	}

	@BindView(id = R.id.rgroup)
	private RadioGroup rGroup;

	@BindView(id = R.id.rbtn_order_unfinished)
	private RadioButton rbtnUnfinishedOrder;

	@BindView(id = R.id.rbtn_order_finished)
	private RadioButton rbtnFinishedOrder;

	private MyPagerAdapter adapter;

	private static final int PAGE_COUNT = 2;

	/**
	 * Index 0 is the unfinished list and 1 the finished list; the radio handler, onPageSelected
	 * and onEventMainThread all rely on this order.
	 */
	private MyOrderListView[] couponLists = new MyOrderListView[PAGE_COUNT];

	@Override
	protected void initView() {
		for (int i = 0; i < PAGE_COUNT; i++) {
			// The second argument is true for every page except index 0.
			couponLists[i] = new MyOrderListView(this, i != 0, 1);
		}
		adapter = new MyPagerAdapter(PAGE_COUNT, couponLists);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		rGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		couponLists[0].initData();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Checking a button moves the pager, whose onPageSelected checks the same button again.
		// Setting an already checked button or the current page fires nothing, so the two
		// listeners do not loop.
		switch (checkedId) {

		case R.id.rbtn_order_unfinished:

			mPager.setCurrentItem(0);

			break;

		case R.id.rbtn_order_finished:

			mPager.setCurrentItem(1);

			break;

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// initData runs on every selection, not only the first one.
		couponLists[position].initData();
		switch (position) {
		case 0:
			rbtnUnfinishedOrder.setChecked(true);
			break;

		case 1:
			rbtnFinishedOrder.setChecked(true);
			break;
		}
	}

	private final int LOAD_ORDERS = 1;

/**
 * Maps a state to 1 for the unfinished list or 2 for the finished list; any other state stays -1,
 * which matches no case in onEventMainThread.
 */
private int parseListType(OrderState state) {
	int listType = -1;
		switch (state) {

		// 待付款
		case WAIT_PAY:
		case WAIT_PICK_ORDER:
		case SERVICING:
		case DISPATCHING:
		case WAIT_CONFIRM:

			// 未完成订单列表
			listType = 1;

			break;

		case SERVICE_FINISHED_EVALUATE:
		case SERVICE_FINISHED01:
		case SERVICE_FINISHED02:
		case CLOSED:
			// 已完成订单列表
			listType = 2;
			break;

		}
		return listType;
	}

	/**
	 * Events with an empty order number are ignored. Example: WAIT_PAY to SERVICING gives 1 and 1,
	 * so only page 0 reloads. SERVICING to CLOSED gives 1 then 2, so the finished tab is checked
	 * and page 1 reloads with true, while page 0 reloads with false.
	 */
	public void onEventMainThread(OrderStateChangeEvent event) {

		if (!TextUtils.isEmpty(event.orderNo)) {
			int orgListType = parseListType(OrderState.result(event.originState));
			int currentListType = parseListType(OrderState.result(event.currentState));
			if (orgListType == currentListType) {
				switch (orgListType) {
				case 1:
					couponLists[0].onReloadData(true);
					break;

				case 2:
					couponLists[1].onReloadData(true);
					break;

				}
			} else {
				// 发生转移
				switch (currentListType) {
				case 1:
					rbtnUnfinishedOrder.setChecked(true);
					couponLists[0].onReloadData(true);
					couponLists[0].onReloadData(false);
					break;

				case 2:
					rbtnFinishedOrder.setChecked(true);
					couponLists[1].onReloadData(true);
					couponLists[0].onReloadData(false);
					break;
				}
			}
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 reloads page 0 whatever the result code is.
		if (requestCode == 1) {
			couponLists[0].onReloadData(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
