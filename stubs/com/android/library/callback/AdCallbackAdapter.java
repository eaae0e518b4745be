/*
 * Stand-in for the ad service's callback: the ad network is a service and can't be had here.
 * Subclasses override what they need.
 */
package com.android.library.callback;

public class AdCallbackAdapter {

	public void onClosed() {
	}
}
