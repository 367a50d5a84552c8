/*
 * Shows the user's collected goods and shops as two ViewPager pages, kept in step with a
 * two-button RadioGroup, plus a batch delete mode. The topbar delete icon puts the current page's
 * list into selection mode. The delete button opens a confirm dialog, and confirming runs an async
 * task. That task deletes the selection through FindBus and, on success, removes the chosen items,
 * reloads the list and returns to normal mode. isGoodPage, set by page and tab changes, decides
 * which list each of these steps uses.
 */
package com.belvanex.app.linjin.ui.find;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.MyPagerAdapter;
import com.belvanex.app.linjin.adapter.find.FindCollectGoodAdpter;
import com.belvanex.app.linjin.adapter.find.FindShopAdapter;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.find.MyCollectListView;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

/**
 * 我的收藏页面
 */
@BindLayout(layout = R.layout.activity_my_collect)
public class FindMyCollectActivity extends BaseSimpleTopbarActivity implements
		ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener,
		LinjinMsgDialog.LinjinMsgDialogListener {

	@BindView(id = R.id.rgroup)
	private RadioGroup rGroup;
	@BindView(id = R.id.rbtn_goods)
	private RadioButton rbtnGoodsCollect;
	@BindView(id = R.id.rbtn_shop)
	private RadioButton rbtnShopCollect;
	@BindView(id = R.id.view_pager)
	private ViewPager mPager;

	/** TabView */
	private MyCollectListView[] collectLists = new MyCollectListView[2];

	/** 按钮点击事件 */
	@BindView(id = R.id.delete_group_btn, click = true, clickEvent = "dealDeleteAddress")
	private Button submitBtn;

	@BindView(id = R.id.cancel_btn, click = true, clickEvent = "dealCancelDeleteAddress")
	private Button cancelBtn;

	@BindView(id = R.id.confirm_delete_group_layout)
	private LinearLayout confirmDeleteLayout;

	/** 当前是否是商品页 */
	private boolean isGoodPage = true;
	
	/** 批量删除收藏 */
	private final int DELETE_BATCH_COLLECT = 4;
	
	/** adapter */
	private MyPagerAdapter adapter;

	@Override
	protected String getTitleName() {
		return "收藏";
	}

	@Override
	protected void initView() {
		for (int i = 0; i < collectLists.length; i++) {
			// Passes true for page 0 and false for page 1.
			collectLists[i] = new MyCollectListView(this, i != 1);
		}
		adapter = new MyPagerAdapter(collectLists.length, collectLists);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(this);
		rGroup.setOnCheckedChangeListener(this);

		// The dialog is built once and reused for every delete; its listener is this activity, so
		// its buttons call back into onLinjinMsgConfirm and onLinjinMsgCancel.
		orderOperationDialog = SingleContentDialog.getOrderOperationDialog(this);
		orderOperationDialog.setAction("是", "否", this);
		orderOperationDialog.setContent("确认要删除收藏?");
	}

	/** 展示dialog对话框 */
	private SingleContentDialog orderOperationDialog;

	@Override
	public boolean onLinjinMsgCancel() {
		orderOperationDialog.dismiss();
		return false;
	}

	@Override
	public boolean onLinjinMsgConfirm() {
		// Only starts the task; the delete request is made in onGetAsyncLoadData and the list is
		// updated in onGetAsyncLoadDataCompleted.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(
				DELETE_BATCH_COLLECT), false, true); // 加载数据任务
		return true;
	}

	@Override
	protected int[] getOperateImgs() {
		// One image per topbar slot; the first is the delete icon whose click enters batch delete
		// mode.
		return new int[] { R.drawable.group_manage_delete, 0 };
	}

	@Override
	public void onTopbarImage01ClickEvent() {
		batchDeleteMode(BATCH_DELETE_GROUP_MODE);
		super.onTopbarImage02ClickEvent();
	}

	/** 批量删除 */
	private final int BATCH_DELETE_GROUP_MODE = 11;

	/** 正常 */
	private final int NORMAL_GROUP_MODE = 12;

	/**
	 * 模式切换
	 * 
	 * @param key
	 *            {@link BATCH_DELETE_GROUP_MODE}批量删除 {@link NORMAL_GROUP_MODE}
	 *            正常
	 */
	public void batchDeleteMode(int key) {
		// Only the list on the current page gets the flag set to true and the other is set to
		// false, so selection mode is shown on one page at a time; any key other than the two
		// modes changes nothing.
		switch (key) {
		case BATCH_DELETE_GROUP_MODE:

			if (isGoodPage) {
				collectLists[0].setVisFlag(true);
				collectLists[1].setVisFlag(false);
			} else {
				collectLists[0].setVisFlag(false);
				collectLists[1].setVisFlag(true);
			}

			// The delete icon and the confirm/cancel bar are swapped so only one of them is
			// visible.
			topbarLayout.getOperate01Img().setVisibility(View.GONE);
			confirmDeleteLayout.setVisibility(View.VISIBLE);
			break;
		case NORMAL_GROUP_MODE:
			collectLists[0].setVisFlag(false);
			collectLists[1].setVisFlag(false);
			topbarLayout.getOperate01Img().setVisibility(View.VISIBLE);
			confirmDeleteLayout.setVisibility(View.GONE);
			break;
		}
	}

	/** 取消删除 */
	protected void dealCancelDeleteAddress(View view) {
		batchDeleteMode(NORMAL_GROUP_MODE);
	}

	/** 提交删除 */
	protected void dealDeleteAddress(View view) {
		orderOperationDialog.show();
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		// Sends the current page's selection to the matching FindBus call; for any other request
		// code the method returns null.
		if (data.what == DELETE_BATCH_COLLECT) {
			if (isGoodPage) {
				// 商品页
				// 批量删除选中收藏
				return FindBus.batchDeleteCollectGoods(
						this, collectLists[0]
								.getGroupDeleteList());
			} else {
				// 店铺页
				// 批量删除选中的收藏店铺
				return FindBus.batchDeleteCollectShop(this,
						collectLists[1].getGroupDeleteList());
			}
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == DELETE_BATCH_COLLECT) { // 删除后刷新收藏列表
			// The cast relies on the result coming from one of the FindBus batch calls; if the
			// result is not a success nothing changes and the page stays in selection mode.
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				if (isGoodPage) {
					((FindCollectGoodAdpter) collectLists[0].getAdapter()).removeChooseItem();
					collectLists[0].onReloadData(false);
				} else {
					((FindShopAdapter) collectLists[1].getAdapter()).removeChooseItem();
					collectLists[1].onReloadData(false);
				}
				batchDeleteMode(NORMAL_GROUP_MODE);
				Toast.makeText(this, "你已删除收藏", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void initData() {
		// Only the goods page loads at start; the shop page loads when onPageSelected reaches it.
		collectLists[0].initData();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// initData runs on every selection, not only the first. This method checks the radio
		// button and onCheckedChanged sets the pager item, keeping the two in step. Each sets a
		// state that is already current by then, so the two listeners do not keep triggering each
		// other.
		collectLists[position].initData();
		switch (position) {
		case 0:
			rbtnGoodsCollect.setChecked(true);
			isGoodPage = true;
			batchDeleteMode(NORMAL_GROUP_MODE);
			break;
		case 1:
			rbtnShopCollect.setChecked(true);
			isGoodPage = false;
			batchDeleteMode(NORMAL_GROUP_MODE);
			break;
		}// 判断当前栏
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Every tab change returns to normal mode, so selection mode never stays on after
		// switching pages.
		case R.id.rbtn_goods:
			mPager.setCurrentItem(0);
			isGoodPage = true;
			 batchDeleteMode(NORMAL_GROUP_MODE);
			break;
		case R.id.rbtn_shop:
			mPager.setCurrentItem(1);
			isGoodPage = false;
			 batchDeleteMode(NORMAL_GROUP_MODE);
			break;
		}// 判断当前栏

		 
	}

	private static final int PAGE_COUNT = 2;

}
