/*
 * Hosts the main tabs, each running the activity named in a TabUtils.tabList entry, and acts as
 * the hub for app-wide events. onCreate takes the current user and cell from the application,
 * starts push, builds the tabs and registers with EventBus and ListenerCenter; dealFinish or
 * onDestroy drops those registrations. Push payloads in the "key_push" extra, from onCreate or
 * onNewIntent, are routed by dealShowPushView to detail screens. Forum counts are fetched through
 * LoadDataAsyncTask, kept in the static numCollect and numForum, and announced with a
 * BBSCountEvent.
 */
package com.belvanex.app.linjin.ui.tab;

import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.baidu.android.pushservice.PushManager;
import com.vellelor.app.cookbook.db.VelleLorSharedPreferences;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.AppUtils;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.litesuits.android.log.Log;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.bo.bbs.BBSCountBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.db.NotifyDbHelper;
import com.belvanex.app.linjin.event.BBSCountEvent;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.event.ExitAppEvent;
import com.belvanex.app.linjin.event.LoginLoseEvent;
import com.belvanex.app.linjin.event.ShowGuideEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainActivity extends TabActivity implements
		TabHost.OnTabChangeListener, ListenerCenter.MainTabListener, View.OnClickListener,
		AsyncLoadDataListener, ListenerCenter.ReceiveMessageListener {

	private TabHost mTabHost;
	private long exitTime = 0;
	/**
	 * Read only in onKeyDown; while true, the back key sends the user to the home screen instead
	 * of closing this activity.
	 */
	private boolean canBack = true;

	private int clientType;

	private static final int WHAT_LOADBBSCOUNT = 2;
	/**
	 * 1000 * 300 = 300000 ms, a five-minute pause between polls in queryBBSCountThread.
	 */
	private static final int QUERY_BBSCOUNT_TIME = 1000 * 300;
	private static final int DEFAULT_TIME_LEN = 2000;

	protected LinjinUserBo userBo;
	private GroupBo cellBo;

	/**
	 * Static so other screens can read the latest counts; set from count types 1 and 2, and
	 * numForum drops to 0 on a cell change.
	 */
	public static int numCollect = 0;
	public static int numForum = 0;

	// 新手引导---->开始
	View areaGuideBar;
	View guideButler;
	// 新手引导结束
	
	private String currentTabId;
	private Thread queryBBSCountThread;
	private RelativeLayout allLayout;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for the onEventMainThread handlers below to receive posts.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_maincontent);
		allLayout = (RelativeLayout) findViewById(R.id.mainlayout);
		userBo = ((LinjinApplication) this.getApplication()).getCurrentUser();
		cellBo = ((LinjinApplication) this.getApplication()).getCurrentCell();
		clientType = this.getResources().getInteger(R.integer.client_type);
		// The key comes from the manifest meta-data entry "api_key".
		PushManager.startWork(MainActivity.this,
				0,
				AppUtils.getMetaValue(MainActivity.this, "api_key"));
		initTab();
		// Only on a fresh start, not when recreated from saved state, so the launch push payload
		// and the update check are handled once.
		if (savedInstanceState == null) {
			dealAppFirstRun();
			// 升级检测
			OtherBus.checkUprade(this, false, false);
		}
		ListenerCenter.getInstance().registerMainTabListener(this);
		queryBBSCount();
		queryBBSCountThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// An interrupt ends the wait early and is only logged; the query below
						// still runs.
						Thread.sleep(QUERY_BBSCOUNT_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					queryBBSCount();
				}
			}
		});

		ListenerCenter.getInstance().registerReceiveMessageListener(this);
	}

	/**
	 * 处理用户首次进入应用的事项
	 */
	private void dealAppFirstRun() {
		// Null when the activity was not opened from a push; dealShowPushView then returns at
		// once.
		PushBo pushBo = (PushBo) getIntent().getSerializableExtra("key_push");

		dealShowPushView(pushBo);
	}

	private void initTab() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setOnTabChangedListener(this);
		mTabHost.setup();
		// Falls back to tab 0; if several entries set defaultShow, the last one wins.
		int showIndex = 0;
		List<TabUtils.TabInfo> tabInfoes = TabUtils.tabList;
		for (TabUtils.TabInfo tabInfo : tabInfoes) {
			addTab(tabInfo);
			if (tabInfo.defaultShow)
				showIndex = tabInfo.index;
		}
		mTabHost.setCurrentTab(showIndex);
	}

	private void addTab(TabUtils.TabInfo tabInfo) {
		Intent intent = new Intent(this, tabInfo.activityClazz);
		// The tab id is the enum name, the same string set as the indicator's tag, which
		// onTabChanged compares against.
		TabHost.TabSpec spec = mTabHost.newTabSpec(tabInfo.type.name());
		TabItemView tabItemView = new TabItemView(this);
		tabItemView.setTag(tabInfo.type.name());// 设置tag，用于onTabChanged方法中
		tabItemView.fillView(tabInfo);
		spec.setIndicator(tabItemView);
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
				super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onTabChanged(String tabId) {
		int tabCount = mTabHost.getTabWidget().getTabCount();
		TabItemView view = null;
		for (int i = 0; i < tabCount; ++i) {
			view = (TabItemView) mTabHost.getTabWidget().getChildTabViewAt(i);
			String viewTag = (String) view.getTag();
			// Only the indicator whose tag equals the new id gets the selected look; every other
			// one reverts to normal.
			view.changeViewStatus(viewTag.equals(tabId));
		}
		// 如果离开了百事通，则关闭引导界面
		if (TabUtils.TabEnum.BULLET.name().equals(currentTabId)) {
			this.closeGuide();
		}
		currentTabId = tabId;
	}

	/**
	 * Returns the index of the last matching entry, or -1 when none matches; changedMainTab
	 * ignores -1.
	 */
	private int getTabIndex(TabUtils.TabEnum tabEnum) {
		int showIndex = -1;
		List<TabUtils.TabInfo> tabInfoes = TabUtils.tabList;
		for (TabUtils.TabInfo tabInfo : tabInfoes) {
			if (tabInfo.type == tabEnum)
				showIndex = tabInfo.index;
		}
		return showIndex;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is1 = false;
		// Returning true consumes the back press, so the activity stays alive behind the home
		// screen; the home key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN && canBack) {
			Intent intent= new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
			is1 = true;
			return is1;
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Must run before leaving for good: it drops the listener and EventBus registrations taken in
	 * onCreate. onDestroy also drops them.
	 */
	private void dealFinish() {
		if (queryBBSCountThread != null) {
			queryBBSCountThread.interrupt();
		}
		// After the interrupt the reference is dropped.
		queryBBSCountThread = null;
		ListenerCenter.getInstance().unRegisterMainTabListener();
		ListenerCenter.getInstance().unRegisterReceiveMessageListener(this);
		EventBus.getDefault().unregister(this);
		finish();
	}

	@Override
	protected void onDestroy() {
		ListenerCenter.getInstance().unRegisterMainTabListener();
		ListenerCenter.getInstance().unRegisterReceiveMessageListener(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void changedMainTab(TabUtils.TabEnum tabEnum) {
		int showIndex = getTabIndex(tabEnum);
		if (showIndex >= 0) {
			mTabHost.setCurrentTab(showIndex);
		}
	}

	public void onEventMainThread(LoginLoseEvent event) {
		// Opens the login screen with the LOGIN_LOSE code, then tears this activity down.
		ActivityBuilder.toLoginView(this, false, ResultEnum.LOGIN_LOSE.to());
		dealFinish();
	};

	public void onEventMainThread(CellChangeEvent event) {
		// Compares by reference, so a new cell object counts as a change even for the same cell;
		// the forum count is cleared and broadcast before querying the new cell.
		if (cellBo == null || cellBo != event.cellBo) {
			numForum = 0;
			//广播通知清空论坛条数
			EventBus.getDefault().post(new BBSCountEvent());
			cellBo = event.cellBo;//切换小区
			queryBBSCount();
		} else {
			cellBo = event.cellBo;
		}
	}

	public void onEventMainThread(ExitAppEvent event) {
		PushManager.stopWork(this);
		dealFinish();
		// After push is stopped and the activity finished, System.exit ends the whole process.
		System.exit(0);
	}

	// 展示ViewPager 引导页面---------开始--------
	public void onEventMainThread(ShowGuideEvent event) {
		// A ViewStub inflates only once, so the views are built on the first event and later
		// events only show them again.
		if (guideButler == null) {
			areaGuideBar = findViewById(R.id.area_guide_bg);

			ViewStub vstub = (ViewStub) findViewById(R.id.vsub_guide_butler);
			guideButler = vstub.inflate();

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the guide as seen under the key "butlerMain" and hides both overlay
					// views.
					LinjinPref.setGuideRunned(MainActivity.this, "butlerMain", true);
					guideButler.setVisibility(View.GONE);
					areaGuideBar.setVisibility(View.GONE);
				}
			};
			guideButler.setOnClickListener(listener);
			areaGuideBar.setOnClickListener(listener);
		}
		guideButler.setVisibility(View.VISIBLE);
		areaGuideBar.setVisibility(View.VISIBLE);
	}

	// 关闭引导页面
	private void closeGuide() {
		if (guideButler != null) {
			guideButler.setVisibility(View.GONE);
			areaGuideBar.setVisibility(View.GONE);
		}
	}
	// 展示ViewPager 引导页面---------结束--------

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		ClientHttpResult result = null;
		if (data.what == WHAT_LOADBBSCOUNT) {
			// With no current cell nothing is queried and null is returned.
			if (cellBo == null) {
				return result;
			}
			// The last seen topic id is kept per cell in preferences, defaulting to 0 for a cell
			// never read.
			long lastTopicId = (Long) VelleLorSharedPreferences.getValue(
					MainActivity.this, LinjinHelper.getForumIdKey(cellBo.id),
					0l);
			result = BBSBus.queryBBSCounts(MainActivity.this, cellBo.id, lastTopicId);
		}
		return result;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_LOADBBSCOUNT) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				@SuppressWarnings("unchecked")
				List<BBSCountBo> list = (List<BBSCountBo>) result.getBo();
				if (ArrayUtils.isNotEmpty(list)) {
					for (BBSCountBo countBo : list) {
						// Type 1 sets numCollect, type 2 sets numForum, other types are ignored;
						// for example a list holding {type 2, count 5} sets numForum to 5 and
						// leaves numCollect as it was.
						if (countBo.type == 1) {
							numCollect = countBo.count;
						} else if (countBo.type == 2) {
							numForum = countBo.count;
						}
					}
				}
				// 通知更新论坛条数
				EventBus.getDefault().post(new BBSCountEvent());
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
	}

	private void queryBBSCount() {
		LoadDataAsyncTask.LoadData data = new LoadDataAsyncTask.LoadData(WHAT_LOADBBSCOUNT);
		LinjinLoadDataAsyncTask.execute(this, (AsyncLoadDataListener) this,
				data, false, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Log.i("DSMSTATUS", "MainActivity--->onNewIntent");

		PushBo pushBo = (PushBo) intent.getSerializableExtra("key_push");

		dealShowPushView(pushBo);
	}

	/**
	 * 处理展示PushView的操作
	 * <p>
	 * 需要在<var>onCreate()</var>和<var>onNewIntent()</var>中进行处理
	 * </p>
	 * 
	 * @param pushBo
	 */
	private void dealShowPushView(PushBo pushBo) {
		Logger.d("MainActivity", "dealPush:"
				+ (pushBo != null ? pushBo.info : "null"));

		if (pushBo == null) {
			return;
		}

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The system notification and its stored record are removed, keyed by notifyId, before any
		// screen opens.
		mNotificationManager.cancel(pushBo.notifyId);

		NotifyDbHelper.getInstance().deleteNotifys(this, pushBo.userId,
				pushBo.notifyId);

		// For type 1 the branches run in order: scope 2 wins over any category, then categories
		// 401, 500, 501, 503 and 502, and scope 1 only when no category matched; anything else
		// opens nothing.
		if (pushBo.notiType == 1) {// 快递、警务、留言本
			if (pushBo.messageBo.scope == 2 /* 警务 */) {
				ActivityBuilder.toPersonalView(this, new QuexpressListBo(
						pushBo.messageBo.messageId, pushBo.category));
			} else if (pushBo.category == 401/*快递*/) {
				ActivityBuilder.toExpressInfoActivity(this, new QuexpressListBo(
						pushBo.messageBo.messageId, pushBo.category));
			} else if (pushBo.category == 500) {// 邻居有约
				ActivityBuilder.toEventInfoActivity(this, new QuexpressListBo(
						pushBo.messageBo.messageId, pushBo.category));
			} else if (pushBo.category == 501) {//抽车—车展
				ActivityBuilder.toDrawCarView(this,null,pushBo.relatedId,null,String.valueOf(pushBo.messageBo.messageId));
			} else if (pushBo.category == 503) {//抢购
				ActivityBuilder.toLimitSale(this,pushBo.relatedId,null,null,String.valueOf(pushBo.messageBo.messageId));
			}else if (pushBo.category == 502) {//微信活动
				ActivityBuilder.toEventDetailActivity(this,null,pushBo.relatedId,String.valueOf(pushBo.messageBo.messageId));
			} else if (pushBo.messageBo.scope == 1) {// 留言本
				ActivityBuilder.toPersonalView(this, new QuexpressListBo(
						pushBo.messageBo.messageId, pushBo.category));
			}
		} else if (pushBo.notiType == 2) {// 论坛话题
			// Switches the current cell to the one named in the push before opening the forum
			// view; userBo must be non-null here.
			LinjinHelper.changeCurrentCell(this, pushBo.cellId, ((LinjinUserBo) userBo).id);
			ActivityBuilder.toBBSMyInfoView(this, true);
		}
	}
	
	@Override
	public void onReceiveMessageEvent(int scope) {
		
	};

}
