/*
 * Two constant strings, token and version, matching field names in the AppSettings JSON.
 */
package com.android.library.settings;

/**
 * Tokens that tell the stored AppSettings entries apart (CacheItem.findChild).
 */
public final class SettingKeys {

	public static final String tokenKey = "token";

	public static final String versionKey = "version";

}
