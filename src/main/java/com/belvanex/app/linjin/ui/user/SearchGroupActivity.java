/*
 * Searches communities by keyword and shows the matches in a list. Each edit of the query field
 * starts a page-1 search through LinjinLoadDataAsyncTask, as does the keyboard's search action.
 * The request runs RegisterBus.groupSearch in onGetAsyncLoadData, and onGetAsyncLoadDataCompleted
 * parses the page list and swaps between the result list and the no-result view. initView also
 * builds the manual-add dialog whose fields and buttons subclasses read in onClick. initData
 * creates a Baidu LocationClient whose fixes fill the city label.
 */
package com.belvanex.app.linjin.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.SearchGroupAdapter;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bus.RegisterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

public class SearchGroupActivity extends BaseSimpleTopbarActivity implements
		AdapterView.OnItemClickListener, TextWatcher, BDLocationListener {

	/**
	 * Tags search loads so both async callbacks can route them, passing any other tag to the
	 * superclass.
	 */
	protected static int WHAT_SEARCH = 1;

	protected List<SearchGroupBo> listGroup;
	protected Context mCtx;
	@BindView(id = R.id.group_query_layout)
	protected LinearLayout groupQueryLayout;
	@BindView(click = true, clickEvent = "dealQueryCancel", id = R.id.group_query_cancel)
	protected Button queryCancelBtn;
	@BindView(click = true, clickEvent = "dealQueryState", id = R.id.group_query_edittext)
	protected EditText queryText;
	@BindView(id = R.id.group_locate_city_layout)
	protected LinearLayout groupLocateCityView;
	@BindView(id = R.id.group_search_city)
	protected TextView groupSearchCity;
	@BindView(id = R.id.group_search_layout)
	protected LinearLayout groupAreaLayout;
	@BindView(id = R.id.group_search_nothing_layout)
	protected RelativeLayout groupSearchNothingView;
	@BindView(id = R.id.linjinlist)
	protected ListView linjinList;
	protected SearchGroupAdapter adapter;
	protected LocationClient mLocationClient = null;

	/**
	 * Null until initView runs, so dealMannualAdd and subclass click handling depend on initView
	 * having completed.
	 */
	protected Dialog MannualAddGroupDialog; // 手动添加小区的弹出框
	protected View dialogView; // 手动添加小区的视图
	protected Button negativeButton; // 取消按钮
	protected Button positiveButton; // 保存按钮
	protected EditText groupNameEdit; // 小区名称
	protected EditText addressNameEdit; // 小区地址

	/**
	 * true uses GONE, so the row gives up its layout space rather than just turning invisible.
	 */
	public void hideCityLocationView(boolean hide) {
		if (hide) {
			groupLocateCityView.setVisibility(View.GONE);
		} else {
			groupLocateCityView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only restores the idle layout; the query text and the adapter's last results are left as
	 * they were.
	 */
	protected void dealQueryCancel(View v) {
		setGroupSearchState(false);
		groupAreaLayout.setVisibility(View.VISIBLE);
		linjinList.setVisibility(View.GONE);
	}

	protected void dealQueryState(View v) {

	}

	public void setGroupSearchState(boolean showCancel) {
		if (showCancel) {
			queryCancelBtn.setVisibility(View.VISIBLE);
		} else {
			queryCancelBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Triggered by the keyboard search action and always asks for the first page.
	 */
	protected void dealSearchGroup(View v) {
		loadGroupList(false, 1);
	}

	/**
	 * Keyword and page index are packed into the Object[] in that order, and onGetAsyncLoadData
	 * reads them back by index. A blank keyword sends no request.
	 */
	private void loadGroupList(boolean startLoad, int pageIndex) {
		String keyword = queryText.getText().toString();
		if (StringUtils.isBlank(keyword)) {
			return;
		}
		LinjinLoadDataAsyncTask.execute(this, this,
				new LoadDataAsyncTask.LoadData(WHAT_SEARCH, new Object[] { keyword, pageIndex }),
				startLoad, true);
	}

	@Override
	protected void initView() {

		// 列表数据
		adapter = new SearchGroupAdapter(this, null);
		linjinList.setOnItemClickListener(this);
		linjinList.setAdapter(adapter);
		linjinList.setDividerHeight(0);
		linjinList.setBackgroundColor(getResources().getColor(
				R.color.bg_page_layout));
		linjinList.setSelector(android.R.color.transparent);
		linjinList.setVerticalFadingEdgeEnabled(false);

		// Only the search action is consumed; returning false for other actions leaves their
		// default handling in place.
		queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					dealSearchGroup(v);
					handled = true;
				}
				return handled;
			}
		});
		
		// 手动添加小区的弹出框
		MannualAddGroupDialog = new Dialog(this, R.style.linjin_dialog);
		// The dialog view is inflated without a parent, and its two buttons get this activity as
		// click listener, so a subclass onClick receives their clicks.
		dialogView = View.inflate(this, R.layout.layout_mannual_add_group,
				null);
		MannualAddGroupDialog.setContentView(dialogView);
		groupNameEdit = (EditText) dialogView
				.findViewById(R.id.mannual_add_group_name);
		addressNameEdit = (EditText) dialogView
				.findViewById(R.id.mannual_add_address_name);
		negativeButton = (Button) dialogView
				.findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);
		positiveButton = (Button) dialogView
				.findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
		// Registered after the adapter exists, since afterTextChanged uses the adapter when the
		// text becomes empty.
		queryText.addTextChangedListener(this);
	}

	/**
	 * Clicking this label calls dealMannualAdd, which opens the manual-add dialog.
	 */
	@BindView(id = R.id.group_add_mannual, click = true, clickEvent = "dealMannualAdd")
	private TextView groupAddMannual;

	protected void dealMannualAdd(View view) {
		MannualAddGroupDialog.show();
	}

	@Override
	protected void initParams() {
		mCtx = this;
	}

	@Override
	protected void initData() {
		// This activity is registered as the listener, so location fixes for this client arrive in
		// onReceiveLocation.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(this);
	}

	@Override
	protected String getTitleName() {
		return null;
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setPriority(2);
		option.setPriority(1);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocationClient.setLocOption(option);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including deleting down to empty, so the city row hides as soon as
		// the user types.
		hideCityLocationView(true);
	}

	@Override
	public void afterTextChanged(Editable text) {
		// Any non-empty text, even whitespace only, starts a search, unlike loadGroupList's blank
		// check. Typing "ab" sends two page-1 requests, "a" then "ab". Clearing the field empties
		// the list and hides the no-result view.
		if (text.toString() != null && !"".equals(text.toString())) {
			LinjinLoadDataAsyncTask.execute(this,
					this,
					new LoadDataAsyncTask.LoadData(WHAT_SEARCH, new Object[] { text.toString(),
							1 }), false, true);
		} else {
			adapter.setList(null);
			adapter.notifyDataSetChanged();
			// 隐藏小区无结果
			groupSearchNothingView.setVisibility(View.GONE);
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		Object o;
		// Runs off the main thread, where objs[0] is the keyword String and objs[1] the page index
		// boxed as Integer.
		if (data.what == WHAT_SEARCH) {
			Object[] objs = (Object[]) data.obj;
			o = RegisterBus.groupSearch(this, "成都", (String) objs[0],
					(Integer) objs[1]);
		} else {
			o = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return o;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		// Views change only on a successful result; a failed request leaves the current screen as
		// it is. Three matches show the list and hide the area layout, the no-result view and the
		// cancel button. Zero matches show the no-result view, the area layout and the cancel
		// button, and hide the list.
		if (data.what == WHAT_SEARCH) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				JsonCreator.PageList pagelist = (JsonCreator.PageList) RegisterBus
						.parseGroupSearch(result).getBo();
				setGroupSearchState(true);
				if (pagelist != null && pagelist.getList() != null
						&& pagelist.getList().size() > 0) {
					linjinList.setVisibility(View.VISIBLE);
					groupSearchNothingView.setVisibility(View.GONE);
					groupAreaLayout.setVisibility(View.GONE);
					queryCancelBtn.setVisibility(View.GONE);
					// The rows are taken to be SearchGroupBo; subclasses cast tapped items back to
					// that type.
					listGroup = (List<SearchGroupBo>) pagelist.getList();
					adapter.setList(listGroup);
					adapter.notifyDataSetChanged();
				} else {
					// 显示小区无结果,隐藏列表
					groupSearchNothingView.setVisibility(View.VISIBLE);
					groupAreaLayout.setVisibility(View.VISIBLE);
					queryCancelBtn.setVisibility(View.VISIBLE);
					linjinList.setVisibility(View.GONE);
				}
			}
		}
		// The superclass callback runs after every load, whatever its tag.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Each fix overwrites the label with the city it reports and makes the label visible.
		String city = location.getCity();
		groupSearchCity.setText(city);
		groupSearchCity.setVisibility(View.VISIBLE);

	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}
}
