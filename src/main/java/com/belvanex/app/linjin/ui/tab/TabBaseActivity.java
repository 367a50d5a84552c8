/*
 * Base for the pages shown inside the main tabs. onCreate registers with EventBus, reads the
 * client type, then runs initParams, and only if that did not finish the activity binds the
 * annotated layout and views and calls initView then initData. initParams loads the current user
 * and cell, and with no user it finishes and logs out. The rest keeps cellBo in step with cell
 * changes, reports pause and resume to StatService, and gives empty defaults for the async-load
 * callbacks.
 */
package com.belvanex.app.linjin.ui.tab;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.vellelor.app.cookbook.activity.VelleLorBaseFragmentActivity;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.event.CellChangeEvent;

import de.greenrobot.event.EventBus;

public abstract class TabBaseActivity extends VelleLorBaseFragmentActivity
		implements ListenerCenter.LoginLoseListener, View.OnClickListener, AsyncLoadDataListenerEx {

	protected LinjinUserBo userBo;
	protected GroupBo cellBo;

	protected int clientType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		clientType = this.getResources().getInteger(R.integer.client_type);

		initParams();
		// initParams finishes the activity when no user is logged in; the check keeps views from
		// being built for a closing activity.
		if (!this.isFinishing()) {
			setContentView(AnnotateUtil.getBindLayoutResId(this));
			AnnotateUtil.initBindView(this);

			initView();
			initData();
		}
	}

	/**
	 * 初始化参数
	 */
	protected void initParams() {
		userBo = ((LinjinApplication) this.getApplication()).getCurrentUser();
		cellBo = ((LinjinApplication) this.getApplication()).getCurrentCell();
		if (userBo == null) {
			// finish is requested first, then the application logs out with the LOGIN_LOSE code.
			this.finish();
			((LinjinApplication) this.getApplication())
					.logout(ResultEnum.LOGIN_LOSE.to());
		}
	}

	/**
	 * 初始化view 控件
	 */
	protected abstract void initView();

	/**
	 * 初始化数据 用于view 控件填充数据
	 */
	protected abstract void initData();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onLoginLoseEvent(int code) {
		TabBaseActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		// Hands the click to the handler bound to this view through annotations.
		AnnotateUtil.invokeMehode(v, this);
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadDataAsyncTask.LoadData data) {
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so this activity skips the default key
		// handling.
		return false;
	}

	public void onEventMainThread(CellChangeEvent event) {
		// Reads the cell back from the application rather than from the event.
		cellBo = ((LinjinApplication) TabBaseActivity.this.getApplication())
				.getCurrentCell();
	}
}
