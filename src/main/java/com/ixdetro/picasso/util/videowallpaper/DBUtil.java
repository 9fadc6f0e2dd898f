/*
 * Stores video wallpapers in a SQLite table keyed by uuid: hasItem looks one up, and save inserts
 * it or replaces it. Every call opens its own database through a fresh helper and closes it before
 * returning.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdetro.picasso.App;
import com.ixdetro.picasso.model.bean.videowallpaper.VwBean;

/**
 * The downloaded video wallpapers, one row per uuid.
 */
public class DBUtil {
	private static final String TABLE = "video_wallpaper";

	private static SQLiteDatabase open() {
		// Version 1; onCreate builds the table the first time the file is created, and onUpgrade
		// has no steps.
		return new SQLiteOpenHelper(App.getContext(), "videowp.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (uuid TEXT PRIMARY KEY, name TEXT, cover TEXT,"
						+ " link_mp4 TEXT, preview_mp4 TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
	}

	public static boolean hasItem(VwBean item) {
		SQLiteDatabase db = open();
		Cursor cursor = db.query(TABLE, null, "uuid = ?", new String[]{item.getUuid()}, null, null, null);
		// The finally block closes the cursor and the database even if moveToFirst throws;
		// moveToFirst is true exactly when a row matched.
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
			db.close();
		}
	}

	public static boolean save(VwBean item) {
		ContentValues values = new ContentValues();
		values.put("uuid", item.getUuid());
		values.put("name", item.getName());
		values.put("cover", item.getCoverURL());
		values.put("link_mp4", item.getLinkMp4());
		values.put("preview_mp4", item.getPreviewMp4());
		SQLiteDatabase db = open();
		try {
			// CONFLICT_REPLACE overwrites an existing row with the same uuid; insertWithOnConflict
			// returns -1 on error, so false means nothing was written.
			return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} finally {
			db.close();
		}
	}
}
