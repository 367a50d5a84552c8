/*
 * Shows the user's delivery addresses so that one can be picked. initData starts a load through
 * loadList. The completion step moves a default address to the top, stores each default on the
 * application and hands the list to LinjinListView, which also calls back for refresh and paging.
 * Tapping an item returns it under "param_entity" with RESULT_OK and closes; the manage button
 * opens another screen with request code 4, and the list reloads when that screen returns.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.ChooseDispatchAddressAdapter;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.Collections;
import java.util.List;

@BindLayout(layout = R.layout.activity_dispatch_address_list)
public class ChooseDispatchAddressActivity extends BaseSimpleTopbarActivity
		implements ChooseDispatchAddressAdapter.OnChooseAddressItemClick,
		PullToRefreshIFace.PullToRefreshListViewListener {
	@BindView(id = R.id.linjinlist)
	private LinjinListView linjinList;
	@BindView(id = R.id.manage_dispatch_address, click = true, clickEvent = "DealManageAddress")
	private Button manageAddressButton;
	private ChooseDispatchAddressAdapter addressAdapter;
	/**
	 * Set in loadList and cleared only when the LOAD_ADDRESS result arrives, so a refresh or page
	 * request made while a load is running is dropped, not queued.
	 */
	private volatile boolean isLoading = false;
	private List<DispatchAddressBo> addressList;

	private final int LOAD_ADDRESS = 1;

	@Override
	protected String getTitleName() {
		return "选择地址";
	}

	@Override
	public void onTopbarBackClickEvent() {
		// Back also reports RESULT_OK but with no intent, so the caller sees success with no
		// chosen address.
		setResult(RESULT_OK);
		super.onTopbarBackClickEvent();
	}

	@Override
	protected void initView() {
		addressAdapter.setOnChooseItemClickListener(this);
		linjinList.setAdapter(addressAdapter);
		linjinList.setListener(this);
		linjinList.getListView().setSelector(android.R.color.transparent);
		linjinList.getListView().setVerticalFadingEdgeEnabled(false);
		linjinList.getListView().setDividerHeight(0);
		linjinList.getListView().setVerticalFadingEdgeEnabled(false);
		linjinList.getListView().setBackgroundResource(R.color.bg_grey);
	}

	protected void DealManageAddress(View view) {
		ActivityBuilder.toResultDispatchAddressActivity(this, 4);
	}

	@Override
	protected void initParams() {
		super.initParams();
		DispatchAddressBo bo = (DispatchAddressBo) getIntent()
				.getSerializableExtra("param_entity");
		// The adapter starts with no list and gets the address passed in by the caller, which may
		// be null. initView uses this adapter, so initParams must run first.
		addressAdapter = new ChooseDispatchAddressAdapter(this, null, bo);
	}

	@Override
	protected void initData() {
		loadList(1, true);
	}

	public void loadList(int pageIndex, boolean showWaiting) {
		if (!isLoading) {
			isLoading = true;
			if (showWaiting) {
				linjinList.showWaiting(addressAdapter);
			}
			LinjinLoadDataAsyncTask.execute(this, this, new LoadData(
					LOAD_ADDRESS, pageIndex), false, true);
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		if (data.what == LOAD_ADDRESS) {
			// The page index in data.obj is not passed on, so every load fetches the whole list.
			return UserCenterBus.getDispatchAddresss(this);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == LOAD_ADDRESS) {
			ClientHttpResult res = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(res)) {
				res = UserCenterBus.parseDispatchAddress(res);
				JsonCreator.PageList pageList = (JsonCreator.PageList) res
						.getBo();
				@SuppressWarnings("unchecked")
				List<DispatchAddressBo> list = (List<DispatchAddressBo>) pageList.getList();
				sorAddressList(list);
				// With several defaults each one is stored in turn, and the last one in the sorted
				// list remains the application's default.
				for(DispatchAddressBo bo:list){
					if(bo.isDefault()){
						((LinjinApplication)getApplication()).setCurrentDefaultAddress(bo);
					}
				}
			}
			// Runs on failure too, handing the unparsed result to the list; the page index is
			// always reported as 1.
			linjinList.onLoadPageComplete(res, addressAdapter, 1,
					"- 还没有配送地址 -");
			isLoading = false;
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {
			loadList(1, true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Swaps each default item into slot 0, which also moves the old first item. [A, B, C*, D]
	 * becomes [C*, B, A, D]; with two defaults, [A, B*, C, D*] becomes [D*, A, C, B*], so the last
	 * default ends up first.
	 */
	public void sorAddressList(List<DispatchAddressBo> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isDefault()) {
				Collections.swap(list, 0, i);
			}
		}
	}

	@Override
	public void onChooseAddressItemClickListner(DispatchAddressBo bo) {
		Intent intent = new Intent();
		intent.putExtra("param_entity", bo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		loadList(1, showWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Asks for the next page, but the fetch ignores the index, so it returns the same full
		// list.
		loadList(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}
}
