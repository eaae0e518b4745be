/*
 * Keeps one settings row in the table named by DbHelper.tableName and maps it to a CacheItem.
 * loadOrCreateCacheItem reads the first row and copies each column into a new item, or, when the
 * table is empty, builds an item with generated defaults, inserts it and returns it; any exception
 * yields null. updateCacheItem first calls loadOrCreateCacheItem so that a row exists, then writes
 * the given values with no where clause, so every row of the table gets them.
 */
package com.android.library.advertising;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.library.AppGlobals;
import com.android.library.ParamKeys;
import com.android.library.cache.AppSettings;
import com.android.library.cache.model.CacheItem;
import com.android.library.db.DbHelper;

public class CacheItemStore {

	public static final CacheItem loadOrCreateCacheItem() {
		CacheItem cacheItem = null;
		Cursor cursor = null;
		try {
			// The writable database is opened even for reading because the same call may have to
			// insert the default row.
			SQLiteDatabase db = AppGlobals.getDatabaseHelper().getWritableDatabase();
			StringBuilder builder = new StringBuilder();
			builder.append("select * from ").append(DbHelper.tableName);
			cursor = db.rawQuery(builder.toString(), null);
			// Only the first row is read; any further rows are ignored. An exception from any
			// column read goes to the catch block, which returns null rather than a partly filled
			// item.
			if (cursor.moveToNext()) {
				cacheItem = new CacheItem();
				cacheItem.setCacheKey(cursor.getString(cursor.getColumnIndex(ParamKeys.cacheKey)));
				cacheItem.setTimestamp(cursor.getLong(cursor.getColumnIndex(ParamKeys.timestamp)));
				cacheItem.setAuthor(cursor.getString(cursor.getColumnIndex(ParamKeys.author)));
				cacheItem.setSubtitle(cursor.getString(cursor.getColumnIndex(ParamKeys.subtitle)));
				cacheItem.setSummary(cursor.getString(cursor.getColumnIndex(ParamKeys.summary)));
				cacheItem.setLevel(cursor.getInt(cursor.getColumnIndex(ParamKeys.level)));
				cacheItem.setStatus(cursor.getInt(cursor.getColumnIndex(ParamKeys.status)));
				cacheItem.setQuality(cursor.getInt(cursor.getColumnIndex(ParamKeys.quality)));
				cacheItem.setLayout(cursor.getInt(cursor.getColumnIndex(ParamKeys.layout)));
				cacheItem.setOrientation(cursor.getInt(cursor.getColumnIndex(ParamKeys.orientation)));
				cacheItem.setMaxAge(cursor.getInt(cursor.getColumnIndex(ParamKeys.maxAge)));
				cacheItem.setFilePath(cursor.getString(cursor.getColumnIndex(ParamKeys.filePath)));
				cacheItem.setThumbnail(cursor.getString(cursor.getColumnIndex(ParamKeys.thumbnail)));
				cacheItem.setTag(cursor.getString(cursor.getColumnIndex(ParamKeys.tag)));
				cacheItem.setVersion(cursor.getInt(cursor.getColumnIndex(ParamKeys.version)));
				cacheItem.setExpireTime(cursor.getLong(cursor.getColumnIndex(ParamKeys.expireTime)));
				cacheItem.setLoadTime(cursor.getLong(cursor.getColumnIndex(ParamKeys.loadTime)));
				cacheItem.setDuration(cursor.getLong(cursor.getColumnIndex(ParamKeys.duration)));
				cacheItem.setZoom(cursor.getInt(cursor.getColumnIndex(ParamKeys.zoom)));
				cacheItem.setMinWidth(cursor.getInt(cursor.getColumnIndex(ParamKeys.minWidth)));
				cacheItem.setMinHeight(cursor.getInt(cursor.getColumnIndex(ParamKeys.minHeight)));
				cacheItem.setMaxCount(cursor.getInt(cursor.getColumnIndex(ParamKeys.maxCount)));
				cacheItem.setStartTime(cursor.getLong(cursor.getColumnIndex(ParamKeys.startTime)));
				cacheItem.setWeight(cursor.getInt(cursor.getColumnIndex(ParamKeys.weight)));
				cacheItem.setOffset(cursor.getInt(cursor.getColumnIndex(ParamKeys.offset)));
				cacheItem.setLimit(cursor.getInt(cursor.getColumnIndex(ParamKeys.limit)));
				cacheItem.setIndex(cursor.getInt(cursor.getColumnIndex(ParamKeys.index)));
				cacheItem.setFetchTime(cursor.getLong(cursor.getColumnIndex(ParamKeys.fetchTime)));
				AppSettings appSettings = new AppSettings();
				// The children column is a string that AppSettings.parseList turns into the list
				// CacheItem.findChild later searches.
				cacheItem.setChildren(appSettings.parseList(cursor.getString(cursor.getColumnIndex(ParamKeys.children))));
				cacheItem.setTitle(cursor.getString(cursor.getColumnIndex(ParamKeys.title)));
				cacheItem.setRank(cursor.getInt(cursor.getColumnIndex(ParamKeys.rank)));
				cacheItem.setViewCount(cursor.getInt(cursor.getColumnIndex(ParamKeys.viewCount)));
				cacheItem.setPriority(cursor.getInt(cursor.getColumnIndex(ParamKeys.priority)));
				cacheItem.setUrl(cursor.getString(cursor.getColumnIndex(ParamKeys.url)));
				cacheItem.setImageUrl(cursor.getString(cursor.getColumnIndex(ParamKeys.imageUrl)));
				cacheItem.setDescription(cursor.getString(cursor.getColumnIndex(ParamKeys.description)));
				cacheItem.setCreateTime(cursor.getLong(cursor.getColumnIndex(ParamKeys.createTime)));
				cacheItem.setUpdateTime(cursor.getLong(cursor.getColumnIndex(ParamKeys.updateTime)));
				cacheItem.setDeadline(cursor.getLong(cursor.getColumnIndex(ParamKeys.deadline)));
				cacheItem.setSequence(cursor.getInt(cursor.getColumnIndex(ParamKeys.sequence)));
				cacheItem.setSize(cursor.getLong(cursor.getColumnIndex(ParamKeys.size)));
				cacheItem.setWidth(cursor.getInt(cursor.getColumnIndex(ParamKeys.width)));
				cacheItem.setHeight(cursor.getInt(cursor.getColumnIndex(ParamKeys.height)));
			}
			// Closing here, before the early return, keeps the found-row path from leaving the
			// cursor open.
			cursor.close();
			if (cacheItem != null) {
				return cacheItem;
			}
			// No stored row yet: create one with defaults and insert it.
			long timestamp = System.currentTimeMillis();
			cacheItem = new CacheItem();
			cacheItem.setCacheKey(Utils.generateId());
			cacheItem.setTimestamp(timestamp);
			// summary gets the creation day formatted with the pattern yyyy-MM-dd.
			cacheItem.setSummary(Utils.formatDate(timestamp, new String[] { "yyyy-MM-dd" }));
			// thumbnail starts equal to the newly generated cache key.
			cacheItem.setThumbnail(cacheItem.getCacheKey());
			cacheItem.setLimit(Utils.getDefaultLimit());
			// 4 * 3600 evaluates to 14400, stored unchanged in loadTime.
			cacheItem.setLoadTime(4 * 3600);
			cacheItem.setZoom(1);
			cacheItem.setWidth(100);
			// Only the eight fields set above are written; the other columns are left to the
			// table's defaults while the returned object keeps Java defaults of 0 or null.
			ContentValues contentValues = new ContentValues();
			contentValues.put(ParamKeys.cacheKey, cacheItem.getCacheKey());
			contentValues.put(ParamKeys.timestamp, cacheItem.getTimestamp());
			contentValues.put(ParamKeys.summary, cacheItem.getSummary());
			contentValues.put(ParamKeys.thumbnail, cacheItem.getThumbnail());
			contentValues.put(ParamKeys.limit, cacheItem.getLimit());
			contentValues.put(ParamKeys.loadTime, cacheItem.getLoadTime());
			contentValues.put(ParamKeys.zoom, cacheItem.getZoom());
			contentValues.put(ParamKeys.width, cacheItem.getWidth());
			// insert returns -1 on failure instead of throwing, so the in-memory item is returned
			// either way.
			db.insert(DbHelper.tableName, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			// Closing again after the creation path's close does no harm.
			if (cursor != null) cursor.close();
			cacheItem = null;
		}
		return cacheItem;
	}

	/**
	 * A null or empty set of values returns at once; otherwise failures are printed and never
	 * reported to the caller.
	 */
	public static final void updateCacheItem(ContentValues contentValues) {
		try {
			if (contentValues == null || contentValues.size() == 0) {
				return;
			}
			// Makes sure the row exists before updating it.
			loadOrCreateCacheItem();
			SQLiteDatabase db = AppGlobals.getDatabaseHelper().getWritableDatabase();
			// With a null where clause every row is updated, which with the single-row layout is
			// that row.
			db.update(DbHelper.tableName, contentValues, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
