package com.qq.reader.common.db.handle;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.mark.ActiveMark;

/**
 * Shelf database access for data other than the marks themselves.
 */
public class DbHandler {

	private static DbHandler instance;

	public static synchronized DbHandler getInstance() {
		if (instance == null) {
			instance = new DbHandler();
		}
		return instance;
	}

	private DbHandler() {
	}

	/**
	 * Stores a pushed promotion; a newer one for the same book replaces the old.
	 */
	public synchronized boolean saveActiveMark(ActiveMark mark) {
		SQLiteDatabase db = ShelfDbHelper.getInstance(ReaderApplication.getApplicationImp()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("book_id", mark.getBookId());
		values.put("start_time", mark.getStartTime());
		values.put("end_time", mark.getEndTime());
		values.put("image_url", mark.getImageUrl());
		values.put("link_url", mark.getLinkUrl());
		values.put("content", mark.getContent());
		return db.insertWithOnConflict(ShelfDbHelper.TABLE_ACTIVE_MARKS, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}
}
