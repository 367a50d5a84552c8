/*
 * Shows a paged, pull-to-refresh list of personal messages for the application's current cell,
 * with read and unread counts kept in the adapter. Loading and deleting share one pair of async
 * callbacks, told apart by the LoadData what value: onGetAsyncLoadData makes the request and
 * onGetAsyncLoadDataCompleted updates the adapter with the result. The listener and event-bus
 * registrations made in onCreate are removed in onDestroy. Refresh, push messages of type 1 and a
 * change of current cell all reload page one through loadMessage, which lets only one list load
 * run at a time.
 */
package com.belvanex.app.linjin.ui.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.litesuits.android.log.Log;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.PersonalAdapter;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bo.message.PersonalItemBo;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.event.MessageStatusChangeEvent;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.ui.widget.OperateWidget;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 个人管家
 */
@BindLayout(layout = R.layout.layout_main_personal)
public class MessagePersonalFragment extends VelleLorBaseFragment implements
		PullToRefreshIFace.PullToRefreshListViewListener, AdapterView.OnItemClickListener,
		AsyncLoadDataListenerEx, OperateWidget.OperateWidgetListener,
		AdapterView.OnItemLongClickListener, ListenerCenter.ReceiveMessageListener {
	@BindView(id = R.id.msglist)
	private LinjinListView msgListView;
	private PersonalAdapter msgAdapter;

	private GroupBo cellBo;

	/**
	 * Set when a list load starts and cleared only when a list load completes with an activity
	 * attached; while it is set, loadMessage ignores further requests, so a refresh made during a
	 * page load is dropped, not queued.
	 */
	private volatile boolean isLoading = false;
	private OperateWidget operateWidget;
	// 读取消息
	private final static int WHAT_LOADMSG = 2;

	// 删除信息
	private final static int WHAT_DELMSG = 3;

	/**
	 * Same value as WHAT_DELMSG, so the handler treats a sort-complete message the same as a
	 * delete and refreshes the adapter.
	 */
	private final static int MSG_NOTIFY = 3;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; sortMessage sorts and refreshes on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_DELMSG) {
				msgAdapter.notifyDataSetChanged();
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("DSMSTATUS", "PersonalFragment--->onCreate");
		// Push and cell-change callbacks can arrive at any time between onCreate and onDestroy,
		// even while the view is not shown.
		ListenerCenter.getInstance().registerReceiveMessageListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("DSMSTATUS", "PersonalFragment--->onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("DSMSTATUS", "PersonalFragment--->onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("DSMSTATUS", "PersonalFragment--->onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("DSMSTATUS", "PersonalFragment--->onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("DSMSTATUS", "PersonalFragment--->onDestroy");
		ListenerCenter.getInstance().unRegisterReceiveMessageListener(this);
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initView(Activity activity, final View sourceView) {
		operateWidget = new OperateWidget(activity, this);

		// The cell captured here scopes every list query; only a CellChangeEvent replaces it.
		cellBo = ((LinjinApplication)activity.getApplication()).getCurrentCell();

		// Starts with no data; msgListView.onLoadPageComplete fills in pages after each load.
		msgAdapter = new PersonalAdapter(activity, null, 0, false);
		msgListView.setAdapter(msgAdapter);
		msgListView.setListener(this);
		msgListView.getListView().setOnItemClickListener(this);
		msgListView.getListView().setOnItemLongClickListener(this);
		msgListView.getListView().setDividerHeight(0);
	}

	@Override
	protected void initData(Activity activity) {
		loadMessage(1, false);
	}

	private synchronized void loadMessage(int page, boolean waiting) {
		Activity activity = getActivity();
		if (activity == null) {
			// activity has already destroyed.
			return;
		}

		// Returns early while a load is in flight; page requests made in the meantime are lost,
		// not retried.
		if (this.isLoading) {
			return;
		}
		this.isLoading = true;
		if (waiting) {
			msgListView.showWaiting(msgAdapter);
		}
		// The page number travels in LoadData.obj and comes back to both callbacks, which cast it
		// to Integer.
		LinjinLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(WHAT_LOADMSG, page), false, true);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		ClientHttpResult result = null;
		Activity activity = getActivity();
		if (activity != null) {
			if (data.what == WHAT_LOADMSG) {
				// With no current cell, no request is made; a success result with no data is
				// returned so the completion path still runs as it does for a success.
				if (cellBo != null) {
					result = MessageBus.queryPersonalList(
							activity, ((GroupBo) cellBo).id,
							(Integer) data.obj);
				} else {
					result = new ClientHttpResult(ResultEnum.SUCCESS, null);
				}

			} else if (data.what == WHAT_DELMSG) {
				// Delete requests carry the item itself in obj, as set by onWidgetDealEvent.
				PersonalItemBo messageBo = (PersonalItemBo) data.obj;
				result = MessageBus.deletePersonalMessage(activity,
						messageBo.id);
			}
		}

		// Null when the activity is gone or when the what value matches neither branch.
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		Activity activity = getActivity();
		if (activity != null) {
			if (data.what == WHAT_LOADMSG) {
				ClientHttpResult result = (ClientHttpResult) resultData;
				if (ClientHttpResult.isSuccess(result)) {
					// 记录刷新时间
					VelleLorSharedPreferences.setValue(activity,
							"shared_param_msg_refresh",
							System.currentTimeMillis());

					// The read count is the page list total minus the server's unreadNum, which
					// defaults to 0 when absent; for example, a sum of 10 and an unreadNum of 3
					// give changeReadStatus(7, 3). A malformed data string is only logged and
					// leaves the counts unchanged.
					JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
					if (pageList != null) {

						int unReadNum = 0;
						try {
							JSONObject jsObject = new JSONObject(result.getData());
							unReadNum = JSONUtils.getInt(jsObject, "unreadNum", 0);
							msgAdapter.changeReadStatus((int) (pageList.getSum() - unReadNum), unReadNum);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Cleared whether or not the request succeeded, so a failed load does not block
				// later refreshes.
				isLoading = false;

				msgListView.onLoadPageComplete(result, msgAdapter,
						(Integer) data.obj, null);
				// Sorting is posted to the handler rather than done inline, so it runs after this
				// callback returns and is followed by an adapter refresh.
				sortMessage();

			} else if (data.what == WHAT_DELMSG) {
				ClientHttpResult result = (ClientHttpResult) resultData;
				if (ClientHttpResult.isSuccess(result)) {
					PersonalItemBo messageBo = (PersonalItemBo) data.obj;
					// Removes the same item object that was passed to the delete request.
					msgAdapter.getList().remove(messageBo);
					// 更改Adapter状态
					int[] nums = msgAdapter.queryReadStatus();
					int readNum = nums[0];
					int unReadNum = nums[1];
					if (messageBo.getReadStatus() == MessageBo.ReadStatus.UNREAD) {
						unReadNum--;
					} else {
						readNum--;
					}
					msgAdapter.changeReadStatus(readNum, unReadNum);
					msgAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {
		// do nothing.

	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		// do nothing.
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof PersonalItemBo) {
			PersonalItemBo item = (PersonalItemBo) object;
			dealShowMessage(item);
		}
	}
	
	private void dealShowMessage(PersonalItemBo item) {
		Activity activity = getActivity();
		if (activity != null) {
			NotificationManager mNotificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Looks up the notification by the message id cast to int; a click here only clears
			// that notification and opens nothing else.
			mNotificationManager.cancel((int) item.getId());// 取消通知栏中对应的通知
		}
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean waiting) {
		loadMessage(1, waiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Requests the page after the list's current index.
		loadMessage(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/**
	 * Sorts the adapter's own list in place, so the sorted order is what the adapter shows after
	 * the notify.
	 */
	private void sortMessage(){
		final List<PersonalItemBo> msgList = msgAdapter.getList();
		if (msgList != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					PersonalItemBo.sortMsg(msgList);
					handler.sendEmptyMessage(MSG_NOTIFY);
				}
			});
		}
	}

	public void onEventMainThread(MessageStatusChangeEvent event) {
	}

	@Override
	public void onWidgetDealEvent(Entity entity, int id) {
		Activity activity = getActivity();
		if (activity != null) {

			// Action id 1 means delete here; the literal 3 in LoadData equals WHAT_DELMSG, which
			// routes the request to the delete branch of both callbacks.
			if (id == 1) {// 删除
				LinjinLoadDataAsyncTask.execute(activity, this, new LoadDataAsyncTask.LoadData(3, entity));
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Activity activity = getActivity();
		Object object = parent.getItemAtPosition(position);
		if (object != null && object instanceof PersonalItemBo && activity != null) {

			PersonalItemBo item = (PersonalItemBo) object;
			// Returning true consumes the long press, so onItemClick does not also fire for it.
			operateWidget.show(item, OperateWidget.SPINNER_DELETE);

			return true;
		}
		return false;
	}
	
	@Override
	public void onReceiveMessageEvent(int pushType) {
		if (pushType==1) {
			Activity activity = getActivity();
			// loadMessage may touch the list view, so calls from a non-main thread are posted to
			// the UI thread first.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				loadMessage(1, false);
			} else {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						loadMessage(1, false);
					}
				});
			}
		}
	}

	public void onEventMainThread(CellChangeEvent event) {
		// 当前Cell发生变化的时候重新加载最新的
		GroupBo mCellBo = event.cellBo;
		// If both are null, there is no cell before or after the event; otherwise a change to or
		// from null, or a different id, replaces the cell and reloads page one.
		if(mCellBo==null&&cellBo==null){
			return ;
		} 
		
		if (cellBo==null || mCellBo==null || cellBo.getId()!=mCellBo.getId()) {
			this.cellBo = event.cellBo;
			loadMessage(1, false);
		}
	}
}
