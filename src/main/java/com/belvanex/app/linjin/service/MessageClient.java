package com.belvanex.app.linjin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Bound interface of LinjinMessageService, written as the Java that aidl generates, reduced to
 * what the app uses: the service runs in the app's own process, so a client always gets the local
 * Stub back and no calls are marshalled through transact.
 */
public interface MessageClient extends IInterface {

	/** 开始定时拉取消息 */
	public void startServer() throws RemoteException;

	/** 停止定时拉取消息 */
	public void endServer() throws RemoteException;

	/** 登记一个正在接收消息的界面 */
	public void addListener(String name) throws RemoteException;

	/** 注销 addListener 登记的界面 */
	public void removeListener(String name) throws RemoteException;

	public static abstract class Stub extends Binder implements MessageClient {

		/**
		 * asInterface looks the Stub up by this key, so it must match the string given to
		 * attachInterface.
		 */
		private static final String DESCRIPTOR = "com.belvanex.app.linjin.service.MessageClient";

		public Stub() {
			// Registers this Stub on its own binder; without this call queryLocalInterface finds
			// nothing and asInterface returns null.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the Stub behind a binder from the same process, or null for a null binder or one
		 * from another process.
		 */
		public static MessageClient asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A binder from another process yields null here. There is no proxy, so such a caller
			// gets null.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof MessageClient) ? (MessageClient) iin : null;
		}

		@Override
		public IBinder asBinder() {
			// The Stub is itself the Binder that onBind hands out.
			return this;
		}
	}
}
