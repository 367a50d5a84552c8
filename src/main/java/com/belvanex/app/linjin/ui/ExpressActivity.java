/*
 * Shows one category of messages in a pull-to-refresh, paged list and lets the user open or delete
 * entries. The category comes from the intent extra "type", which selects the title, the adapter
 * mode and the server query. Page loads and deletions both run through LinjinLoadDataAsyncTask.
 * onGetAsyncLoadData makes the MessageBus request chosen by the LoadData what code, and
 * onGetAsyncLoadDataCompleted applies the result to the list. Page 1 is reloaded on onStart, on
 * pull-to-refresh, on a scope-1 message from ListenerCenter and on a change of current cell;
 * isLoading keeps one list load in flight at a time.
 */
package com.belvanex.app.linjin.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.ExpressAdapter;
import com.belvanex.app.linjin.adapter.MsgListAdapter;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.ui.widget.OperateWidget;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout=R.layout.activity_express)
public class ExpressActivity extends BaseSimpleTopbarActivity 
        implements PullToRefreshIFace.PullToRefreshListViewListener, OperateWidget.OperateWidgetListener, ListenerCenter.ReceiveMessageListener, LinjinConstants.IMsgCatalog, ExpressAdapter.OnMessageItemClickListener {
    
    
    /**
     * What codes for the async task; the task passes the LoadData back, so completion can tell a
     * deletion from a page load.
     */
    private static final int WHAT_DELMSG = 3;
    private static final int WHAT_LOADMSG = 2;
    
    @BindView(id=R.id.msglist)
    private SwipeRefreshListView msgListView;
    
    private MsgListAdapter msgAdapter;
    
    /**
     * Set by loadMessage and cleared only when a WHAT_LOADMSG result arrives; while it is true,
     * further load requests are dropped.
     */
    private volatile boolean isLoading = false;
    
    private OperateWidget operateWidget;

    private int type;
    
    /**
     * Handler messages with this code make the adapter redraw on the looper the handler was
     * created on.
     */
    private static final int MSG_NOTIFY = 3;
    private Handler handler = new Handler() {
        
        
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY) {
                msgAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
        
        
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListenerCenter.getInstance().registerReceiveMessageListener(this);
    }
    
    
    @Override
    public void onReceiveMessageEvent(int scope) {
        // Only scope 1 reloads. loadMessage touches the list view, so a call from a background
        // thread is first posted to the UI thread.
        if (scope == 1) {
            if(Looper.getMainLooper() == Looper.myLooper()){
                loadMessage(1, false);
            }else{
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        loadMessage(1, false);
                    }
                });
            }
        }
    }
    
    
    public void onEventMainThread(CellChangeEvent event){
        GroupBo mCellBo = event.cellBo;
        // The empty first branch falls through to a reload when exactly one of the old and new
        // cells is null. The else-if returns when both are null or share an id, so only a real
        // switch of cell reloads page 1.
        if(mCellBo == null && cellBo != null || mCellBo != null && cellBo == null){
        }else if(cellBo == null && mCellBo == null || cellBo != null && mCellBo != null && cellBo.getId() == mCellBo.getId()){
            return;
        }
        
        cellBo = event.cellBo;
        loadMessage(1, false);
    }
    
    
    @Override
    public void onMessageItemLongClick(QuexpressListBo item) {
        if (item != null) {
            // The item becomes the Entity handed back to onWidgetDealEvent.
            operateWidget.show(item, OperateWidget.SPINNER_DELETE);
        }
    }

    
    @Override
    public void onWidgetDealEvent(Entity entity, int dealId) {
        // Deal id 1 starts a deletion; entity is the QuexpressListBo given to operateWidget.show.
        if (dealId == 1) {
            LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_DELMSG, entity));
        }
    }
    
    
    @Override
    public void onMessageItemClick(QuexpressListBo item) {
        if(item != null){
            dealShowMessage(this, item);
        }
    }
    
    
    /**
     * Items with a null summary are skipped; with no adapter list the result is empty, not null.
     */
    private ArrayList<QuexpressListBo> getSearchOrder(String searchKey) {
        List<QuexpressListBo> list = msgAdapter.getList();
        ArrayList<QuexpressListBo> result = new ArrayList<QuexpressListBo>();
        if (list != null) {
            QuexpressListBo item;
            final int length = list.size();
            for (int i = 0; i < length; i++) {
                item = list.get(i);
                if (item.getSummary() != null && item.getSummary().contains(searchKey)) {
                    result.add(item);
                }
            }
            return result;
        } else {
            return result;
        }
    }
    
    
    public static void dealShowMessage(Activity act, QuexpressListBo bo){
        if(act != null && bo != null){
            // The category picks the detail screen. For example, 502 opens the event detail for
            // relatedId, with the message id as a string. Unknown categories open the personal
            // view.
            switch (bo.category) {
            case 401:
                ActivityBuilder.toExpressInfoActivity(act, bo);
                break;
                
            case 500:
                ActivityBuilder.toEventInfoActivity(act, bo);
                break;
                
            case 501:
                ActivityBuilder.toDrawCarView(act, null, bo.relatedId, null,String.valueOf(bo.id));
                break;
                
            case 502:
                ActivityBuilder.toEventDetailActivity(act, null, bo.relatedId, String.valueOf(bo.id));
                break;
                
            case 503:
                ActivityBuilder.toLimitSale(act, bo.relatedId, null, null,String.valueOf(bo.id));
                break;
    
            default:
                ActivityBuilder.toPersonalView(act, bo);
                break;
            }
            
            NotificationManager mNotificationManager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears the notification whose id is the message id narrowed to int.
            mNotificationManager.cancel((int)bo.getId());//清除通知
        }
    }
    
    @Override
    public boolean isSupportRefresh() {
        return true;
    }


    @Override
    public void onReloadData(boolean showWaiting) {
        loadMessage(1, showWaiting);
    }


    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the last one loaded; for example, when page 2 is loaded, page 3
        // is requested.
        loadMessage(pageEntity.getPageIndex() + 1, false);
    }


    @Override
    public boolean isSupportPage() {
        return true;
    }
    
    
    @Override
    protected String getTitleName() {
        // Read by the base onCreate when it sets the topbar title; any type outside 1 to 7 gives
        // an empty title.
        return type == 1?"系统":
               type == 2?"小区":
               type == 3?"业委会":
               type == 4?"MIBOX":
               type == 5?"活动":
               type == 6?"阿福说":
               type == 7?"店铺":"";
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is absent, and initData treats 0 as a reason to finish.
        type = getIntent().getIntExtra("type", 0);
        operateWidget = new OperateWidget(this, this);
        // The starting cell, later compared in onEventMainThread to detect a switch of cell.
        cellBo = ((LinjinApplication)getApplication()).getCurrentCell();
        msgAdapter = new MsgListAdapter(this, null, type);
        msgListView.setAdapter(msgAdapter);
        msgAdapter.setOnMessageItemClickListener(this);
        msgListView.setListener(this);
        msgListView.getListView().setDividerHeight(0);
        msgListView.getListView().setVerticalFadingEdgeEnabled(false);
    }
    
    
    @Override
    protected void initData() {
        // Type 0, which means no extra was given, and type 4 are not shown; finish() closes the
        // screen.
        if(type == 0 || type == 4){
            finish();
        }
    }
    
    
    @Override
    protected void onStart() {
        // Refreshes page 1 each time the screen becomes visible; the isLoading guard drops the
        // call if a load is already running.
        loadMessage(1, false);
        super.onStart();
    }
    

    /**
     * synchronized makes the check and the set of isLoading atomic across calling threads.
     */
    private synchronized void loadMessage(int pageIndex, boolean showWaiting) {
        if(isLoading){
            return;
        }
        isLoading = true;
        
        if(showWaiting){
            msgListView.showWaiting(msgAdapter);
        }
        LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADMSG, pageIndex), false, true);
    }

    
    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so ListenerCenter stops calling back into a
        // destroyed activity.
        ListenerCenter.getInstance().unRegisterReceiveMessageListener(this);
        super.onDestroy();
    }

    
    @Override
    public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
        
    }


    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        ClientHttpResult result = null;
        // data.obj is the Integer page index for loads and the QuexpressListBo for deletions; any
        // other what code returns null.
        if(data.what == WHAT_LOADMSG){
            result = MessageBus.queryMessageListBycatalog(this, type, (Integer)data.obj);
        }else if(data.what == WHAT_DELMSG){
            QuexpressListBo messageBo = (QuexpressListBo) data.obj;
            result = MessageBus.deletePersonalMessage(this, messageBo.id);
        }
        return result;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        if(data.what == WHAT_LOADMSG){
            ClientHttpResult result = (ClientHttpResult) resultData;
            // A successful load records the current time in shared preferences under
            // shared_param_msg_refresh.
            if (ClientHttpResult.isSuccess(result)) {
                VelleLorSharedPreferences.setValue(ExpressActivity.this, 
                                                  "shared_param_msg_refresh", 
                                                  Long.valueOf(System.currentTimeMillis()));
            }
            // Cleared on success or failure so the next refresh can run. onLoadPageComplete gets
            // the requested page index and the text shown for an empty list.
            isLoading = false;
            msgListView.onLoadPageComplete(result, msgAdapter, (Integer)data.obj, "- 还没有消息 -");
        }else if(data.what == WHAT_DELMSG){
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                List<QuexpressListBo> messageList = (List<QuexpressListBo>) msgAdapter.getList();
                QuexpressListBo messageBo = (QuexpressListBo) data.obj;
                // Removes the item, matched with equals, from the adapter list only after the
                // server reports success, then redraws the list.
                messageList.remove(messageBo);
                msgAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onGetAsyncLoadDataCanceled(LoadData data) {
        
    }


}
