/*
 * Gathers small helpers on Android services: manifest meta-data lookup, toasts and pinned
 * shortcuts that go through AppGlobals, random ids, and time-based names built on formatDate.
 */
package com.android.library.advertising;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.Toast;

import com.android.library.AppGlobals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class Utils {

	/**
	 * Returns the application meta-data value of that name from the manifest, or the default
	 * when it is absent.
	 */
	public static final String getMetaData(Context context, String name, String defaultValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.containsKey(name)) {
				// String.valueOf turns non-string meta-data into text, so an integer entry of 5
				// comes back as "5".
				return String.valueOf(metaData.get(name));
			}
		} catch (Exception e) {
			// A failed lookup is only printed, and the caller gets the default.
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static final void showToast(String text) {
		// Uses the context set by AppGlobals.init, so init must have run first.
		Toast.makeText(AppGlobals.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Asks the launcher for a home-screen shortcut that opens the launcher class given to
	 * AppGlobals.init.
	 */
	public static final void createShortcut(Context context, String name, int iconRes) {
		try {
			Intent intent = new Intent(context, AppGlobals.getLauncherClass());
			intent.setAction(Intent.ACTION_MAIN);
			// The name serves as both the shortcut id and its label, so two calls with the same
			// name share one id.
			ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, name)
					.setShortLabel(name)
					.setIcon(IconCompat.createWithResource(context, iconRes))
					.setIntent(intent)
					.build();
			// No IntentSender is passed, so nothing reports back when the user accepts or
			// declines.
			ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String generateId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * A name for a new file, from the current time down to the millisecond.
	 */
	public static final String generateName() {
		return formatDate(System.currentTimeMillis(), new String[] { "yyyyMMdd_HHmmss_SSS" });
	}

	/**
	 * Formats the time with the first pattern.
	 */
	public static final String formatDate(long time, String[] patterns) {
		// A new formatter is made on each call, since SimpleDateFormat keeps state and can't be
		// shared across threads. Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat(patterns[0], Locale.US).format(new Date(time));
	}

	public static final int getDefaultLimit() {
		return 10;
	}
}
