/*
 * Receives push-service callbacks. On bind it records the bound flag and registers the user and
 * channel ids with the server on a new thread; on unbind it clears the flag. A pass-through
 * message is parsed as JSON into a PushBo and shown as a status-bar notification, but only when it
 * carries BBS, message or order content and is addressed to the logged-in user. The notification
 * step reads the user's BBS, sound and vibration toggles from KeyValueBus. It also merges repeated
 * message or BBS pushes into a count kept in NotifyDbHelper and stores each shown push there. The
 * tag, notification-arrived and notification-click callbacks do nothing.
 */
package com.belvanex.app.linjin.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.SplashActivity;
import com.belvanex.app.linjin.bo.NotifyBo;
import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.bus.KeyValueBus;
import com.belvanex.app.linjin.bus.ListenerCenter;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.db.NotifyDbHelper;
import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.user.OrderDetailActivity;
import com.belvanex.app.linjin.util.BaiduPushUtils;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduPushMessageReceiver extends PushMessageReceiver {
	
	/**
	 * Fixed ids mean every message push reuses one id and every BBS push another, so a newer push
	 * replaces the older one in the status bar. Order pushes take NOTIFY_ID_ORDER_BASE plus the
	 * push's new flag instead.
	 */
	private final static int NOTIFY_ID_MESSAGE = 111;
	private final static int NOTIFY_ID_BBS = 222;
	private final static long NOTIFY_ID_ORDER_BASE = 300;

	@Override
	public void onBind(final Context context, int errorCode, String appid, final String userId,
			final String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		// 绑定成功，设置已绑定flag
		if (errorCode == 0) {
			BaiduPushUtils.setBind(context, true);
		}
		
		// Registration runs whenever isBlank returns -1 for the two ids, whatever errorCode was.
		// It runs on its own thread so the callback is not held up.
		if(StringUtils.isBlank(userId, channelId) == -1) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					OtherBus.registerBaiduPush(context, userId, channelId);
				}
			}).start();
		}

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);
		if (errorCode == 0) {
			BaiduPushUtils.setBind(context, false);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		String responseString = "message:" + message + ";customContentString:"
				+ customContentString;
		Log.i(TAG, responseString);
		
		if(!StringUtils.isBlank(message)) {
			
			JSONObject json = null;
			try {
				// A message that is not valid JSON leaves json null, and the push is dropped after
				// its stack trace is printed.
				json = new JSONObject(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if(json != null) {
				PushBo pushBo = new PushBo(json);
				if(pushBo.bbsBo != null || pushBo.messageBo != null || !TextUtils.isEmpty(pushBo.orderNo)) {
					long userId = pushBo.userId;
					// A zero user id, or one that differs from the logged-in user in settings,
					// means the push is ignored. This keeps pushes for another account from
					// showing on this device.
					if(userId != 0 && userId == LinjinConfigurationFactory.getSetting(context).getUserId()) {
						notification(context, pushBo, userId);
					}
				}
			}
		}
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * 
	 * onMessage时，通知消息的顶部状态栏
	 * 
	 * @param context
	 * @param pushBo
	 */
	private void notification(Context context, PushBo pushBo, long userId) {
		
		// 判断  是否推送BBS消息
		if(pushBo.notiType == 2) {
			// BBS pushes are suppressed when the stored BBS toggle reads CLOSE. A missing value
			// defaults to OPEN, so BBS pushes show until the user turns them off.
			LinjinConstants.OpenOrClose openOrClose =  LinjinConstants.OpenOrClose.from(KeyValueBus.getValue(context, 
					"shared_param_bbs", 
					LinjinConstants.OpenOrClose.OPEN.to()));
			if (openOrClose == LinjinConstants.OpenOrClose.CLOSE) {
				return;
			}
		}
		
		
		if(pushBo.notiType == 1) {
			// Message pushes alert in-app listeners with the message's scope before the
			// notification is built.
			ListenerCenter.getInstance().notifyReceiveMessage(pushBo.messageBo.scope);
		}

		// 获取NotificationManager实例
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 是否要合并消息
		
		NotifyDbHelper dbHelper = NotifyDbHelper.getInstance();
		// The stored count and last entry are read before this push is added further down, so num
		// does not include the current push.
		Object[] objs = dbHelper.getNotifyInfo(context, userId, pushBo.notiType);
		int num = (Integer)objs[0];
		NotifyBo bo = (NotifyBo)objs[1];

		String title = null;
		String ticker = context.getString(R.string.msg_notification_title);
		// 通知Id
	
		int notifyId = NOTIFY_ID_BBS;
		if(pushBo.notiType == 1) {
			notifyId = NOTIFY_ID_MESSAGE;
		} else if(pushBo.notiType == 2) {
			notifyId = NOTIFY_ID_BBS;
		} else if(pushBo.notiType == 3) {
			// Order pushes get one id per new flag, e.g. getNewFlag() 5 gives 305, so pushes with
			// different flags show side by side. Types other than 1 to 3 fall back to the BBS id.
			notifyId = (int)(NOTIFY_ID_ORDER_BASE + pushBo.getNewFlag());
		}

		
		boolean isMsgBBs = (pushBo.notiType == 1 || pushBo.notiType == 2);
		String summary = null;
		// Merging applies only to message and BBS pushes that have earlier stored entries. With
		// num 2 the title shows 3, and the old notification under the same id is cancelled before
		// the combined one is posted.
		if (isMsgBBs && bo != null && num > 0) {
			if(pushBo.notiType == 1) {
				title = context.getString(R.string.msg_notification_message_title, String.valueOf(num + 1));
			} else if(pushBo.notiType == 2) {
				title = context.getString(R.string.msg_notification_bbs_title, String.valueOf(num + 1));
			}
			
			summary = context.getString(R.string.msg_notification_summary);
			
			// 取消之前的通知
			mNotificationManager.cancel(notifyId);

		} else {
			title = pushBo.title;
			summary = pushBo.summary;
		}
		
		// The id is set here, before the push is stored and put into the intent, so both carry the
		// chosen id.
		pushBo.notifyId = notifyId;

		Notification notification = new Notification(R.drawable.ic_launcher,
				ticker, System.currentTimeMillis());
		
		// Sound and vibration follow separate toggles, and each also defaults to OPEN when unset.
		LinjinConstants.OpenOrClose openOrClose =  LinjinConstants.OpenOrClose.from(KeyValueBus.getValue(context, 
				"shared_param_voice", 
				LinjinConstants.OpenOrClose.OPEN.to()));
		if(openOrClose == LinjinConstants.OpenOrClose.OPEN) { // 响铃
			// 设置响铃
			notification.sound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		} else {
			notification.sound = null;
		}

		LinjinConstants.OpenOrClose shakeStauts = LinjinConstants.OpenOrClose.from(KeyValueBus.getValue(context, "shared_param_shake", LinjinConstants.OpenOrClose.OPEN.to()));
		// The vibration pattern is: wait 0 ms, vibrate 100, pause 200, vibrate 300.
		if(shakeStauts == LinjinConstants.OpenOrClose.OPEN) {
			// 设置震动
			notification.vibrate = new long[] { 0, 100, 200, 300 };
		
		} else {
			notification.vibrate = null;
		}
		
		// 设置状态灯
		notification.ledARGB = Color.GREEN;
		// The green LED blinks one second on and one second off. FLAG_SHOW_LIGHTS turns the LED
		// on, and FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.ledOnMS = 1000;
		notification.ledOffMS = 1000;

		// 设置执行Notification动作
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = null;
		
		// Order pushes open the order detail screen with the order number. Other pushes open the
		// splash screen when no receive-message listener is registered, and the main screen
		// otherwise.
		if(pushBo.notiType == 3) {
			intent = new Intent(context, OrderDetailActivity.class);
			intent.putExtra("order_id", pushBo.orderNo);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			// 没有消息监听者时从启动页进入
			if (ListenerCenter.getInstance().getReceiveMessageListenerSize() == 0) {
				intent = new Intent(context, SplashActivity.class);
			} else {
				intent = new Intent(context, MainNeoActivity.class);
			}
		}

		intent.putExtra("key_push", pushBo);
		// Each notification id has its own request code; FLAG_CANCEL_CURRENT drops any earlier
		// pending intent for the same id so this push's extras are used.
		PendingIntent pendingItent = PendingIntent.getActivity(context, notifyId,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// recoverBuilder rebuilds from the legacy object, so its sound, vibration, lights and
		// flags carry over while the title, text and tap intent are added.
		notification = Notification.Builder.recoverBuilder(context, notification)
				.setContentTitle(title)
				.setContentText(summary).setContentIntent(pendingItent).build();

		// Storing the push here is what lets the next push of the same type see a nonzero count
		// and merge.
		dbHelper.addNotify(context, pushBo.convertToNotifyBo());

		// 发送通知
		mNotificationManager.notify(pushBo.notifyId, notification);
	}
}
