/*
 * Shows collected goods in FindCollectGoodLayout rows and offers two ways to remove them. A long
 * press opens a confirm dialog; confirming runs an async FindBus.collectGood(..., false) request,
 * and the item is dropped once that succeeds. In edit mode (setVisFlag true) each row shows a
 * check box that adds or removes the good's id in mGoodIdList, and removeChooseItem then drops
 * those goods from the list locally. mGoodIdList is shared by the rows, by callers of
 * getCheckDeleteGoodList and by removeChooseItem.
 */
package com.belvanex.app.linjin.adapter.find;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.find.FindGoodsCollectBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.view.find.FindCollectGoodLayout;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class FindCollectGoodAdpter extends VelleLorBaseAdapter<FindGoodsCollectBo> implements AsyncLoadDataListener{
	
	final LayoutInflater mInflate;
	final Activity mAct;
	/**
	 * Request code for the uncollect call, matched by both async callbacks.
	 */
	private static final int WHAT_LOAD_UNCOLLECT = 3;
	SingleContentDialog collectDeleteDialog;
	/**
	 * Ids of the checked goods. The same list is returned to callers, so their changes affect the
	 * check state shown on the next bind.
	 */
	public List<Long> mGoodIdList;
	/**
	 * Reassigned on every getView, so this field and mFrameLayout refer only to the row bound most
	 * recently.
	 */
	private CheckBox mDelete;
	/**
	 * setVisFlag does not refresh the list; the caller must call notifyDataSetChanged for rows to
	 * show or hide the check boxes.
	 */
	private boolean visFlag = false;
	private View mFrameLayout;
	
	public FindCollectGoodAdpter(Activity context,List<FindGoodsCollectBo> list){
		super(context,list);
		this.mAct = context ;
		mInflate = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mGoodIdList = new ArrayList<Long>();
	}
	
	/**
	 * Ids below 1 are ignored. Only the first match is removed, and the loop stops there, so
	 * shifting indexes never matter: with ids [5,7,9], removeItem(7) removes index 1 and notifies
	 * once.
	 */
	public void removeItem(long goodId){
		if(goodId >= 1){
			int length = this.getCount();
			for(int i = 0; i < length;i++){
				FindGoodsCollectBo bo = (FindGoodsCollectBo) getItem(i);
				if(bo != null && goodId == bo.getId()){
					this.getList().remove(i);
					this.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Removes each checked good from the local list only, notifying once per removal, and then
	 * clears the selection.
	 */
	public void removeChooseItem(){
		for(Long goodId : mGoodIdList){
			removeItem(goodId);
		}
		mGoodIdList.clear();
	}
	
	public void setVisFlag(boolean flag){
		visFlag = flag ;
	}
	
	public List<Long> getCheckDeleteGoodList(){
		return mGoodIdList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The long-click listener lives in the row tag and is reused with the row; only its
		// position changes on each bind.
		MyLongClickListener longClickListener;
		if(convertView == null){
			convertView = mInflate.inflate(R.layout.item_find_service_good, null);
			longClickListener = new MyLongClickListener();
			convertView.setTag(longClickListener);
		}else{
			longClickListener = (MyLongClickListener) convertView.getTag();
		}
		FindCollectGoodLayout mGoodListLayout = (FindCollectGoodLayout) convertView
				.findViewById(R.id.find_good_layout);
		mGoodListLayout.setActivity(mAct);
		mDelete = (CheckBox)mGoodListLayout.findViewById(R.id.iv_remove_collect);
		mFrameLayout = mGoodListLayout.findViewById(R.id.flt_remove_collect);
		if(visFlag){
			mFrameLayout.setVisibility(View.VISIBLE);
		}else{
			mFrameLayout.setVisibility(View.GONE);
		}
		
		final FindGoodsCollectBo mGoodItemBo = (FindGoodsCollectBo) getItem(position);
		// The old listener is detached first so that setting the recycled box to this item's state
		// does not add or remove ids for the item the row showed before.
		mDelete.setOnCheckedChangeListener(null);
		mDelete.setChecked(mGoodIdList.contains(Long.valueOf(mGoodItemBo.getId())));
		mDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mGoodIdList.add(Long.valueOf(mGoodItemBo.getId()));
				}else{
					mGoodIdList.remove(Long.valueOf(mGoodItemBo.getId()));
				}
			}
		});
		
		// The position is updated so that a long press acts on the item currently bound.
		longClickListener.position = position;
		mGoodListLayout.setOnLongClickListener(longClickListener);
		mGoodListLayout.fullView(mGoodItemBo,visFlag);
		return convertView;
	}
	
	class MyLongClickListener implements View.OnLongClickListener{

		public int position;
		
		@Override
		public boolean onLongClick(View v) {
			FindGoodsCollectBo bo = (FindGoodsCollectBo) getItem(position);
			if(bo != null){
				showCollectDelete(bo.getId());
				return true;
			}
			
			return false;
		}
		
	}
	
	/**
	 * The dialog is created once. Its confirm handler reads collectDeleteDialog.obj when pressed,
	 * so it uses the id stored just before show, and a press that arrives while the dialog is
	 * showing is ignored.
	 */
	private void showCollectDelete(long shop_id){
		if(collectDeleteDialog == null){
			collectDeleteDialog = new SingleContentDialog(context).setContent("确定要删除此收藏么？")
					.setAction("删除", "取消", new LinjinMsgDialog.LinjinMsgDialogListener(){
				@Override
				public boolean onLinjinMsgConfirm() {
					LinjinLoadDataAsyncTask.execute(context, FindCollectGoodAdpter.this, 
							new LoadDataAsyncTask.LoadData(WHAT_LOAD_UNCOLLECT, collectDeleteDialog.obj), true,true);
					return true;
				}

				@Override
				public boolean onLinjinMsgCancel() {
					return true;
				}
			});
		}
		if(!collectDeleteDialog.isShowing()){
			collectDeleteDialog.obj = shop_id;
			collectDeleteDialog.show();
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Request codes other than uncollect yield a null result.
        if(data.what == WHAT_LOAD_UNCOLLECT){
        	return FindBus.collectGood(context, (Long)data.obj, false);
        }
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if(data.what == WHAT_LOAD_UNCOLLECT){
			// A failed request keeps the item; on success data.obj, the Long id stored by the
			// dialog, identifies the item to drop.
			if(ClientHttpResult.isSuccess((ClientHttpResult)resultData)){
				removeItem((Long)data.obj);
			}
		}
		
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		
	}
}
