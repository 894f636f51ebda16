package com.qq.reader.common.db.handle;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.ReaderApplication;

/**
 * Records what the user has browsed (type 1: a web page, by its url and title), newest visit
 * kept per url, in its own database.
 */
public class BrowseHistoryManager {
	private static final String DB_NAME = "browsehistory.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "browse_history";

	private static BrowseHistoryManager instance;

	public static synchronized BrowseHistoryManager getInstance() {
		if (instance == null) {
			instance = new BrowseHistoryManager();
		}
		return instance;
	}

	private Helper helper;

	private BrowseHistoryManager() {
	}

	private SQLiteDatabase db() {
		if (helper == null) {
			helper = new Helper(ReaderApplication.getApplicationImp());
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Records a visit; a url visited before keeps one row, with the new title and time. False
	 * when url is null or the row could not be stored.
	 */
	public synchronized boolean addHistory(int type, String url, String title) {
		if (url == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("type", type);
		v.put("url", url);
		v.put("title", title);
		v.put("visit_time", System.currentTimeMillis());
		return db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, type INTEGER, title TEXT,"
					+ " visit_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
