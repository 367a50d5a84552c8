package com.belvanex.app.linjin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.vellelor.app.cookbook.utlis.NetworkUtils;
import com.belvanex.app.linjin.bus.MessageHelper;
import com.belvanex.app.linjin.service.LinjinMessageService;

/**
 * 接收到此广播，开始启动LinjinMessageService
 * 
 */
public class LinjinMessageBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Both boot and connectivity changes start the service; starting it again while it runs
        // does not create a second instance.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startMessageService(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            startMessageService(context);
            if (NetworkUtils.isConnecting(context)) {
                // The fetch is a network call, so it runs on its own thread, not the receiver's
                // main thread. The flag passed is true when no listener names are registered.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        MessageHelper.getInstance().receiveMessage(context,
                                LinjinMessageService.LISTENER_NAMES.size() == 0);
                    }
                }).start();
            }
        }
    }

    private void startMessageService(Context context) {
        Intent intent = new Intent(context, LinjinMessageService.class);
        context.startService(intent);
    }

}
