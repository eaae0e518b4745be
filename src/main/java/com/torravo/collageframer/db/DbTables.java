/*
 * Creates the app's two tables on first open, with names taken from StickerConstants. CacheDb
 * reads and writes them.
 */
package com.torravo.collageframer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torravo.collageframer.StickerConstants;

/**
 * The app's database: a one-row config table that marks the sticker import done, and the recent
 * sticker files.
 */
public class DbTables extends SQLiteOpenHelper {

    public DbTables(Context context) {
        super(context, StickerConstants.databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + StickerConstants.systemConfigKey + " (" + StickerConstants.createTimeKey
                + " INTEGER, " + StickerConstants.loadedKey + " INTEGER default 0)");
        db.execSQL("create table " + StickerConstants.recentStickerKey + " (" + StickerConstants.pathKey
                + " TEXT primary key, " + StickerConstants.lastUpdateTimeKey + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
