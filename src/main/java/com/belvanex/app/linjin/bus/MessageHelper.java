package com.belvanex.app.linjin.bus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.utlis.NumberUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.SplashActivity;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinConstants.OpenOrClose;

/**
 * 这个类负责消息的轮询与通知
 */
public class MessageHelper {
	private static final String TAG = "DSM_SERVICE";
	/**
	 * A fixed id, so each new notification replaces the previous one instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 123;
	/**最小间隔轮询时间*/
	public static final long MINPOLL_LEN = 300000L;
	/**
	 * 600000 ms is 10 minutes; MINPOLL_LEN at 300000 ms is 5 minutes.
	 */
	public static final long POLL_LEN = 600000L;
	private static final String SHARED_LAST_POLL_TIME = "shared_last_poll_time";
	
	private static final MessageHelper instance = new MessageHelper();
	
	/**
	 * Set to false here when the login is found invalid; nothing in this class sets it to true.
	 */
	public static boolean isReceive = false;
	
	private MessageHelper(){
		
	}
	
	public static MessageHelper getInstance(){
		return instance;
	}
	
	
	/**
	 * Synchronized so that two callers can't both pass the interval check and send duplicate
	 * requests before the poll time is saved.
	 */
	public synchronized void receiveMessage(Context context, boolean showNotify){
		// If nothing is stored yet, the last poll time is expected to convert to 0, so the first
		// call always polls.
		final long lastPollTime = NumberUtils.convertTolong(
												KeyValueBus.getValue(context, SHARED_LAST_POLL_TIME, null));
		final long nowTime = System.currentTimeMillis();
		// Calls within 5 minutes of the last successful or login-invalid poll are skipped. For
		// example, a last poll at 1,000,000 ms allows the next one at 1,300,000 ms.
		if(nowTime - lastPollTime >= MINPOLL_LEN){
			// be sure to send receive message request
			ClientHttpResult result = MessageBus.queryNewMessage(context, LinjinConfigurationFactory.getSetting(context).getCellId());
			if(ClientHttpResult.isSuccess(result)){
				// The time is saved only on success or an invalid login, so other failures are
				// retried on the next call without waiting.
				updatePollTime(context);
				
				// Unboxing relies on the LongJsonCreator from queryNewMessage; a null object here
				// would throw NullPointerException.
				final long num = (Long)result.getBo();
				if(num != 0){// 更新界面【send broadcast】
					Intent broadcast = new Intent("com.belvanex.app.linjin.MESSAGE");
					context.sendBroadcast(broadcast);
					
					// 更新通告栏
					if(showNotify){
						// Casting to int truncates counts above Integer.MAX_VALUE.
						notification(context, (int)num);
					}
				}
			}else if(result != null && result.isLoginInvalid()){
				// Recording the poll also throttles repeated login-lost broadcasts to one per
				// interval.
				updatePollTime(context);
				isReceive = false;
				// broadcast the login lost message
				Intent intent = new Intent("com.belvanex.app.linjin.LOGINLOSE");
				intent.putExtra("param_unlogin_type", result.getCode().to());
				context.sendBroadcast(intent);
			}
		}
	}
	
	private void notification(Context context, int messageNum){
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.ic_launcher, 
									context.getString(R.string.msg_notification_title), 
									System.currentTimeMillis()); 
		// 根据用户的情况来设置震动和铃声声音
		OpenOrClose openAudio = OpenOrClose.from(KeyValueBus.getValue(context, "shared_param_voice", OpenOrClose.OPEN.to()));
		if(openAudio == OpenOrClose.OPEN){
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}else{
			notification.sound = null;
		}
		OpenOrClose openVibrate = OpenOrClose.from(KeyValueBus.getValue(context, "shared_param_shake", OpenOrClose.OPEN.to()));
		if(openVibrate == OpenOrClose.OPEN){
			// The pattern is: no delay, vibrate 100 ms, pause 200 ms, vibrate 300 ms.
			notification.vibrate = new long[]{0,100,200,300};
		}else{
			notification.vibrate = null;
		}
		
		notification.ledARGB=Color.GREEN;
		notification.ledOnMS=1000;
		notification.ledOffMS=1000;

		notification.flags |= Notification.FLAG_SHOW_LIGHTS;    
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 

		Intent notificationIntent =new Intent(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName comp = new ComponentName(context.getPackageName(), SplashActivity.class.getName());   
		notificationIntent.setComponent(comp); 
		// FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so only the
		// latest notification's intent is live.
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT); 
		//TODO 不同的消息的文字不一样
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.msg_notification_content, String.valueOf(messageNum))).setContentIntent(contentItent).build(); 
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	public void updatePollTime(Context context){
		KeyValueBus.setItem(context, new KeyValueBus.KeyValueItem(SHARED_LAST_POLL_TIME, 
				String.valueOf(System.currentTimeMillis())));
	}
}
