/*
 * Gives each column one spelling, shared by DbHelper's create statement and by ContentValues
 * writers such as AppGlobals.setAppSettings. A value changed here only reaches newly created
 * tables, since DbHelper.onCreate runs once per database file.
 */
package com.android.library;

/**
 * Column names of the library's cache table (DbHelper). Values are plain SQLite names, so
 * limit, index and offset, which are SQL keywords, are stored under other names.
 */
public final class ParamKeys {

	/**
	 * One of the TEXT columns in DbHelper, along with author, subtitle, summary, filePath,
	 * thumbnail, tag, children, title, url, imageUrl and description. Every other name here is
	 * declared INTEGER.
	 */
	public static final String cacheKey = "cacheKey";

	public static final String timestamp = "timestamp";

	public static final String author = "author";

	public static final String subtitle = "subtitle";

	public static final String summary = "summary";

	public static final String level = "level";

	public static final String status = "status";

	public static final String quality = "quality";

	public static final String layout = "layout";

	public static final String orientation = "orientation";

	public static final String maxAge = "maxAge";

	public static final String filePath = "filePath";

	public static final String thumbnail = "thumbnail";

	public static final String tag = "tag";

	public static final String version = "version";

	public static final String expireTime = "expireTime";

	public static final String loadTime = "loadTime";

	public static final String duration = "duration";

	public static final String zoom = "zoom";

	public static final String minWidth = "minWidth";

	public static final String minHeight = "minHeight";

	public static final String maxCount = "maxCount";

	public static final String startTime = "startTime";

	public static final String weight = "weight";

	/**
	 * Code must use this constant rather than the bare word offset, since the column itself is
	 * named offsetValue.
	 */
	public static final String offset = "offsetValue";

	/**
	 * The same renaming applies here: the column is limitValue, so queries must go through this
	 * constant.
	 */
	public static final String limit = "limitValue";

	public static final String index = "indexValue";

	public static final String fetchTime = "fetchTime";

	/**
	 * Holds the JSON array text of AppSettings entries that AppGlobals.setAppSettings writes.
	 */
	public static final String children = "children";

	public static final String title = "title";

	public static final String rank = "rank";

	public static final String viewCount = "viewCount";

	public static final String priority = "priority";

	public static final String url = "url";

	public static final String imageUrl = "imageUrl";

	public static final String description = "description";

	public static final String createTime = "createTime";

	public static final String updateTime = "updateTime";

	public static final String deadline = "deadline";

	public static final String sequence = "sequence";

	public static final String size = "size";

	public static final String width = "width";

	public static final String height = "height";
}
