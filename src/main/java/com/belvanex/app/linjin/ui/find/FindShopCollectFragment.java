/*
 * Lists the user's collected shops with paging, plus a batch-delete mode driven by the host
 * MyShopCollectActivity. Views are inflated and bound through AnnotateUtil in onCreateView, and
 * page 1 is requested in onActivityCreated. The host turns delete mode on or off through process,
 * which shows the confirm bar and passes the flag to the adapter. The delete button sends the
 * adapter's checked ids to FindBus in the background. On success the fragment leaves delete mode
 * and removes each deleted item from the adapter. List loads and deletes share one async listener
 * and are told apart by their what code.
 */
package com.belvanex.app.linjin.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.find.FindShopAdapter;
import com.belvanex.app.linjin.bo.find.FindStoreItemBo;
import com.belvanex.app.linjin.bus.FindBus;
import com.belvanex.app.linjin.bus.UserCenterBus;
import com.belvanex.app.linjin.ui.user.MyShopCollectActivity;
import com.belvanex.app.linjin.ui.view.SwipeRefreshListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.layout_shop_collect_list)
@SuppressLint("NewApi")
public class FindShopCollectFragment extends Fragment implements
		PullToRefreshIFace.PullToRefreshListViewListener, AsyncLoadDataListener, View.OnClickListener,
		MyShopCollectActivity.FragmentInteraction {

	/**
	 * This confirm bar holds the delete and cancel buttons. process shows it when delete mode is
	 * on and hides it when it is off.
	 */
	@BindView(id = R.id.confirm_delete_group_layout)
	private View mView;

	@BindView(id = R.id.delete_group_btn)
	private Button mDelete;

	@BindView(id = R.id.cancel_btn)
	private Button mCancel;
	private FindShopAdapter mAdapter;
	@BindView(id = R.id.list_view)
	private SwipeRefreshListView linjinListView;

	private static final int WHAT_LOAD_LIST = 2;
	private static final int WHAT_DELETE_LIST = 3;

	/**
	 * Holds the last flag given to process; setVisFlag pushes it to the adapter.
	 */
	private boolean visFlag = false;

	/**
	 * Binding must run before initView, which uses the bound fields. Without an activity the view
	 * is returned unconfigured and mAdapter stays null.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(AnnotateUtil.getBindLayoutResId(this), container, false);

		AnnotateUtil.initBindView(this, view);
		Activity activity = getActivity();
		if (activity != null) {
			initView(activity, view);
		}
		return view;
	}

	/**
	 * Page 1 is requested with a waiting indicator once the host activity exists.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		if (activity != null) {
			initData(activity);
		}
	}

	/**
	 * Every row is redrawn so the adapter's rows reflect the current delete mode.
	 */
	private void setVisFlag() {
		mAdapter.setVisFlag(visFlag);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Cancel leaves delete mode through the host. Any view other than the two buttons is
		// passed to AnnotateUtil.invokeMehode with this fragment.
		if (v == mCancel) {
			quitDeleteMode();
		} else if (v == mDelete) {
			// 选中集合至少1个 才进行删除
			if (mAdapter.getCheckDeleteShopList().size() <= 0) {
				Toast.makeText(getActivity(), "请选择要删除的收藏", Toast.LENGTH_SHORT).show();
			} else {
				// The delete request carries no data; the checked ids are read from the adapter in
				// the background step.
				LinjinLoadDataAsyncTask.execute(
						getActivity(), this, new LoadDataAsyncTask.LoadData(WHAT_DELETE_LIST),
						false, true);
			}
		} else {
			AnnotateUtil.invokeMehode(v, this);
		}
	}

	protected void initView(final Activity activity, View view) {
		int paddingTop = getResources().getDimensionPixelOffset(R.dimen.gap_size_6);

		mAdapter = new FindShopAdapter(activity, null, true);
		linjinListView.setListener(this);
		linjinListView.setAdapter(mAdapter);
		linjinListView.getListView().setDividerHeight(1);
		linjinListView.getListView().setSelector(android.R.color.transparent);
		linjinListView.getListView().setVerticalFadingEdgeEnabled(false);
		linjinListView.getListView().setBackgroundResource(R.color.bg_grey);
		linjinListView.setDefaultPageCount(10);

		mCancel.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}

	protected void initData(Activity activity) {
		loadList(1, true);
	}

	@Override
	public boolean isSupportRefresh() {
		// Pull-to-refresh is off here while paging stays on, so onLoadPage is the path for loading
		// more.
		return false;
	}

	@Override
	public void onReloadData(boolean isShowWaiting) {
		loadList(1, isShowWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		loadList(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/**
	 * Nothing is sent while the fragment is detached. The waiting flag goes to the task, not to
	 * the list.
	 */
	private void loadList(int newPageIndex, boolean isShowWaiting) {
		Activity activity = getActivity();
		if (activity != null)
			LinjinLoadDataAsyncTask.execute(
					activity, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_LIST, newPageIndex),
					isShowWaiting, true);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		// Stays null when the fragment is detached or the code is unknown, and that null reaches
		// onGetAsyncLoadDataCompleted.
		ClientHttpResult result = null;
		Activity activity = getActivity();
		if (activity != null) {
			if (data.what == WHAT_LOAD_LIST) {
				if (activity != null)
					result = UserCenterBus.getMyCollectShop(activity, (Integer) data.obj);
			} else if (data.what == WHAT_DELETE_LIST) {
				// The adapter's checked list is read here on the background step, as it stands
				// when the task runs.
				result = FindBus.batchDeleteCollectShop(getActivity(), mAdapter.getCheckDeleteShopList());
			}
		}
		return result;
	}

	/**
	 * Searches the rows in order for the id and removes only the first match; ids below 1 return
	 * at once. The loop stops after removing a row, so the count taken before the loop is never
	 * used against the shorter list.
	 */
	private void removeItem(long id) {
		if (id < 1)
			return;
		int length = mAdapter.getCount();
		FindStoreItemBo mBo;
		for (int i = 0; i < length; i++) {
			mBo = (FindStoreItemBo) mAdapter.getItem(i);
			if (mBo != null && id == mBo.getId()) {
				mAdapter.getList().remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@SuppressWarnings({ "ConstantConditions", "unchecked" })
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		ClientHttpResult result = (ClientHttpResult) resultData;

		// A failed request of either kind ends here with no empty state and no toast.
		if (ClientHttpResult.isSuccess(result)) {
			if (data.what == WHAT_LOAD_LIST) {
				linjinListView.onLoadPageComplete(result, mAdapter, (Integer) data.obj, "- 还没有收藏 -");
			} else if (data.what == WHAT_DELETE_LIST) {
				// Delete mode is left first, and then rows are removed using the ids still held in
				// the checked list. For example, checked ids 5 and 9 remove two rows, and each
				// removal refreshes the adapter on its own.
				quitDeleteMode();

				for (int i = 0; i < mAdapter.getCheckDeleteShopList().size(); i++) {
					removeItem(mAdapter.getCheckDeleteShopList().get(i));
				}
				Toast.makeText(getActivity(), "你已删除收藏", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Cancelling leaves nothing to reset, because this fragment keeps no in-flight flag.
	 */
	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
	}

	/**
	 * Called by the host. True shows the confirm bar, false hides it, and either way the adapter
	 * gets the new flag.
	 */
	@Override
	public void process(boolean flag) {
		this.visFlag = flag;
		if (flag) {
			mView.setVisibility(View.VISIBLE);
		} else {
			mView.setVisibility(View.GONE);
		}
		setVisFlag();
	}

	/**
	 * Asks the host to change mode with the value 12. The cast requires the host to be
	 * MyShopCollectActivity.
	 */
	@Override
	public void quitDeleteMode() {
		((MyShopCollectActivity) getActivity()).batchDeleteMode(12);
	}

}
