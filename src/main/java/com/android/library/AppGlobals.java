/*
 * Holds the state set once by init and read by the rest of the library: the application context,
 * the launcher class and a lazily built DbHelper. init must run before getContext,
 * getDatabaseHelper or setAppSettings are used.
 */
package com.android.library;

import android.content.ContentValues;
import android.content.Context;

import com.android.library.cache.AppSettings;
import com.android.library.db.DbHelper;
import com.android.library.advertising.CacheItemStore;

import org.json.JSONArray;

import java.util.List;

/**
 * Process-wide state of the library: the application context, the app key, the launcher class
 * and the one database helper.
 */
public final class AppGlobals {

	static Context context;

	static String appKey;

	static Class<?> launcherClass;

	static DbHelper databaseHelper;

	public static final void init(Context context, String appKey, Class<?> launcherClass) {
		// Keeping the application context rather than the caller's lets an activity passed in here
		// be released.
		AppGlobals.context = context.getApplicationContext();
		AppGlobals.appKey = appKey;
		AppGlobals.launcherClass = launcherClass;
	}

	public static final Context getContext() {
		return context;
	}

	public static final Class<?> getLauncherClass() {
		return launcherClass;
	}

	/**
	 * Synchronized so that two threads asking at the same time can't build two helpers. The helper
	 * is built from the context set by init.
	 */
	public static final synchronized DbHelper getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = new DbHelper(context);
		}
		return databaseHelper;
	}

	/**
	 * Stores the list as JSON text in the children column, where CacheItemStore reads it back
	 * through AppSettings.parseList.
	 */
	public static final void setAppSettings(List<AppSettings> settings) throws Exception {
		// The whole list is written each time, so an empty list stores an empty array and replaces
		// the earlier settings.
		JSONArray array = new JSONArray();
		for (AppSettings appSettings : settings) {
			array.put(appSettings.toJson());
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put(ParamKeys.children, array.toString());
		CacheItemStore.updateCacheItem(contentValues);
	}
}
