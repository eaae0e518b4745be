/*
 * Keeps the app's state in two tables. One is a single config row whose loaded flag is read by
 * loadOrCreateEntry and changed by updateEntry. The other holds recent sticker paths, kept by
 * recordFile, listRecentFiles and removeMissingFiles.
 */
package com.torravo.collageframer.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torravo.collageframer.My;
import com.torravo.collageframer.StickerConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the app's tables, as CacheItemStore does for the library: the config row and
 * the recent sticker files. Failures are printed and give null or change nothing.
 */
public class CacheDb {

    public static final class Entry {
        /**
         * Mirrors the loaded column, and is 0 when the row was just created or could not be read.
         */
        public int loaded;
    }

    /**
     * Returns the config row, inserting it on first use.
     */
    public static final Entry loadOrCreateEntry() {
        Entry entry = new Entry();
        try {
            SQLiteDatabase db = My.getInstance().getWritableDatabase();
            // Only the first row returned is read.
            Cursor cursor = db.query(StickerConstants.systemConfigKey, new String[]{StickerConstants.loadedKey}, null, null, null, null, null);
            boolean found = cursor.moveToNext();
            if (found) {
                entry.loaded = cursor.getInt(0);
            }
            cursor.close();
            if (!found) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(StickerConstants.createTimeKey, System.currentTimeMillis());
                contentValues.put(StickerConstants.loadedKey, 0);
                db.insert(StickerConstants.systemConfigKey, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Does nothing for null or empty values.
     */
    public static final void updateEntry(ContentValues contentValues) {
        try {
            if (contentValues == null || contentValues.size() == 0) {
                return;
            }
            // Makes sure the row exists, since an update with no where clause changes every row,
            // and changes nothing when there is none.
            loadOrCreateEntry();
            My.getInstance().getWritableDatabase().update(StickerConstants.systemConfigKey, contentValues, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the path, or refreshes its time when it is already there.
     */
    public static final void recordFile(String path) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(StickerConstants.pathKey, path);
            contentValues.put(StickerConstants.lastUpdateTimeKey, System.currentTimeMillis());
            // With CONFLICT_REPLACE, an existing row for the path is deleted and a new one
            // inserted, so it gets a fresh time and a higher rowid.
            My.getInstance().getWritableDatabase().insertWithOnConflict(StickerConstants.recentStickerKey, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorded paths, most recent first.
     */
    public static final List<String> listRecentFiles() {
        List<String> paths = new ArrayList<String>();
        try {
            // Newest time comes first, and rowid desc breaks ties, so of two paths recorded in the
            // same millisecond the later one leads.
            Cursor cursor = My.getInstance().getReadableDatabase().query(StickerConstants.recentStickerKey, new String[]{StickerConstants.pathKey}, null, null, null, null, StickerConstants.lastUpdateTimeKey + " desc, rowid desc");
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * Drops the rows whose file no longer exists.
     */
    public static final void removeMissingFiles() {
        try {
            SQLiteDatabase db = My.getInstance().getWritableDatabase();
            // listRecentFiles has closed its cursor before this loop, so deleting rows doesn't
            // disturb an open query. A failed listing gives fewer paths or none, and only those
            // are checked.
            for (String path : listRecentFiles()) {
                if (!new File(path).exists()) {
                    db.delete(StickerConstants.recentStickerKey, StickerConstants.pathKey + " = ?", new String[]{path});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
