/*
 * Lets a user pick a city during registration or group binding: the typed keyword is matched
 * against a local city table on a background task, matches fill the list, and tapping a match or
 * the title row stores the city in the RegisterBo from the intent. The operation_key extra, 5 when
 * absent, decides what follows: 3 returns the bo to the caller, 6 opens RegisterGroupActivity for
 * a result and relays it, and 4 lets the skip buttons and back close with RESULT_OK. Searching and
 * registering share onGetAsyncLoadData, which does the work, and onGetAsyncLoadDataCompleted,
 * which updates views; both branch on the what code. A Baidu LocationClient runs from initData
 * until onStop.
 */
package com.belvanex.app.linjin.ui.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.RegisterCityAdapter;
import com.belvanex.app.linjin.bo.CityBo;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.bus.RegisterBus;
import com.belvanex.app.linjin.db.LinjinDbHelper;
import com.belvanex.app.linjin.db.LinjinSQLLiteOpenHelper;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@BindLayout(layout=R.layout.activity_register_city)
public class RegisterCityActivity extends BaseSimpleTopbarActivity implements AdapterView.OnItemClickListener,BDLocationListener{

	@BindView(click=true, clickEvent="skipSearchCity", id=R.id.register_city_getout)
	private Button skipCityButton;
	@BindView(click=true, clickEvent="dealSearchCity", id=R.id.register_query_button)
	private ImageButton queryButton;
	@BindView(id=R.id.register_query_edittext)
	private EditText queryText;
	@BindView(click=true, clickEvent="skipRegister", id=R.id.register_city_skip_register)
	private Button skipCityButton1;
	/**
	 * Shares skipSearchCity with skipCityButton, so neither button does anything unless type is 4.
	 */
	@BindView(click=true, clickEvent="skipSearchCity", id=R.id.skip_write_manual)
	private Button skipCityButton2;

	@BindView(id=R.id.register_msglist)
	private ListView queryListview;
	private RegisterCityAdapter cityAdapter;
	private String keyWord;
	/**
	 * These what codes route each LoadData through both async callbacks; LOGIN_SUCCESS is compared
	 * with the Integer that LoginActivity.onLoginSuccess returns.
	 */
	private static final int SEARCH_KEYWORD=1;
	private static final int WHAT_REGISTER = 3;
	private static final int LOGIN_SUCCESS = 13;
	/**
	 * Reloaded from the database on every non-empty search and read only inside that background
	 * search.
	 */
	private List<CityBo> cityList;
	/**
	 * Holds the rows the list shows and starts empty in initData; onItemClick indexes it by
	 * position, so it must be the same list the adapter was last built from.
	 */
	private List<CityBo> filterList;
	@BindView(click=true, id=R.id.register_title_layout, clickEvent="dealSelectCity")
	private LinearLayout cityNameLayout;
	private Context context;
	@BindView(id=R.id.register_title_text)
	private TextView cityLocate;
	private Activity act;
	private RegisterBo regBo;
	/**
	 * Read from operation_key in initParams; compared with 3, 4 and 6 below and reused as the
	 * request code when opening RegisterGroupActivity.
	 */
	private int type;
	private LocationClient mLocationClient = null;

	@BindView(id=R.id.register_city_search_nothing)
	private RelativeLayout registerSearchNothing;
	@BindView(id=R.id.register_city_nocity)
	private TextView citySearchResultText;
	@BindView(id=R.id.go_group_write)
	private RelativeLayout manualWriteLayout;
	@BindView(click=true, id=R.id.bind_city,clickEvent="dealBack")
	private RelativeLayout searchCityNotingLayout;
	/**
	 * 获取当前topbar title 的名称
	 */
	@Override
	protected String getTitleName() {
		return getString(R.string.title_search_city);
	}

	protected void dealBack(View v){
		setResult(Activity.RESULT_OK);
		finish();
	}

	protected void dealSearchCity(View v){
		// Trimmed and upper-cased so that the search, which upper-cases stored sort letters and
		// names, ignores case for Latin letters; typing " bj " searches for "BJ".
		keyWord= queryText.getText().toString().trim().toUpperCase(Locale.CHINA);
		LinjinLoadDataAsyncTask.execute(this, this, new LoadData(SEARCH_KEYWORD, keyWord));
	}

	protected void skipSearchCity(View v){
		if(type==4){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	protected void skipRegister(View v){
		// Submits registration with whatever the RegisterBo holds so far; the result comes back
		// through the WHAT_REGISTER branches of both callbacks.
		LinjinLoadDataAsyncTask.execute(this, this,new LoadData(WHAT_REGISTER, regBo),true,true);
	}

	protected void skip_write_manual(View v){
		ActivityBuilder.toAddManualGroupView(this, type);
	}

	private void toMainView() {
		finish();
	}

	@Override
	protected void initView() {
		// Starts with a null list; after each search with matches a new adapter around filterList
		// replaces this one.
		cityAdapter= new RegisterCityAdapter(this, null);
		queryListview.setAdapter(cityAdapter);
		queryListview.setOnItemClickListener(this);
	}
	@Override
	public void onTopbarBackClickEvent() {
		// For types 4 and 6 the caller gets RESULT_OK before the base class handles back; other
		// types leave the result unset.
		if(type==6){
			setResult(Activity.RESULT_OK);
		}else if(type==4){
			setResult(Activity.RESULT_OK);
		}
		super.onTopbarBackClickEvent();
	}
	@Override
	protected void initParams() {
		// A missing register_bo gives an empty RegisterBo, so the later setCity calls always have
		// an object to write to.
		this.regBo=(RegisterBo) getIntent().getSerializableExtra("register_bo");
		if(regBo==null){
			this.regBo= new RegisterBo();
		}
		this.type=getIntent().getIntExtra("operation_key",5);
	}
	@Override
	protected void initData() {
		this.context=this;
		this.act=(Activity) context;
		filterList= new ArrayList<CityBo>();

		// This activity is the location listener; fixes arrive in onReceiveLocation, and onStop
		// stops the client.
		mLocationClient= new LocationClient(this);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	protected void dealSelectCity(View v){
		// Takes whatever text the title row shows as the city; only type 3 returns it to the
		// caller and closes, other types just keep it in regBo.
		String city=cityLocate.getText().toString();
		regBo.setCity(city);
		if(type==3){
			Intent it= new Intent(context,RegisterGroupedCellActivity.class);
			it.putExtra("register_bo", regBo);
			setResult(Activity.RESULT_OK, it);
			finish();
		}
	}

	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//可选，默认false,设置是否使用gps
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true); //可选，是否需要POI的电话和地址等详细信息，默认为false
		option.setAddrType("all");//可选，设置返回反地理编码地址信息的类型，默认不返回地址信息
		option.setPriority(2); //设置定位模式，网络定位优先，同时支持GPS
		option.setPriority(1); //设置GPS优先，同时支持网络定位
		option.setPoiNumber(10); //最多返回POI个数
		option.disableCache(true); //禁止启用缓存定位
		mLocationClient.setLocOption(option);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes filterList, the list the adapter was built from after the last search
		// with matches.
		regBo.setCity(filterList.get(position).getName());
		if(type==3){
			Intent it= new Intent(context,RegisterGroupedCellActivity.class);
			it.putExtra("register_bo", regBo);
			setResult(Activity.RESULT_OK, it);
		}else if(type==6){
			// Type 6 opens the group search with the updated bo under request code 6;
			// onActivityResult relays what it returns.
			Intent it= new Intent(this,RegisterGroupActivity.class);
			it.putExtra("operation_key", type);
			it.putExtra("register_bo", regBo);
			if(type==6){
				startActivityForResult(it, type);
			}else{
				startActivity(it);
			}
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,LoadData loadData) {
		// Runs on the background thread. Matches are collected into a new list, which replaces
		// filterList on the main thread when the search completes.
		if (loadData.what==SEARCH_KEYWORD) {
			List<CityBo> found= new ArrayList<CityBo>();
			String keyword=(String) loadData.obj;
			// An empty keyword skips the database and returns an empty list, which the completion
			// callback handles as no match.
			if(!"".equals(keyword)){
				SQLiteDatabase db= new LinjinSQLLiteOpenHelper(this).getWritableDatabase();
				cityList= LinjinDbHelper.queryAll(db);
				for (CityBo city : cityList) {
					// A city matches when the keyword appears anywhere in its upper-cased sort
					// letters or name; sort letters "ABC" match keyword "BC".
					boolean flagPinyin=city.getSortLetters().toUpperCase().trim().indexOf(keyword)>-1;
					boolean flagName= city.getName().toUpperCase().trim().indexOf(keyword)>-1;
					if(flagPinyin||flagName){
						found.add(city);
					}else{
						continue;
					}
				}
			}
			return found;
		}else if (loadData.what==WHAT_REGISTER) {
			// On success the LoginBo's user is stored in the inherited userBo and the Integer from
			// onLoginSuccess is returned; on failure the raw ClientHttpResult is returned, and the
			// completion callback tells the two apart by type.
			ClientHttpResult result=RegisterBus.registerSubmit(this, regBo.getPhone(), regBo.getOperationCode(), 
					regBo.getPsw(), regBo.getCity(), regBo.getUserGroupId(), "");
			if(ClientHttpResult.isSuccess(result)){
				LoginBo loginBo= (LoginBo) result.getBo();
				userBo=loginBo.userBo;
				return LoginActivity.onLoginSuccess(this, loginBo, userBo);
			}
			return result;
		}
		return super.onGetAsyncLoadData(loadAsyncTask, loadData);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocationClient.stop();
	}


	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData, Object resultData) {
		if (loadData.what==SEARCH_KEYWORD) {
			filterList= (List<CityBo>) resultData;
			// No matches hides the list and title row; type 6 shows a toast and opens manual group
			// entry, type 4 shows the bind-city layout, and other types show the nothing-found
			// layout.
			if(filterList.size()==0){
				queryListview.setVisibility(View.GONE);
				cityNameLayout.setVisibility(View.GONE);
				if(type==6){
					Toast.makeText(this, "没有搜索到相关城市,点击进入小区地址填写页面", Toast.LENGTH_SHORT).show();
					ActivityBuilder.toAddManualGroupView(this,6);
				}else if(type==4){
					searchCityNotingLayout.setVisibility(View.VISIBLE);
				}else{
					registerSearchNothing.setVisibility(View.VISIBLE);
				}
			}else{
				searchCityNotingLayout.setVisibility(View.GONE);
				cityNameLayout.setVisibility(View.VISIBLE);
				queryListview.setVisibility(View.VISIBLE);
				// Rebuilt around the new filterList so positions in onItemClick match the rows
				// shown.
				cityAdapter= new RegisterCityAdapter(this, filterList);
				queryListview.setAdapter(cityAdapter);
			}
		}else if (loadData.what==WHAT_REGISTER) {//注册请求
			// When registration failed, resultData is a ClientHttpResult and the method returns
			// early. The success toast is shown only after that check.
			if(resultData instanceof ClientHttpResult){
				return;
			}
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			// Any result that is not a ClientHttpResult is the Integer from onLoginSuccess; only
			// 13 closes this screen.
			int code=(Integer) resultData;
			if(code==LOGIN_SUCCESS){
				toMainView();
			}
		}

		// Reached for searches and successful registrations; the failed-registration return above
		// skips the base class.
		super.onGetAsyncLoadDataCompleted(loadData, resultData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results carrying an Intent are relayed: request 6 passes its data up, request 4
		// only RESULT_OK; with null data this screen stays open.
		if(data!=null){
			if(requestCode==6){
				setResult(Activity.RESULT_OK, data);
				finish();
			}else if(requestCode==4){
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receive Location 
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		String city=location.getCity();
	}

	/**
	 * Receive Poi
	 */
	@Override
	public void onReceivePoi(BDLocation arg0) { }

}
