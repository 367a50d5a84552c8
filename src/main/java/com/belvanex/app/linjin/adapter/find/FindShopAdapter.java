/*
 * Lists shops, optionally with a delete checkbox per row and long-press removal from collections.
 * Checked shop ids live in mShopIdList, which getView reads to restore checkbox state and the
 * checkbox listener updates. removeChooseItem later drops those shops from the list. On the
 * collection page, a long press opens a confirm dialog. Confirming runs an async uncollect request
 * through this adapter's AsyncLoadDataListener callbacks, and a successful result removes the shop
 * via removeItem.
 */
package com.belvanex.app.linjin.adapter.find;

import android.app.Activity;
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
import com.belvanex.app.linjin.bo.find.FindStoreItemBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.ui.view.find.FindShopLayout;
import com.belvanex.app.linjin.ui.widget.LinjinMsgDialog;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class FindShopAdapter extends VelleLorBaseAdapter<FindStoreItemBo> implements AsyncLoadDataListener {

    final LayoutInflater mInflate;
    final Activity mAct;
    /**
     * When false, long presses are not handled at all.
     */
    final boolean isFromShopCollectPage;//true代表从“我的收藏”中进入
    /**
     * Ids of shops whose delete checkbox is checked. Each id is added on check and removed on
     * uncheck, and the list is cleared by removeChooseItem.
     */
    public List<Long> mShopIdList;
    private View mFrameLayout;
    private CheckBox mDelete;
    /**
     * Whether rows show the delete checkbox frame. setVisFlag only affects rows bound after the
     * change.
     */
    private boolean visFlag = false;
    /**
     * Request code that ties the uncollect request to its handling in the async callbacks.
     */
    private static final int WHAT_LOAD_UNCOLLECT = 3;

    /**
     * Created lazily on the first long press and reused afterwards. Its obj field carries the shop
     * id that a confirm will uncollect.
     */
    SingleContentDialog collectDeleteDialog;

    public FindShopAdapter(Activity context, List<FindStoreItemBo> list,boolean isFromShopCollectPage) {
        super(context, list);
        mAct = context;
        mInflate = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.isFromShopCollectPage = isFromShopCollectPage;
        mShopIdList = new ArrayList<Long>();
    }

    /**
     * Ids below 1 are ignored. Only the first matching shop is removed; the loop stops right away,
     * so the shrunken list is never indexed past its new end.
     */
    public void removeItem(long shopId) {
        if(shopId<1){
            return;
        }
        int length = getCount();
        for (int i = 0; i < length; i++) {
            FindStoreItemBo item = (FindStoreItemBo) getItem(i);
            if (item!=null && shopId == item.getId()) {
                getList().remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Walks the list from the end, so removing index i never shifts the indices still to be
     * visited. For example, with ids [7, 8, 9] and 8 and 9 checked, 9 is removed first and then 8.
     */
    public void removeChooseItem() {
        int size = mShopIdList.size();
        if (size > 0) {
            // 从后往前删除被勾选的店铺
            for (int i = getCount() - 1; i >= 0; i--) {
                FindStoreItemBo mShopItem = (FindStoreItemBo) getItem(i);
                if (mShopItem != null && mShopIdList.contains(mShopItem.getId())) {
                    getList().remove(i);
                }
            }
            notifyDataSetChanged();
        }
        // The checked ids are cleared even when nothing was selected, so the next selection starts
        // empty.
        mShopIdList.clear();
    }

    public List<Long>  getCheckDeleteShopList(){
        return mShopIdList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyLongClickListener longClickListener;

        // The recycled row's tag holds its long-click listener, so one listener per row is reused
        // and only its position is updated.
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.item_find_service_shop,
                    null);
            longClickListener = new MyLongClickListener();
            convertView.setTag(longClickListener);
        } else {
            longClickListener = (MyLongClickListener) convertView.getTag();
        }

        FindShopLayout findShopLayout = (FindShopLayout) convertView
                .findViewById(R.id.find_shop_layout);

        // The remove frame's visibility is applied on every bind so a recycled row follows the
        // current visFlag.
        findShopLayout.setActivity(mAct);
        mDelete = (CheckBox) findShopLayout.findViewById(R.id.iv_remove_collect);
        mFrameLayout = findShopLayout.findViewById(R.id.flt_remove_collect);
        if (visFlag) {
            mFrameLayout.setVisibility(View.VISIBLE);
        } else {
            mFrameLayout.setVisibility(View.GONE);
        }

        final FindStoreItemBo mShopItemBo = (FindStoreItemBo) getItem(position);
        // A new listener is set on each bind, and the old one goes; the checked state is first
        // restored from the id list, with no listener attached.
        mDelete.setOnCheckedChangeListener(null);
        mDelete.setChecked(mShopIdList.contains(mShopItemBo.getId()));
        // Captures this bind's item, so the checkbox adds or removes the id of the shop currently
        // shown in the row.
        mDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mShopIdList.add(mShopItemBo.getId());
                }else{
                    mShopIdList.remove(mShopItemBo.getId());

                }
            }
        });
        // The position is read when the long press happens, so the listener acts on the shop now
        // bound to this row.
        longClickListener.position = position;
        findShopLayout.setOnLongClickListener(longClickListener);

        findShopLayout.fullView(mShopItemBo);

        return convertView;

    }

    public void setVisFlag(boolean visFlag){
        this.visFlag = visFlag;
    }
    /**
     * If the dialog is already showing, the new id is not stored, so a second long press cannot
     * change the shop that a pending confirm will remove.
     */
    private void showCollectDelete(long shopId) {
        if (collectDeleteDialog == null) {
            collectDeleteDialog = new SingleContentDialog(context).setContent("确定要删除此收藏么？").setAction("删除",
                    "取消", new LinjinMsgDialog.LinjinMsgDialogListener() {
                @Override
                public boolean onLinjinMsgConfirm() {

                    // Starts the uncollect request with the shop id taken from the dialog at
                    // confirm time. Returning true from either button lets the dialog handle its
                    // own closing.
                    LinjinLoadDataAsyncTask.execute(context,FindShopAdapter.this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_UNCOLLECT, collectDeleteDialog.obj),
                            true, true);
                    return true;
                }

                @Override
                public boolean onLinjinMsgCancel() {
                    return true;
                }
            });
        }
        if (!collectDeleteDialog.isShowing()) {
            collectDeleteDialog.obj = shopId;
            collectDeleteDialog.show();
        }
    }

    /**
     * Runs the uncollect request, passing false to FindBus.collectShop for the stored shop id. Any
     * other request code returns null.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        if(loadData.what==WHAT_LOAD_UNCOLLECT){
            return FindBus.collectShop(context,(long)loadData.obj,false);
        }
        return null;
    }

    /**
     * Removes the shop from the list only when the uncollect result reports success. Otherwise the
     * list is left as it was.
     */
    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object o) {
        if(loadData.what==WHAT_LOAD_UNCOLLECT){
            ClientHttpResult result = (ClientHttpResult) o;
            if (ClientHttpResult.isSuccess(result)) {
                removeItem((long) loadData.obj);

            }

        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {

    }

    /**
     * Lets a long press ask to uncollect the row's shop, but only on the collection page and only
     * when an item exists at the stored position. It returns false otherwise, leaving the press
     * unconsumed.
     */
    class MyLongClickListener implements View.OnLongClickListener {
        public int position;

        @Override
        public boolean onLongClick(View view) {
            if(isFromShopCollectPage) {
                FindStoreItemBo shopItem = (FindStoreItemBo) getItem(position);
                if (shopItem != null) {
                    showCollectDelete(shopItem.getId());
                    return true;
                }
            }
            return false;
        }
    }
}
