/*
 * Stand-in for the ad service's full-screen ads: the ad network is a service and can't be had
 * here, so no ad is ever ready and show does nothing.
 */
package com.android.library.view;

import android.content.Context;

import com.android.library.callback.AdCallbackAdapter;

public class InterstitialManager {

	AdCallbackAdapter listener;

	public InterstitialManager(Context context, boolean autoShow) {
	}

	public void setListener(AdCallbackAdapter listener) {
		this.listener = listener;
	}

	public void loadNextAd() {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}

	public void destroy() {
		listener = null;
	}
}
