/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not served by any registry):
 * the receiver base turns the push service's broadcasts (message, bind and unbind results) into
 * the callbacks the app overrides. No push service sends them here; a test can.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 百度推送消息接收器. 处理的广播:
 * <ul>
 * <li>{@code com.baidu.android.pushservice.action.MESSAGE}: 附加 {@code message_string} 消息内容,
 * {@code extra_extra_custom_content} 自定义内容 → onMessage</li>
 * <li>{@code com.baidu.android.pushservice.action.RECEIVE}: 附加 {@code method}
 * ({@code method_bind} / {@code method_unbind}), {@code error_msg} 错误码(int),
 * {@code content} 结果JSON(byte[]): {"request_id":..,"response_params":{"appid":..,"user_id":..,"channel_id":..}}
 * → onBind / onUnbind</li>
 * </ul>
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String TAG = "PushMessageReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.baidu.android.pushservice.action.MESSAGE".equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"),
                    intent.getStringExtra("extra_extra_custom_content"));
        } else if ("com.baidu.android.pushservice.action.RECEIVE".equals(action)) {
            String method = intent.getStringExtra("method");
            int errorCode = intent.getIntExtra("error_msg", 0);
            byte[] content = intent.getByteArrayExtra("content");
            String requestId = null;
            JSONObject params = new JSONObject();
            if (content != null) {
                try {
                    JSONObject json = new JSONObject(new String(content));
                    requestId = json.optString("request_id", null);
                    JSONObject responseParams = json.optJSONObject("response_params");
                    if (responseParams != null) {
                        params = responseParams;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if ("method_bind".equals(method)) {
                onBind(context, errorCode, params.optString("appid", null), params.optString("user_id", null),
                        params.optString("channel_id", null), requestId);
            } else if ("method_unbind".equals(method)) {
                onUnbind(context, errorCode, requestId);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
