/*
 * Opens library.db through SQLiteOpenHelper and creates its single cache_item table on first open,
 * with one column per ParamKeys name. AppGlobals.getDatabaseHelper keeps the one instance.
 */
package com.android.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.library.ParamKeys;

/**
 * The library's own database: one table holding every ParamKeys column.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Public, so code outside this class can name the table.
	 */
	public static final String tableName = "cache_item";

	/**
	 * The file name in the app's database folder.
	 */
	static final String databaseName = "library.db";

	public DbHelper(Context context) {
		// Version 1 with no cursor factory. onCreate runs only when the file doesn't exist yet, so
		// schema changes here don't reach databases already created.
		super(context, databaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint, so several rows may share one cacheKey.
		// Column types are SQLite affinities, so an INTEGER column still converts numeric text it
		// is given.
		db.execSQL("create table " + tableName + " ("
				+ ParamKeys.cacheKey + " TEXT,"
				+ ParamKeys.timestamp + " INTEGER,"
				+ ParamKeys.author + " TEXT,"
				+ ParamKeys.subtitle + " TEXT,"
				+ ParamKeys.summary + " TEXT,"
				+ ParamKeys.level + " INTEGER,"
				+ ParamKeys.status + " INTEGER,"
				+ ParamKeys.quality + " INTEGER,"
				+ ParamKeys.layout + " INTEGER,"
				+ ParamKeys.orientation + " INTEGER,"
				+ ParamKeys.maxAge + " INTEGER,"
				+ ParamKeys.filePath + " TEXT,"
				+ ParamKeys.thumbnail + " TEXT,"
				+ ParamKeys.tag + " TEXT,"
				+ ParamKeys.version + " INTEGER,"
				+ ParamKeys.expireTime + " INTEGER,"
				+ ParamKeys.loadTime + " INTEGER,"
				+ ParamKeys.duration + " INTEGER,"
				+ ParamKeys.zoom + " INTEGER,"
				+ ParamKeys.minWidth + " INTEGER,"
				+ ParamKeys.minHeight + " INTEGER,"
				+ ParamKeys.maxCount + " INTEGER,"
				+ ParamKeys.startTime + " INTEGER,"
				+ ParamKeys.weight + " INTEGER,"
				+ ParamKeys.offset + " INTEGER,"
				+ ParamKeys.limit + " INTEGER,"
				+ ParamKeys.index + " INTEGER,"
				+ ParamKeys.fetchTime + " INTEGER,"
				+ ParamKeys.children + " TEXT,"
				+ ParamKeys.title + " TEXT,"
				+ ParamKeys.rank + " INTEGER,"
				+ ParamKeys.viewCount + " INTEGER,"
				+ ParamKeys.priority + " INTEGER,"
				+ ParamKeys.url + " TEXT,"
				+ ParamKeys.imageUrl + " TEXT,"
				+ ParamKeys.description + " TEXT,"
				+ ParamKeys.createTime + " INTEGER,"
				+ ParamKeys.updateTime + " INTEGER,"
				+ ParamKeys.deadline + " INTEGER,"
				+ ParamKeys.sequence + " INTEGER,"
				+ ParamKeys.size + " INTEGER,"
				+ ParamKeys.width + " INTEGER,"
				+ ParamKeys.height + " INTEGER" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
