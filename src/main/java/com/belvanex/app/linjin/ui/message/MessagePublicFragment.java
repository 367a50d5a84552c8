/*
 * Shows the paged message list for the current cell (a GroupBo taken from the application) and
 * keeps its read and unread counts in step. Loads and deletes go through LinjinLoadDataAsyncTask
 * with this fragment as listener. onGetAsyncLoadData issues the MessageBus query chosen by the
 * LoadData what code, and onGetAsyncLoadDataCompleted applies the result to msgAdapter. Page 1 is
 * reloaded by pull-to-refresh, by a CellChangeEvent naming a different cell, and by ListenerCenter
 * receive events of scope 2. After each list load, and whenever a message is marked read, the list
 * is re-sorted through the handler before the adapter is notified.
 */
package com.belvanex.app.linjin.ui.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.vellelor.app.cookbook.activity.VelleLorBaseFragment;
import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.litesuits.android.log.Log;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.MessageAdapter;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.event.CheckCellEvent;
import com.belvanex.app.linjin.event.MessageLoadEvent;
import com.belvanex.app.linjin.event.MessageStatusChangeEvent;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.widget.OperateWidget;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.layout_main_message)
public class MessagePublicFragment extends VelleLorBaseFragment implements PullToRefreshIFace.PullToRefreshListViewListener,
                                                                          AdapterView.OnItemClickListener, AsyncLoadDataListenerEx,
                                                                          AdapterView.OnItemLongClickListener,
                                                                          OperateWidget.OperateWidgetListener,
                                                                          ListenerCenter.ReceiveMessageListener {

    @BindView(id = R.id.msglist)
    private LinjinListView msgListView;
    /**
     * Set by loadMessage and cleared only when a WHAT_LOADMSG result reaches
     * onGetAsyncLoadDataCompleted. While a list load is pending, every further loadMessage call
     * (paging, refresh, cell change, pushed message) is dropped rather than queued.
     */
    private volatile boolean isLoading = false;

    private MessageAdapter msgAdapter;
    /**
     * Task codes carried in LoadData.what and matched in both async callbacks to pick the query
     * and how its result is applied.
     */
    private static final int WHAT_LOADMSG = 2;
    private static final int WHAT_DELMSG = 3;
    private static final int WHAT_PHOTO = 4;

    /**
     * A Handler message code, separate from the task codes, so sharing the value 3 with
     * WHAT_DELMSG causes no clash.
     */
    private static final int MSG_NOTIFY = 3;
    private GroupBo cellBo;
    private int clientType;

    private OperateWidget operateWidget;

    /**
     * Bound to the looper of the thread that creates the fragment. sortMessage posts to it so the
     * sort and the following notifyDataSetChanged run in that order on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_NOTIFY) {
                msgAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("DSMSTATUS", "MessageFragment--->onCreate");
        // Both registrations last from onCreate to onDestroy, so pushed messages and bus events
        // still reach the fragment while it is stopped.
        ListenerCenter.getInstance().registerReceiveMessageListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListenerCenter.getInstance().unRegisterReceiveMessageListener(this);
        Log.i("DSMSTATUS", "MessageFragment--->onDestroy");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("DSMSTATUS", "MessageFragment--->onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i("DSMSTATUS", "MessageFragment--->onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i("DSMSTATUS", "MessageFragment--->onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i("DSMSTATUS", "MessageFragment--->onStop");
        super.onStop();
    }

    @Override
    protected void initView(Activity activity, View sourceView) {
        operateWidget = new OperateWidget(activity, this);

        // Snapshot of the current cell; after this it changes only through a CellChangeEvent.
        cellBo = ((LinjinApplication)activity.getApplication()).getCurrentCell();
        // Only client type 1 makes page-1 loads post a CheckCellEvent.
        clientType = activity.getResources().getInteger(R.integer.client_type);

        // The adapter starts with a null list; sortMessage skips sorting while getList() returns
        // null.
        msgAdapter = new MessageAdapter(activity, null);
        msgListView.setAdapter(msgAdapter);
        msgListView.setListener(this);
        msgListView.getListView().setOnItemClickListener(this);
        msgListView.getListView().setDividerHeight(0);
        msgListView.getListView().setOnItemLongClickListener(this);
    }

    @Override
    protected void initData(Activity activity) {
        // The first load passes checkCell true, so on client type 1 a CheckCellEvent is posted
        // with it.
        loadMessage(1, false, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);

        if (obj != null && obj instanceof MessageBo) {
            dealShowMessage((MessageBo) obj);
        }
    }

    private void dealShowMessage(MessageBo bo) {
        Activity activity = getActivity();
        if (activity != null) {
            ActivityBuilder.toMessageView(activity, bo);
            // Cancels the notification posted under the message id narrowed to int, so opening a
            // message clears its notification.
            NotificationManager mNotificationManager = 
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel((int)bo.getId());
        }
    }

    //////////////////////////////////// 数据调用 ///////////////////////////////////////////////
    @Override
    public boolean isSupportRefresh() {
        return true;
    }

    @Override
    public void onReloadData(boolean showWaiting) {
        loadMessage(1, showWaiting, true);
    }

    @Override
    public void onLoadPage(PageEntity pageEntity) {
        // Requests the page after the one the list last loaded; for example, pageIndex 2 loads
        // page 3.
        loadMessage(pageEntity.getPageIndex() + 1, false, true);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }

    /**
     * The synchronized modifier plus isLoading lets only one list load run at a time. Cell-change
     * and pushed reloads pass checkCell false, so they do not post another CheckCellEvent.
     */
    private synchronized void loadMessage(int pageIndex, boolean showWaiting, boolean checkCell) {
        Activity activity = getActivity();
        if (activity != null && !isLoading) {
            isLoading = true;
            
            if(showWaiting) {
                msgListView.showWaiting(msgAdapter);
            }
            
            LinjinLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(WHAT_LOADMSG, pageIndex), false, true);
            if(cellBo != null) {
                LinjinLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(WHAT_PHOTO), false, false);
            }

            // The event is posted only for page 1 when the caller asks for it. That covers the
            // initial load and pull-to-refresh; onLoadPage reaches page 1 only if the list is at
            // page 0.
            if(pageIndex == 1 && clientType == 1 && checkCell) {
                EventBus.getDefault().post(new CheckCellEvent());
            }
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        ClientHttpResult result = null;
        Activity activity = getActivity();
        if (activity != null) {
            if(data.what == WHAT_LOADMSG) {
                // With no current cell nothing is queried. A success result with a null body is
                // returned so the completion path still clears isLoading.
                if(cellBo != null) {
                    result = MessageBus.queryMessageList(activity, (Integer)data.obj, cellBo.getId());
                } else {
                    result = new ClientHttpResult(ResultEnum.SUCCESS, null);
                }
            } else if(data.what == WHAT_DELMSG) {
                // The entity must be a MessageBo, as passed by onWidgetDealEvent; the same object
                // is later removed from the adapter list.
                MessageBo messageBo = (MessageBo) data.obj;
                result = MessageBus.deleteUserMessage(activity, messageBo.id);
            }
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        Activity activity = getActivity();
        if(activity != null) {
            if(data.what == WHAT_LOADMSG) {    // 加载消息
                ClientHttpResult result = (ClientHttpResult)resultData;
                if (ClientHttpResult.isSuccess(result)) {
                    // Stores the time of the last successful load under
                    // "shared_param_msg_refresh".
                    VelleLorSharedPreferences.setValue(activity, "shared_param_msg_refresh",
                            System.currentTimeMillis());

                    JsonCreator.PageList pageList = (JsonCreator.PageList)result.getBo();
                    if (pageList != null) {
                        try {
                            // 下面的操作就是通过长度，减去未读的长度，就是已读的长度
                            int unReadNum = JSONUtils.getInt(new JSONObject(result.getData()), "unreadNum", 0);
                            msgAdapter.changeReadStatus((int)(pageList.getSum() - unReadNum), unReadNum);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        if (ArrayUtils.isNotEmpty(pageList.getList())) {
                            // Posted only when the loaded page holds at least one message.
                            EventBus.getDefault().post(new MessageLoadEvent(0, 1));
                        }
                    }
                }

                // Cleared whether or not the load succeeded, so a failed load does not block later
                // loads.
                isLoading = false;
                msgListView.onLoadPageComplete(result, msgAdapter, (Integer)data.obj, null);

                // Runs after every list load, successful or not.
                sortMessage();
            } else if (data.what == WHAT_DELMSG) {
                ClientHttpResult result = (ClientHttpResult)resultData;
                if (ClientHttpResult.isSuccess(result)) {
                    List<MessageBo> msgList = msgAdapter.getList();

                    MessageBo delMsgBo = (MessageBo)data.obj;
                    // Removes the deleted entry from the adapter's own list before the counts are
                    // recomputed.
                    msgList.remove(delMsgBo);

                    // queryReadStatus gives [read, unread], and only the deleted message's bucket
                    // drops; for example, [7, 3] minus an unread message gives (7, 2). Deletes are
                    // not guarded by isLoading.
                    int statusNums[] = msgAdapter.queryReadStatus();
                    int readNum = statusNums[0];
                    int unReadNum = statusNums[1];
                    if(delMsgBo.getReadStatus() == MessageBo.ReadStatus.UNREAD) {
                        unReadNum --;
                    } else {
                        readNum --;
                    }
                    msgAdapter.changeReadStatus(readNum, unReadNum);

                    msgAdapter.notifyDataSetChanged();
                }
            } 
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
        
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object ... values) {
        
    }
    ///////////////////////////////////////////////////////////////////////////////////////////

    private void sortMessage() {
        // The list is captured now but sorted later, in place, on the handler. MSG_NOTIFY is sent
        // only after the sort, so the view refreshes with the sorted order.
        final List<MessageBo> msgList = msgAdapter.getList();
        if(msgList != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MessageBo.sortMsg(msgList);

                    Message msg = new Message();
                    msg.what = MSG_NOTIFY;

                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Delivered on the main thread by EventBus. Type 0 is the read notice posted by
     * MessagePublicInfoActivity; other types are ignored.
     */
    public void onEventMainThread(MessageStatusChangeEvent event) {
        switch(event.type) {
            case 0:
                List<MessageBo> infoList = msgAdapter.getList();
                MessageBo findedMessageBo = null;
                // Linear search by id that stops at the first match; a message outside the loaded
                // pages is ignored.
                for(int i = 0; infoList != null && i < infoList.size(); i ++) {
                    MessageBo candidate = infoList.get(i);

                    if(event.messageId == candidate.getId()) {
                        findedMessageBo = candidate;
                        break;
                    }
                }

                // Only an unread message shifts the counts, so repeated notices for one message
                // count once; for example, [7, 3] becomes (8, 2).
                if (findedMessageBo != null && findedMessageBo.getReadStatus() == MessageBo.ReadStatus.UNREAD) {
                    findedMessageBo.readState = MessageBo.ReadStatus.READ.to();
                    int[] statusNums = msgAdapter.queryReadStatus();
                    msgAdapter.changeReadStatus(statusNums[0] + 1, statusNums[1] - 1);

                    sortMessage();
                }
                break;
        }
    }

    /**
     * Reloads page 1 only when the cell actually differs: null to a cell, a cell to null, or
     * different ids. Both null or the same id does nothing.
     */
    public void onEventMainThread(CellChangeEvent event) {
        GroupBo mCellBo = event.cellBo;
        if (mCellBo != null || cellBo != null) {
            if (cellBo == null || mCellBo == null || cellBo.getId() != mCellBo.getId()) { // 切换cell
                // cellBo is replaced before loading so onGetAsyncLoadData queries the new cell. If
                // a load is pending, loadMessage drops the reload, but cellBo has still changed.
                cellBo = event.cellBo;
                loadMessage(1, false, false);
            }
        }
    }

    /**
     * Returns true only when the delete widget was shown, which consumes the long press.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean isSuccess = false;
        Activity activity = getActivity();

        Object itemObj = parent.getItemAtPosition(position);
        if (itemObj != null && itemObj instanceof MessageBo && activity != null) {
            operateWidget.show((MessageBo)itemObj, OperateWidget.SPINNER_DELETE);

            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onWidgetDealEvent(Entity bo, int dealId) {
        Activity activity = getActivity();
        if (activity != null) {
            // dealId 1 is the only action handled here; it starts the delete task with the chosen
            // entity.
            if(dealId == 1) {
                LinjinLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(WHAT_DELMSG, bo));
            }
        }
    }

    @Override
    public void onReceiveMessageEvent(int scope) {
        // Only scope 2 triggers a reload. Calls from other threads are moved to the UI thread, and
        // if the fragment has no activity at that moment the event is dropped.
        if(scope == 2) {
            final Activity activity = getActivity();
            // 在UI线程执行
            if (Looper.getMainLooper() == Looper.myLooper()) {
                loadMessage(1, false, false);
            } else if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadMessage(1, false, false);
                    }
                });
            }
        }
    }
    
}
