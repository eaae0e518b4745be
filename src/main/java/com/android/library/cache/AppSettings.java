/*
 * Holds one settings entry and turns lists of them into JSON text and back. toJson writes one
 * object per entry, and parseList rebuilds a list from the array text that
 * AppGlobals.setAppSettings stores.
 */
package com.android.library.cache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One settings entry. A list of them is stored as JSON text (toJson) and read back by parseList.
 */
public class AppSettings implements Serializable {
	String endpoint;
	String token;
	int version;
	String host;
	String region;
	String language;
	String appVersion;

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// JSONObject.put with a null value drops the key, so null fields leave no entry, and
		// parseList's null fallback brings them back as null.
		json.put("endpoint", endpoint);
		json.put("token", token);
		json.put("version", version);
		json.put("host", host);
		json.put("region", region);
		json.put("language", language);
		json.put("appVersion", appVersion);
		return json;
	}

	/**
	 * Reads back the text that toJson entries make. Null text, a row with no settings yet, gives
	 * an empty list.
	 */
	public List<AppSettings> parseList(String text) throws JSONException {
		List<AppSettings> list = new ArrayList<AppSettings>();
		if (text == null) {
			return list;
		}
		// Text that isn't a JSON array, or an element that isn't an object, throws JSONException,
		// and no list is returned.
		JSONArray array = new JSONArray(text);
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			AppSettings appSettings = new AppSettings();
			appSettings.endpoint = json.optString("endpoint", null);
			appSettings.token = json.optString("token", null);
			// A missing version reads as 0.
			appSettings.version = json.optInt("version");
			appSettings.host = json.optString("host", null);
			appSettings.region = json.optString("region", null);
			appSettings.language = json.optString("language", null);
			appSettings.appVersion = json.optString("appVersion", null);
			list.add(appSettings);
		}
		return list;
	}
}
