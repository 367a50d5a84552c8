/*
 * Shows the user's dispatch addresses and lets them add one, delete one, or delete a selected
 * batch. initView builds the delete confirmation dialog, starts the first address load, and
 * attaches the adapter and its "add address" footer. Every server call goes through
 * LinjinLoadDataAsyncTask with a request code in LoadData.what. onGetAsyncLoadData picks the
 * UserCenterBus call for that code, and onGetAsyncLoadDataCompleted updates the list for the same
 * code. The addressBo field decides whether a confirmed dialog deletes one item or the batch, and
 * batchDeleteMode switches the adapter, footer and top bar between selecting and normal browsing.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belvanex.app.linjin.adapter.center.DispatchAddressAdapter;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements list refresh callbacks, address item clicks from the adapter, and the confirm or
 * cancel callbacks of the delete dialog.
 */
@BindLayout(layout = R.layout.activity_dispatch_address)
public class DispatchAddressActivity extends BaseSimpleTopbarActivity implements
		PullToRefreshIFace.PullToRefreshListViewListener,
		DispatchAddressAdapter.OnAddressItemClickListener,LinjinMsgDialog.LinjinMsgDialogListener {

	@BindView(id = R.id.dispatch_list)
	private ListView dispatchListView;
	/**
	 * The click is routed by the clickEvent string, so dealDeleteAddress and this value must be
	 * renamed together.
	 */
	@BindView(click = true, clickEvent = "dealDeleteAddress", id = R.id.delete_group_btn)
	private Button submitBtn;
	@BindView(click = true, clickEvent = "dealCancelDeleteAddress", id = R.id.cancel_btn)
	private Button cancelBtn;
	@BindView(click = true,clickEvent = "dealAddAddress",id = R.id.add_group_layout)
	private LinearLayout addGroupLayout;
	@BindView(id = R.id.confirm_delete_group_layout)
	private LinearLayout confirmDeleteLayout;

	private DispatchAddressAdapter addressAdapter;
	private List<DispatchAddressBo> addressList;
	/**
	 * Filled from the adapter's selection at the moment the batch delete request runs.
	 */
	private List<Long> addressIdList;

	private Context context;

	/**
	 * Item waiting for single deletion; null means a confirmed dialog sends the batch delete
	 * instead.
	 */
	private DispatchAddressBo addressBo;
	
	/**
	 * Request codes carried in LoadData.what and branched on in both async callbacks.
	 */
	private final int LOAD_ADDRESS = 1;
	private final int DEFAULT_ADDRESS = 2;
	private final int DELETE_ADDRESS = 3;
	private final int DELETE_BATCH_ADDRESS = 4;
	
	private SingleContentDialog orderOperationDialog;
	
	/**
	 * Read from the "choose_address" extra, 0 when absent; the value 4 makes the back button also
	 * return RESULT_OK and finish.
	 */
	private int choose_type;
	
	/**
	 * Keys accepted by batchDeleteMode; any other value leaves the screen unchanged.
	 */
	private final int BATCH_DELETE_GROUP_MODE = 11;
	private final int NORMAL_GROUP_MODE = 12;

	
	@Override
	protected void initParams() {
		Intent intent = getIntent();
		choose_type = intent.getIntExtra("choose_address", 0);
		
	}
	
	@Override
	protected String getTitleName() {
		return getString(R.string.dispatch_address);
	}
	
	@Override
	public void onTopbarBackClickEvent() {
		super.onTopbarBackClickEvent();
		if(choose_type==4) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected int[] getOperateImgs() {
		return new int[] { R.drawable.group_manage_delete, 0 };
	}
	
	@Override
	public void onTopbarImage01ClickEvent() {
		batchDeleteMode(BATCH_DELETE_GROUP_MODE);
		super.onTopbarImage02ClickEvent();
	}
	
	/**
	 * Batch mode turns on the adapter's selection flag, reinitialises it with the current item
	 * count, hides the footer's add row and the top bar delete icon, and shows the confirm/cancel
	 * bar; normal mode reverses the visibility without reinitialising. It needs addressAdapter, so
	 * it can only run after initView.
	 */
	public void batchDeleteMode(int key) {
		switch (key) {
		case BATCH_DELETE_GROUP_MODE:
			addressAdapter.setVisFlag(true);
			addressAdapter.init(addressList.size());
			addressAdapter.notifyDataSetInvalidated();
			// The add row lives in the list footer, so it is found through the ListView.
			dispatchListView.findViewById(R.id.add_group_layout).setVisibility(
					View.GONE);
			topbarLayout.getOperate01Img().setVisibility(View.GONE);
			confirmDeleteLayout.setVisibility(View.VISIBLE);
			break;
		case NORMAL_GROUP_MODE:
			addressAdapter.setVisFlag(false);
			addressAdapter.notifyDataSetInvalidated();
			dispatchListView.findViewById(R.id.add_group_layout)
					.setVisibility(View.VISIBLE);
			topbarLayout.getOperate01Img().setVisibility(View.VISIBLE);
			confirmDeleteLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		orderOperationDialog = SingleContentDialog.getOrderOperationDialog(this);
		// Registers this activity, so the "是" and "否" buttons reach onLinjinMsgConfirm and
		// onLinjinMsgCancel.
		orderOperationDialog.setAction("是", "否", this);
		orderOperationDialog.setContent("确认要删除配送地址?");
		
		addressList = new ArrayList<DispatchAddressBo>();

		// Results arrive later in onGetAsyncLoadDataCompleted, which passes them to the adapter
		// through setList, so starting the load before the adapter exists is harmless.
		updateDispatchAddress(); 
		
		addressAdapter = new DispatchAddressAdapter(this,addressList);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		addListViewFooter();
		dispatchListView.setAdapter(addressAdapter);
		dispatchListView.setDividerHeight(0);
		dispatchListView.setVerticalFadingEdgeEnabled(false);
		dispatchListView.setSelector(R.drawable.bg_item_layout);
	}
	
	public void addListViewFooter() {

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		View view = View.inflate(this, R.layout.layout_usergroup_footer, null);
		view.setLayoutParams(lp);
		dispatchListView.addFooterView(view);

		dispatchListView.findViewById(R.id.add_group_layout)
				.setOnClickListener(this);
		TextView tv = (TextView) dispatchListView
				.findViewById(R.id.add_group_btn);
		tv.setText("添加地址");
	}

	@Override
	protected void initData() {
		context = this;
	}
	
	protected void dealAddAddress(View view) {
		// Request code 1 is what onActivityResult checks to reload the list.
		ActivityBuilder.toAddDispatchAddressActivity(this, 1);
	}

	protected void dealDeleteAddress(View view) {
		// A null addressBo marks the coming confirmation as a batch delete.
		addressBo = null;
		orderOperationDialog.show();
	}

	protected void dealCancelDeleteAddress(View view) {
		batchDeleteMode(NORMAL_GROUP_MODE);
	}
	
	private void updateDispatchAddress() {
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(LOAD_ADDRESS),
				true, true);
	}
	
	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showListWating) {
		// Pull to refresh repeats the full load; paging is off, so onLoadPage does nothing.
		updateDispatchAddress();
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {

	}

	@Override
	public boolean isSupportPage() {
		return false;
	}
  
	@Override
	public void onAddressDefaultClick(DispatchAddressBo item) {
	}

	@Override
	public void onAddressDeleteClick(DispatchAddressBo item) {
		// The item is kept so that confirming deletes only this address.
		addressBo = item;
		orderOperationDialog.show();
	}

	/**
	 * Confirmation deletes the single item when the dialog was opened from its delete; otherwise it
	 * sends the batch request built from the adapter's selected ids.
	 */
	@Override
	public boolean onLinjinMsgConfirm() {
		if (addressBo != null) {
			LoadData single = new LoadData(DELETE_ADDRESS, addressBo);
			// Cleared before the task starts, so a later confirmation from the batch bar is not
			// taken as this item's delete.
			addressBo = null;
			LinjinLoadDataAsyncTask.execute(this, this, single, true, true);
			return true;
		}
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(DELETE_BATCH_ADDRESS), true,
				true);
		return true;
	}

	@Override
	public boolean onLinjinMsgCancel() {
		orderOperationDialog.dismiss();
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads whatever resultCode the add screen returned.
		if(requestCode == 1) {
			updateDispatchAddress();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		
		if(data.what == LOAD_ADDRESS) {
			return UserCenterBus.getDispatchAddresss(this);
		}
		
		if(data.what == DEFAULT_ADDRESS) {
			return UserCenterBus.defaultDispatchAddress(this, ((DispatchAddressBo)data.obj).getId());
		}
		
		if(data.what == DELETE_ADDRESS) {
			return UserCenterBus.deleteDispatchAddress(this, ((DispatchAddressBo)data.obj).getId());
		}
		if(data.what == DELETE_BATCH_ADDRESS) {
			// The selection is read from the adapter when the task runs, not when the dialog
			// opened.
			addressIdList = addressAdapter.getAddressIdList();
			return UserCenterBus.BatchDeleteDispatchAddress(this, addressIdList);
		}
		// Any other code is left to the base class.
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if(data.what ==LOAD_ADDRESS) {
			ClientHttpResult result = (ClientHttpResult)resultData;
			if(ClientHttpResult.isSuccess(result)) {
				JsonCreator.PageList l = (JsonCreator.PageList) UserCenterBus.parseDispatchAddress(result).getBo();
				if(l!=null) {
					// An empty result only hides the footer divider; addressList and the adapter
					// keep their current contents.
					if(l.getList() == null || l.getList().size()==0) {
						dispatchListView.findViewById(R.id.add_group_divider).setVisibility(View.GONE);
					}else{
						dispatchListView.findViewById(R.id.add_group_divider).setVisibility(View.VISIBLE);
						dispatchListView.setVisibility(View.VISIBLE);
						addressList = l.getList();
						// Sorted with DispatchAddressBo.comparator before the adapter sees it, so
						// the list order never depends on the server.
						Collections.sort(addressList,DispatchAddressBo.comparator);
						addressAdapter.setList(addressList);
						addressAdapter.notifyDataSetChanged();
					}
				}
			}
		}else if(data.what==DEFAULT_ADDRESS){
			ClientHttpResult result = (ClientHttpResult)resultData;
			if(ClientHttpResult.isSuccess(result)) {
				Toast.makeText(context, "设置默认地址成功", Toast.LENGTH_SHORT).show();
				// The list is not edited locally; a fresh LOAD_ADDRESS fetch redraws it.
				LinjinLoadDataAsyncTask.execute(this, this, new LoadData(LOAD_ADDRESS), false,true);
			}
		}else if(data.what==DELETE_ADDRESS){
			ClientHttpResult result = (ClientHttpResult)resultData;
			if(ClientHttpResult.isSuccess(result)) {
				Toast.makeText(context, "删除地址成功", Toast.LENGTH_SHORT).show();
				LinjinLoadDataAsyncTask.execute(this, this, new LoadData(LOAD_ADDRESS), false,true);
			}
		}else if(data.what==DELETE_BATCH_ADDRESS){
			ClientHttpResult result = (ClientHttpResult)resultData;
			if(ClientHttpResult.isSuccess(result)) {
				Toast.makeText(context, "删除地址成功", Toast.LENGTH_SHORT).show();
				// The batch response is parsed like a load response, so it carries the addresses
				// that remain.
				JsonCreator.PageList l = (JsonCreator.PageList) UserCenterBus.parseDispatchAddress(result).getBo();
				if(l!=null) {
					if(l.getList() == null || l.getList().size()==0) {
						((LinjinApplication)getApplication()).setCurrentDefaultAddress(null);
						addressAdapter.setList(null);
						addressAdapter.notifyDataSetChanged();
						batchDeleteMode(NORMAL_GROUP_MODE);
					}else{
						dispatchListView.setVisibility(View.VISIBLE);
						addressList = l.getList();
						// Runs before sorting, to drop the remembered default address if the
						// server no longer returns it.
						confirmDefaultAddress(addressList);
						Collections.sort(addressList,DispatchAddressBo.comparator);
						addressAdapter.setList(addressList);
						addressAdapter.notifyDataSetChanged();
						batchDeleteMode(NORMAL_GROUP_MODE);
					}
				}
				
			}
		}
		// The base class is called for every request code after this handling.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
	
	/**
	 * Reads the application's default address, clears it, then restores it only if some item in
	 * the list has the same id. Example: default id 7 and list ids {3, 7} restores it; ids {3, 5}
	 * or an empty list leave it null.
	 */
	public void confirmDefaultAddress(List<DispatchAddressBo> list) {

		DispatchAddressBo defaultAddress = ((LinjinApplication)getApplication()).getCurrentDefaultAddress();
		((LinjinApplication)getApplication()).setCurrentDefaultAddress(null);
		for(DispatchAddressBo bo : list) {
			if(defaultAddress!=null&&defaultAddress.getId() == bo.getId()) {
				((LinjinApplication)getApplication()).setCurrentDefaultAddress(defaultAddress);
			}
		}
	}
}
