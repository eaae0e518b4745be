/*
 * Fetches the device's advertising id by binding to the Play services advertising id service and
 * making one raw binder call, returning null on any failure or refusal. getAdvertisingId binds
 * with an AdIdServiceConnection, waits in takeBinder until onServiceConnected hands the binder
 * over through a one-slot queue, wraps that binder in AdIdServiceProxy to send the query, and
 * unbinds in a finally block once the binding has succeeded.
 */
package com.android.library.advertising;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

public final class AdvertisingIdHelper {

	public static final String getAdvertisingId(Context context) {
		String advertisingId = null;
		try {
			// Waiting for the service binding blocks, so the main thread is refused.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				return advertisingId;
			}
			// Throws if the Play Store is not installed.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			final AdIdServiceConnection adIdServiceConn = new AdIdServiceConnection();
			Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
			intent.setPackage("com.google.android.gms");
			// bindService returns false when the service cannot be bound; the method then returns
			// null without waiting or unbinding.
			if (context.bindService(intent, adIdServiceConn, Context.BIND_AUTO_CREATE)) {
				try {
					// takeBinder waits with no timeout, so this thread stays blocked until the
					// service connects.
					IBinder binder = adIdServiceConn.takeBinder();
					AdIdServiceProxy adIdServiceProxy = new AdIdServiceProxy(binder);
					advertisingId = adIdServiceProxy.queryAdId();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Unbinding in finally releases the connection even when the wait or the query
					// throws.
					context.unbindService(adIdServiceConn);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return advertisingId;
	}

	private final static class AdIdServiceConnection implements ServiceConnection {

		boolean consumed = false;
		private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			try {
				// The queue holds one binder; put blocks while one is already waiting, and an
				// interrupt leaves the queue without this binder.
				this.binderQueue.put(binder);
			} catch (InterruptedException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		// The binder can be taken only once.
		public IBinder takeBinder() throws InterruptedException {
			if (this.consumed) {
				throw new IllegalStateException();
			}
			this.consumed = true;
			return this.binderQueue.take();
		}

	}

	private final static class AdIdServiceProxy implements IInterface {

		private IBinder remote;

		public AdIdServiceProxy(IBinder binder) {
			remote = binder;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		public String queryAdId() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String idString;
			try {
				// The token must match the descriptor the remote side enforces, or the service
				// rejects the call.
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				// Transaction 1 answers with the id as a string.
				remote.transact(1, data, reply, 0);
				// readException rethrows any exception the service wrote into the reply before the
				// string is read.
				reply.readException();
				idString = reply.readString();
			} finally {
				// Both parcels go back to the pool whether or not the transaction threw.
				reply.recycle();
				data.recycle();
			}
			return idString;
		}

	}

}
