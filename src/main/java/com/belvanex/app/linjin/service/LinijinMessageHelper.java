/*
 * Wraps a bound connection to LinjinMessageService for a client component. bindService both starts
 * and binds the service; the binder arrives later in onServiceConnected, which sets client and
 * then notifies the listener. Until then, and after a disconnect, the remote calls do nothing
 * because client is null. RemoteExceptions from the service are printed and swallowed, so callers
 * learn of no failure.
 */
package com.belvanex.app.linjin.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class LinijinMessageHelper {

	private Context context;
	public LinijinMessageHelper(Context context, LinijinMessageHelperListener listener) {
		this.listener = listener;
		this.context = context;
		this.serviceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Dropping the proxy makes later calls no-ops instead of calls on a dead binder.
				client = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// asInterface turns the raw binder into a MessageClient, local or proxy depending
				// on the process.
				client = MessageClient.Stub.asInterface(service);
				// The listener is told only after client is set, so it can call startPullMsg or
				// addListener right away.
				if (LinijinMessageHelper.this.listener != null) {
					LinijinMessageHelper.this.listener.onServiceConnected();
				}
			}
		};
	}

	private MessageClient client;
	private ServiceConnection serviceConnection;
	private LinijinMessageHelperListener listener;
	
	/**
	 * The service itself decides whether login state allows a pull to begin.
	 */
	public void startPullMsg() {
		if (client != null) {
			try {
				client.startServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void endPullMsg() {
		if (client != null) {
			try {
				client.endServer();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void bindService() {
		// Starting before binding keeps the service running after unBindService, until it is
		// stopped.
		context.startService(new Intent(context, LinjinMessageService.class));
		context.bindService(new Intent(context, LinjinMessageService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	public void unBindService() {
		// Unbinding a connection that was never bound makes the platform throw
		// IllegalArgumentException.
		context.unbindService(serviceConnection);
	}
	
	public void addListener(String listenerName) {
		if (client != null) {
			try {
				client.addListener(listenerName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void removeListener(String listenerName) {
		if (client != null) {
			try {
				client.removeListener(listenerName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface LinijinMessageHelperListener {
		public void onServiceConnected();
		
	}
	
	
}
