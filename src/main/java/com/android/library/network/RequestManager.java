/*
 * A single, eagerly built instance. Cancelling passes null to removeCallbacksAndMessages, which
 * matches every pending callback and message whatever their token.
 */
package com.android.library.network;

import android.os.Handler;

public final class RequestManager {

	static final RequestManager instance = new RequestManager();

	public static final RequestManager getInstance() {
		return instance;
	}

	/**
	 * Drops every callback and message still pending on the handler.
	 */
	public final void cancelForHandler(Handler handler) {
		handler.removeCallbacksAndMessages(null);
	}
}
