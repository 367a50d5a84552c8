/*
 * Searches residential groups within the city already held in the RegisterBo and lets the user
 * pick one, then either registers the user or links the group to the signed-in account. The
 * keyboard's search action goes through loadGroupList to a WHAT_SEARCH task; tapping a result
 * copies its name and id into the bo; the submit button sends WHAT_REGISTER when there is no
 * current user and WHAT_ADD_GROUP otherwise. onGetAsyncLoadData does the network calls and
 * onGetAsyncLoadDataCompleted switches layouts and closes the screen, both keyed by the what code.
 * The operation_key type, 5 by default, picks which layout an empty search shows.
 */
package com.belvanex.app.linjin.ui.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.bo.PageEntity;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.pulltorefresh.PullToRefreshIFace;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.RegisterGroupAdapter;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.bus.RegisterBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.ui.view.LinjinListView;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.List;

@BindLayout(layout=R.layout.activity_register_group)
public class RegisterGroupActivity extends BaseSimpleTopbarActivity implements
											AdapterView.OnItemClickListener,PullToRefreshIFace.PullToRefreshListViewListener{
	private static final int WHAT_ADD_GROUP = 2;
	/**
	 * Compared with the Integer that LoginActivity.onLoginSuccess returns; 12 and 13 both close
	 * this screen after registering.
	 */
	private static final int  LOGIN_ERROR_NOCELL=12;
	private static final int LOGIN_SUCCESS = 13;
	private static final int  LOGIN_ERROR_NOUSER=11;
	private static final int WHAT_REGISTER = 3;
	private static final int WHAT_SEARCH = 1;
	@BindView(click=true, clickEvent="skipSearchGroup", id=R.id.submit1)
	private Button bindGrouipBtn;
	private Context context;
	private RegisterBo regBo;
	/**
	 * Created empty in initView and handed to linjinList.onLoadPageComplete, which fills it from
	 * each successful search.
	 */
	private VelleLorBaseAdapter<?> adapter;
	/**
	 * From operation_key; 4, 5 and 6 choose the empty-search layout, and 6 also adds the
	 * manual-entry topbar image.
	 */
	private int type;
	/**
	 * Set only when a link succeeds while the application has no current cell.
	 */
	private GroupBo currentGroupBo;
	@BindView(id=R.id.bind_group_layout)
	private RelativeLayout bindGroupLayout;
	@BindView(id=R.id.registergroup_query_edittext)
	private EditText queryText;
	@BindView(id=R.id.go_group_write)
	private RelativeLayout goAddGroupLayout;
	@BindView(id=R.id.register_group_search_nothing)
	private RelativeLayout searchNothingLayout;
	@BindView(id=R.id.linjinlist)
	private LinjinListView linjinList;
	@BindView(id=R.id.register_group_nocity)
	private TextView groupSearchResult;
	@BindView(id=R.id.noScrollgridview)
	private GridView mGridView;

	/**
	 * 获取当前topbar title 的名称
	 */
	@Override
	protected String getTitleName() {
		return getString(R.string.title_search_group);
	}

	@Override
	protected int[] getOperateImgs() {
		int[] imgs=null;
		// Only type 6 gets topbar images; for any other type null is returned.
		if(type==6){
			imgs= new int[2];
			imgs[0]=R.drawable.btn_mannual_add_address;
		}
		return imgs;
	}

	@Override
	public void onTopbarImage01ClickEvent() {
		// Opens manual group entry, passing this screen's type along.
		ActivityBuilder.toAddManualGroupView(this, type);
		super.onTopbarImage02ClickEvent();
	}

	@Override
	public void onTopbarBackClickEvent() {
		super.onTopbarBackClickEvent();
	}

	protected void skipSearchGroup(View v){
		// userBo comes from the application's current user in initParams; without one the bo is
		// registered, with one the chosen group id is linked. WHAT_ADD_GROUP casts the object back
		// to Long, so the id passed here has to box as a Long.
		if(userBo==null){
			LinjinLoadDataAsyncTask.execute(this, this,new LoadData(WHAT_REGISTER, regBo),true,true);
		}else{
			LinjinLoadDataAsyncTask.execute(this, this,new LoadData(WHAT_ADD_GROUP, regBo.getUserGroupId()),true,true);
		}
	}
	
	protected void dealSearchGroup(View v){
		// A fresh search always starts from page 1.
		loadGroupList(true,1);
	}

	private void loadGroupList(boolean isWaiting,int page) {
		String key=queryText.getText().toString();
		// A blank keyword sends no request, so the list keeps its previous rows.
		if(StringUtils.isBlank(key)){
			return;
		}
		// Keyword and page travel as an Object[] that onGetAsyncLoadData unpacks as String then
		// Integer, so the order here must match.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SEARCH, new Object[]{key,page}),isWaiting,true);
	}

	@Override
	protected void initView() {
		mGridView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		mGridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		adapter= new RegisterGroupAdapter(this, null);
		linjinList.setListener(this);
		linjinList.getListView().setOnItemClickListener(this);
		linjinList.getListView().setAdapter(adapter);
		linjinList.getListView().setDividerHeight(0);
		linjinList.getListView().setSelector(android.R.color.transparent);
		linjinList.getListView().setVerticalFadingEdgeEnabled(false);
		linjinList.getListView().setBackgroundResource(R.color.bg_grey);
		// Page size 50; note that isSupportPage and isSupportRefresh below both return false.
		linjinList.setDefaultPageCount(50);
		queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search key starts a search; returning false leaves other
				// actions to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					dealSearchGroup(v);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void initParams() {
		// There is no fallback here, so register_bo must be in the intent; without it regBo is
		// null for every later use.
		this.regBo=(RegisterBo) getIntent().getSerializableExtra("register_bo");
		this.userBo=((LinjinApplication)getApplication()).getCurrentUser();
		this.type=getIntent().getIntExtra("operation_key",5);
	}
	@Override
	protected void initData() {
		this.context=this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj=parent.getItemAtPosition(position);
		// Only SearchGroupBo rows update the bo; the id stored here is what the submit button
		// later registers with or links, and nothing else happens until then.
		if(obj!=null&&obj instanceof SearchGroupBo){
			String groupName=((SearchGroupBo) obj).getName();
			regBo.setGroupName(groupName);
			regBo.setUserGroupId(((SearchGroupBo)obj).getId());
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,LoadData loadData) {
		if (loadData.what==WHAT_SEARCH) {
			Object[] objs=(Object[]) loadData.obj;
			// Searches within the city chosen on the city screen, using the keyword and page
			// packed by loadGroupList.
			return RegisterBus.groupSearch(this, regBo.getCity(), (String)objs[0],(Integer)objs[1]);
		}else if (loadData.what==WHAT_REGISTER) {
			ClientHttpResult result=RegisterBus.registerSubmit(this, regBo.getPhone(), regBo.getOperationCode(), regBo.getPsw(),regBo.getCity(), regBo.getUserGroupId(),"");
			if(ClientHttpResult.isSuccess(result)){
				LoginBo loginBo= (LoginBo) result.getBo();
				userBo=loginBo.userBo;
				return LoginActivity.onLoginSuccess(this, loginBo, userBo);
			}
			return result;
		}else if (loadData.what==WHAT_ADD_GROUP) {
			// The Long boxed in skipSearchGroup.
			long groupId=(Long)loadData.obj;
			return CellBus.linkGroup(this, groupId);
		}
		return super.onGetAsyncLoadData(loadAsyncTask, loadData);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object resultData) {
		if (loadData.what==WHAT_SEARCH) {
			// A failed search leaves every layout as it was.
			ClientHttpResult result= (ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(result)){
				result=RegisterBus.parseGroupSearch(result);
				JsonCreator.PageList pagelist=(JsonCreator.PageList) result.getBo();
				if(pagelist!=null&&pagelist.getList()!=null){
					// Empty results: type 6 shows the add-group prompt, type 5 the nothing-found
					// layout, type 4 the bind layout, and any other type changes nothing; results
					// with rows show the list.
					if(pagelist.getList().size()==0&&type==6){
						goAddGroupLayout.setVisibility(View.VISIBLE);
						linjinList.setVisibility(View.GONE);
						searchNothingLayout.setVisibility(View.GONE);
					}else if((pagelist.getList().size()==0)&(type==5)){
						//是注册
						searchNothingLayout.setVisibility(View.VISIBLE);
						linjinList.setVisibility(View.GONE);
						goAddGroupLayout.setVisibility(View.GONE);
					}else if(pagelist.getList().size()==0&&type==4){
						//是跳过小区
						bindGroupLayout.setVisibility(View.VISIBLE);
						linjinList.setVisibility(View.GONE);
						goAddGroupLayout.setVisibility(View.GONE);
					}else if(pagelist.getList().size()>0){
						bindGroupLayout.setVisibility(View.GONE);
						goAddGroupLayout.setVisibility(View.GONE);
						searchNothingLayout.setVisibility(View.GONE);
						linjinList.setVisibility(View.VISIBLE);
						// Always reported as page 1, filling the adapter created in initView.
						linjinList.onLoadPageComplete(result, adapter, 1, null);
					}
				}
			}
		}else if (loadData.what==WHAT_REGISTER) {
			// As in the city screen, the toast appears only once the registration succeeded; a
			// failed one returns its ClientHttpResult here.
			if(resultData instanceof ClientHttpResult){
				return;
			}
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			// Any result that is not a ClientHttpResult is the Integer from onLoginSuccess; 13 and
			// 12 both finish, other codes leave the screen open.
			int code=(Integer) resultData;
			if(code==LOGIN_SUCCESS){
				toMainView();
			}else if(code==LOGIN_ERROR_NOCELL){
				toMainView();
			}
		}else if (loadData.what==WHAT_ADD_GROUP) {
			ClientHttpResult result= (ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(result)){
				Toast.makeText(this, "小区添加成功", Toast.LENGTH_SHORT).show();
				GroupBo defaultGroup=((LinjinApplication) getApplication()).getCurrentCell();
				// The linked group is made the current cell only when none is set.
				if(defaultGroup==null){
					currentGroupBo=(GroupBo) result.getBo();
					defaultGroup= currentGroupBo;
					((LinjinApplication) getApplication()).setCurrentCell(defaultGroup);
				}
				// An empty Intent rather than null goes back, since RegisterCityActivity relays a
				// request-6 result only when its data isn't null.
				Intent it= new Intent();
				setResult(Activity.RESULT_OK, it);
				finish();
			}
		}

		// A failed registration returns above and skips the base class; all other results reach
		// it.
		super.onGetAsyncLoadDataCompleted(loadData, resultData);
	}

	private void toMainView() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 6 is passed up as RESULT_OK with its data, null or not, and
		// this screen closes; other codes only reach the base class.
		if(requestCode==6){
			setResult(Activity.RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Grid adapter over a list of GroupBo that inflates layout_gridview_cell and keeps a
	 * ViewHolder holding btn_group_name in each cell's tag; getCount needs a non-null list.
	 */
	class PicGridViewAdatper extends BaseAdapter {
		private Context context;
		private List<GroupBo> backImgBoList;

		public PicGridViewAdatper(Context context,
								  List<GroupBo> backImgBoList) {
			super();
			this.context = context;
			this.backImgBoList = backImgBoList;
		}

		@Override
		public int getCount() {
			return backImgBoList.size();
		}

		@Override
		public Object getItem(int position) {
			return backImgBoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates only when no recycled view is offered; a recycled view already carries its
			// ViewHolder in the tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.layout_gridview_cell, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			GroupBo group = (GroupBo) getItem(position);
			return convertView;
		}

		class ViewHolder {
			Button groupNameBtn;

			public ViewHolder(View view) {
				groupNameBtn = (Button) view.findViewById(R.id.btn_group_name);
			}
		}
	}

	@Override
	public boolean isSupportRefresh() {
		return false;
	}

	@Override
	public void onReloadData(boolean isWaiting) {
		// A reload always restarts at page 1 with the current keyword.
		loadGroupList(isWaiting,1);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Asks for the page after the list's current index, so index 1 loads page 2; a blank
		// keyword still sends nothing.
		loadGroupList(false,pageEntity.getPageIndex()+1);
	}

	@Override
	public boolean isSupportPage() {
		return false;
	}
}
