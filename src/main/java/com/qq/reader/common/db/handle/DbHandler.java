/*
 * Reads and writes the active_marks table of the shared ShelfDbHelper database, holding at most
 * one promotion per book id. Both methods fetch the helper on every call and are synchronized on
 * the instance. saveActiveMark overwrites a book's row, and getActiveMark picks one row by its
 * time window.
 */
package com.qq.reader.common.db.handle;

import android.content.ContentValues;
import android.database.Cursor;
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
		// The helper is shared with MarkDbHandler, so this opens the same database file.
		SQLiteDatabase db = ShelfDbHelper.getInstance(ReaderApplication.getApplicationImp()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("book_id", mark.getBookId());
		values.put("start_time", mark.getStartTime());
		values.put("end_time", mark.getEndTime());
		values.put("image_url", mark.getImageUrl());
		values.put("link_url", mark.getLinkUrl());
		values.put("content", mark.getContent());
		// book_id is the primary key, so a second promotion for a book replaces the first; -1
		// means failure.
		return db.insertWithOnConflict(ShelfDbHelper.TABLE_ACTIVE_MARKS, null, values,
				SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/**
	 * The promotion running now (the latest started whose time window holds the current time), or
	 * null.
	 */
	public synchronized ActiveMark getActiveMark() {
		SQLiteDatabase db = ShelfDbHelper.getInstance(ReaderApplication.getApplicationImp()).getReadableDatabase();
		// Passed as text, but the INTEGER column affinity makes SQLite compare the values as
		// numbers.
		String now = String.valueOf(System.currentTimeMillis());
		// Both bounds are inclusive: a window 1000 to 2000 matches at now = 1000, 1500 or 2000.
		// When windows overlap, start_time DESC with limit 1 keeps the latest start.
		Cursor c = db.query(ShelfDbHelper.TABLE_ACTIVE_MARKS, null, "start_time <= ? AND end_time >= ?",
				new String[]{now, now}, null, null, "start_time DESC", "1");
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			ActiveMark mark = new ActiveMark(c.getLong(c.getColumnIndexOrThrow("book_id")),
					c.getLong(c.getColumnIndexOrThrow("start_time")), c.getLong(c.getColumnIndexOrThrow("end_time")));
			mark.setImageUrl(c.getString(c.getColumnIndexOrThrow("image_url")));
			mark.setLinkUrl(c.getString(c.getColumnIndexOrThrow("link_url")));
			mark.setContent(c.getString(c.getColumnIndexOrThrow("content")));
			return mark;
		} finally {
			c.close();
		}
	}
}
