/*
 * Binding to Looper.getMainLooper makes posted callbacks run on the UI thread, even when the
 * handler is built on a worker thread.
 */
package com.android.library.network;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread Handler that belongs to one ResponseCallback; RequestManager cancels what is
 * still pending on it.
 */
public class CallbackHandler extends Handler {

	final ResponseCallback callback;

	public CallbackHandler(ResponseCallback callback) {
		super(Looper.getMainLooper());
		this.callback = callback;
	}
}
