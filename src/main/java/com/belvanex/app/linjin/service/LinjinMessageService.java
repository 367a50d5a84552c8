package com.belvanex.app.linjin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.bus.MessageHelper;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.config.LinjinConfigurationReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs as a started and bound service that pulls messages on a timer. Clients call startServer and
 * endServer through the MessageClient binder to create or cancel a single Timer, and register
 * names in the static LISTENER_NAMES list. Each timer tick calls MessageHelper with a flag that is
 * true when no listener name is registered. The timer is created only for a user with an id, a
 * cell and a token, and is cancelled again in onDestroy.
 */
public class LinjinMessageService extends Service {

	private static final String TAG = "DSM_SERVICE";

	/**
	 * Static, so names outlive any one service instance in the process; adding ignores duplicates
	 * and removing ignores unknown names.
	 */
	public static List<String> LISTENER_NAMES = new ArrayList<String>();

	private Timer timer;
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every binding client receives this same stub instance.
		return client;
	}

	private MessageClient.Stub client = new MessageClient.Stub() {

		@Override
		public void startServer() throws RemoteException {
			Log.i(TAG, "--->startServer()");
			startPullMsg();
		}

		@Override
		public void endServer() throws RemoteException {
			Log.i(TAG, "--->endServer()");
			endPullMsg();
		}

		@Override
		public void addListener(String name) throws RemoteException {
			if (!LISTENER_NAMES.contains(name)) {
				LISTENER_NAMES.add(name);
			}
			Log.i(TAG, "--->addListener():" + LISTENER_NAMES.size());
		}

		@Override
		public void removeListener(String name) throws RemoteException {
			if (LISTENER_NAMES.contains(name)) {
				LISTENER_NAMES.remove(name);
			}
			Log.i(TAG, "--->removeListener():" + LISTENER_NAMES.size());
		}
	};

	private void startPullMsg() {
		// A null timer means no pull is running, so repeated startServer calls do not stack
		// timers.
		if (timer == null) {
			LinjinConfigurationReader setting = LinjinConfigurationFactory
					.getSetting(LinjinMessageService.this);
			
			// 仅在已登录且已选择小区时定时拉取消息
			if((setting.getUserId() > 0) && (setting.getCellId() > 0) && StringUtils.isNotBlank(setting.getToken()))
			{
				// If the user id, cell id or token check fails, timer stays null and a later
				// startServer tries again.
				timer = new Timer();
				// First pull after 1000 ms, then every 10 * 60 * 1000 = 600000 ms, which is ten
				// minutes.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run()
					{
						// Runs on the Timer's own thread, not the main thread; with an empty
						// LISTENER_NAMES the flag passed is true.
						MessageHelper.getInstance().receiveMessage(LinjinMessageService.this,
								(LISTENER_NAMES.size() == 0) ? true : false);
					}
				}, 1000, 10 * 60 * 1000);
			}
		}
	}

	private void endPullMsg() {
		if (timer != null) {
			timer.cancel();
		}
		// Clearing the field lets the next startServer schedule a fresh Timer, since a cancelled
		// java.util.Timer cannot take new tasks.
		timer = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it does not keep pulling after the service is destroyed.
		endPullMsg();
	}
	
	
}
