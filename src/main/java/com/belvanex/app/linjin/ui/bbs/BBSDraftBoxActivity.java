/*
 * Lists the current user's locally saved drafts and opens the compose screen for a tapped draft.
 * Each onResume and each pull-to-refresh runs a load on the async task. The load reads the user's
 * draft rows from the local database through BBSDBBus and converts each row to a post or topic
 * upload object. The completion callback then replaces the adapter's whole list. Paging is turned
 * off, so all drafts load at once.
 */
package com.belvanex.app.linjin.ui.bbs;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.bbs.BBSDraftBoxAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.service.bbs.BBSDBBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿列表
 */
@BindLayout(layout = R.layout.activity_bbsdraftboxlist)
public class BBSDraftBoxActivity extends BaseSimpleTopbarActivity<LinjinUserBo>
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshIFace.PullToRefreshListViewListener {
	/**
	 * 适配器
	 */
	private BBSDraftBoxAdapter adapter;
	/**
	 * 列表
	 */
	@BindView(id = R.id.list_view)
	private LinjinListView listView;

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int postion, long id) {
		// Returning false leaves the long press unconsumed; nothing is done with it.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Null items are ignored, and only BBSUploadBo items open the compose screen, passing the
		// draft and mode 2.
		Object item = adapterView.getItemAtPosition(position);
		if (item == null) {
			return;
		}

		if (item instanceof BBSUploadBo) {
			ActivityBuilder.toCommentPostView(this, (BBSUploadBo) item,
					2);
		}
	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_draftbox);
	}

	@Override
	protected void initView() {
		// Starts with a null list that the load completion fills.
		adapter = new BBSDraftBoxAdapter(this, null);

		listView.setAdapter(adapter);
		listView.getListView().setOnItemClickListener(this);
		listView.getListView().setOnItemLongClickListener(this);
	}

	/**
	 * Nothing loads here; onResume loads instead, so the list is read again each time the screen
	 * returns to the front.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData(true);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isAuto) {
		loadData(isAuto);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {

	}

	@Override
	public boolean isSupportPage() {
		return false;
	}

	private void loadData(boolean isAuto) {
		LinjinLoadDataAsyncTask.execute(this, this, isAuto, true);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		Object result = null;
		// Only what code 99 is handled here; any other code falls to the base class.
		if (loadData.what == 99) {
			List<BBSCommentDBBo> dbList = BBSDBBus.listComments(this, userBo.id);
			// A null or empty draft list leaves result null, so the adapter is later given a null
			// list.
			if (!ArrayUtils.isEmpty(dbList)) {
				List<BBSUploadBo> bbsUploadBoList = new ArrayList<BBSUploadBo>();
				for (BBSCommentDBBo dbBo : dbList) {
					// Type 2 rows become post uploads and type 1 rows topic uploads; rows of any
					// other type are dropped, so the result can be shorter than dbList.
					if (dbBo.type == 2) {
						bbsUploadBoList.add(BBSUploadPostBo.convertDB(dbBo));
					} else if (dbBo.type == 1) {
						bbsUploadBoList.add(BBSUploadTopicBo.convertDB(dbBo));
					}
				}
				result = bbsUploadBoList;
			}
		} else {
			result = super.onGetAsyncLoadData(loadAsyncTask, loadData);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object result) {
		if (loadData.what == 99) {
			// Replaces the whole list each time rather than appending, which suits a screen
			// without paging.
			adapter.setList((List<BBSUploadBo>) result);
			adapter.notifyDataSetChanged();
		}
		super.onGetAsyncLoadDataCompleted(loadData, result);
	}
}
