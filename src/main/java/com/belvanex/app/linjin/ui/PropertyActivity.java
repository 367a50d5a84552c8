/*
 * Lists property notices for the current cell. initData builds the row lists and the adapter for
 * the unread list view, then starts a background load only when cellBo is set. onGetAsyncLoadData
 * fetches message list 1 for that cell off the main thread. onGetAsyncLoadDataCompleted turns each
 * returned message into a row and refreshes the view.
 */
package com.belvanex.app.linjin.ui;

import android.widget.ListView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.PropertyAdapter;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@BindLayout(layout = R.layout.activity_property)
public class PropertyActivity extends BaseSimpleTopbarActivity {
	@BindView(id = R.id.unread_listview)
	private ListView unread_listview;

	private static final int UNREAD = 0;
	private static final int READ = 1;


	private List<Map<String, String>> readlist;
	private List<Map<String, String>> unreadlist;

	private PropertyAdapter unreadAdapter;
	private PropertyAdapter readAdapter;

	@Override
	protected String getTitleName() {
		return getString(R.string.title_property);
    }

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {

		readlist = new ArrayList<Map<String, String>>();
		unreadlist = new ArrayList<Map<String, String>>();

		// The adapter holds this same list object, so rows appended later appear after
		// notifyDataSetChanged.
		unreadAdapter = new PropertyAdapter(PropertyActivity.this, unreadlist, UNREAD);
		unread_listview.setAdapter(unreadAdapter);

		if (cellBo != null) {
			// Without a cell nothing is loaded, and the list stays empty.
			LinjinLoadDataAsyncTask.execute(this, this, false, true);
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		return MessageBus.queryMessageList(this, 1, cellBo.getId());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;
		// A failed request, or a success with no list, leaves both lists unchanged.
		JsonCreator.PageList<MessageBo> pageList = ClientHttpResult.isSuccess(result) ? (JsonCreator.PageList<MessageBo>) result.getBo() : null;
		if (pageList != null && pageList.getList() != null) {
			// Each notice becomes a row of title, body and time, kept in the list of its read state.
			for (MessageBo bo : pageList.getList()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", bo.title);
				map.put("body", bo.summary);
				map.put("time", LinjinHelper.getDateFormate(this, bo.sendtime));
				(bo.getReadStatus() == MessageBo.ReadStatus.READ ? readlist : unreadlist).add(map);
			}
			// Only the unread adapter is refreshed, as it is the one bound to the list view.
			unreadAdapter.notifyDataSetChanged();
		}
	}
}
