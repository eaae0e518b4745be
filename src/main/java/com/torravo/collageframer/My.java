/*
 * Runs once per process before any activity. It publishes itself in a static field, sets up the
 * image loader, starts the sticker loading service, initialises the shared library with an app key
 * and registers two ad-network setting groups. It also creates one shared DbTables on first
 * request through getInstance, which needs app to have been set by onCreate first.
 */
package com.torravo.collageframer;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.android.library.AppGlobals;
import com.android.library.advertising.Utils;
import com.android.library.cache.AppSettings;
import com.android.library.settings.SettingKeys;
import com.torravo.collageframer.db.DbTables;
import com.torravo.collageframer.service.StisLoadService;
import com.torravo.collageframer.ui.StartActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class My extends Application {

	/**
	 * Assigned in onCreate and null before it, so getInstance and any other static user must run
	 * after the application is created.
	 */
	public static My app;

	private static DbTables cachedInstance;
	
	final static Object lock = new Object();

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		// Once, before any screen displays an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Reads the UMENG_CHANNEL meta-data from the manifest, falling back to null when it is
		// absent.
		String umengChannel = Utils.getMetaData(this, "UMENG_CHANNEL", null);
		String appKey = AppConstants.appKey;
		// With a channel the key becomes key@channel, so channel "store" gives appKey + "@store".
		// A null or empty channel keeps the plain key.
		if (!TextUtils.isEmpty(umengChannel)) {
			appKey = AppConstants.appKey + "@" + umengChannel;
		}
		startService(new Intent(this, StisLoadService.class));
		AppGlobals.init(this, appKey, StartActivity.class);
		initAds();
		
	}
	/**
	 * Builds two AppSettings groups and hands both to AppGlobals in one call. The first group uses
	 * tokenKey and version 15 with four id lists, and the second uses versionKey and version 10
	 * with three. Any exception is printed and swallowed, so a failure before setAppSettings
	 * leaves no settings registered.
	 */
	private final void initAds() {
		try {
			List<AppSettings> settings = new ArrayList<AppSettings>();
			AppSettings appSettings = new AppSettings();
			appSettings.setEndpoint("YOUR_FACEBOOK_APP_ID");
			appSettings.setToken(SettingKeys.tokenKey);
			appSettings.setVersion(15);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_1");
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_2");
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_3");
			
			// Each list is stored as the text of a JSON array of quoted ids, not as a JSON object.
			appSettings.setHost(jsonArray.toString());
			// A fresh array is created for each list so that ids from the previous list are not
			// carried over.
			jsonArray = new JSONArray();
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_4");
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_5");
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_6");
			appSettings.setRegion(jsonArray.toString());
			jsonArray = new JSONArray();
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_7");
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_8");
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_9");
			appSettings.setLanguage(jsonArray.toString());
			jsonArray = new JSONArray();
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_10");
			jsonArray.put("YOUR_FACEBOOK_APP_ID_PLACEMENT_ID_11");
			appSettings.setAppVersion(jsonArray.toString());

			settings.add(appSettings);

			appSettings = new AppSettings();
			appSettings.setEndpoint("ca-app-pub-0000000000000000~0000000000");
			appSettings.setToken(SettingKeys.versionKey);
			appSettings.setVersion(10);
			jsonArray = new JSONArray();
			jsonArray.put("ca-app-pub-0000000000000000/0000000001");
			jsonArray.put("ca-app-pub-0000000000000000/0000000002");
			jsonArray.put("ca-app-pub-0000000000000000/0000000003");
			appSettings.setHost(jsonArray.toString());
			// The region reuses the host list text, so both fields hold the same three ids.
			appSettings.setRegion(appSettings.getHost());
			jsonArray = new JSONArray();
			jsonArray.put("ca-app-pub-0000000000000000/0000000004");
			jsonArray.put("ca-app-pub-0000000000000000/0000000005");
			jsonArray.put("ca-app-pub-0000000000000000/0000000006");
			appSettings.setLanguage(jsonArray.toString());
			settings.add(appSettings);
			AppGlobals.setAppSettings(settings);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The method is synchronized on the class, and the lock block checks again inside it. Only the
	 * first call constructs DbTables, using My.app, and every later call returns that same
	 * instance.
	 */
	public static final synchronized DbTables getInstance () {
		if (cachedInstance == null) {
			synchronized (lock) {
				if (cachedInstance == null) {
					cachedInstance = new DbTables(My.app);
				}
			}
		}
		return cachedInstance;
	}
	
}
