/*
 * Stand-in for the analytics service's session tracker: analytics is a service and can't be had
 * here, so nothing is recorded.
 */
package com.b.a;

import android.content.Context;

public class b {

	/** A screen is paused. */
	public static void a(Context context) {
	}

	/** A screen is resumed. */
	public static void b(Context context) {
	}
}
