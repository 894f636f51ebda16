/*
 * Keeps two comment counts per book in a small SQLite database of its own, one row per book id.
 * The singleton opens its helper lazily on the first db() call, using the application object's
 * context. saveCount replaces a book's whole row and getAllCounts reads every row back into a map
 * keyed by that id. Both data methods are synchronized on the instance, so a read never sees a
 * write half done.
 */
package com.qq.reader.common.db.handle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.ReaderApplication;

import java.util.HashMap;

/**
 * Stores, per shelf book, the comment count last seen and how many comments are new since, in
 * their own database.
 */
public class CommentCountDbHandler {
	private static final String DB_NAME = "commentcount.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "comment_counts";

	private static CommentCountDbHandler instance;

	/** One book's stored counts. */
	public static class CommentCount {
		public long bookId;
		public int commentCount;
		public int newCommentCount;
	}

	public static synchronized CommentCountDbHandler getInstance() {
		if (instance == null) {
			instance = new CommentCountDbHandler();
		}
		return instance;
	}

	private Helper helper;

	private CommentCountDbHandler() {
	}

	/**
	 * The helper is built on first use only; getWritableDatabase runs onCreate to make the table
	 * when the file does not exist yet.
	 */
	private SQLiteDatabase db() {
		if (helper == null) {
			helper = new Helper(ReaderApplication.getApplicationImp());
		}
		return helper.getWritableDatabase();
	}

	/** Every stored count, by book id. */
	public synchronized HashMap<Long, CommentCount> getAllCounts() {
		HashMap<Long, CommentCount> counts = new HashMap<Long, CommentCount>();
		// No selection and no order, so every row comes back in the order SQLite returns it.
		Cursor c = db().query(TABLE, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				CommentCount count = new CommentCount();
				count.bookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
				count.commentCount = c.getInt(c.getColumnIndexOrThrow("comment_count"));
				count.newCommentCount = c.getInt(c.getColumnIndexOrThrow("new_comment_count"));
				// book_id is the primary key, so each id occurs at most once and no map entry is
				// overwritten.
				counts.put(count.bookId, count);
			}
		} finally {
			// Closed in finally so the cursor is released even when a column lookup throws.
			c.close();
		}
		return counts;
	}

	/** Adds the book's counts or replaces the stored ones. */
	public synchronized boolean saveCount(String bookId, int commentCount, int newCommentCount) {
		ContentValues v = new ContentValues();
		// bookId must be decimal digits; "12345" is stored as 12345, which matches the long keys
		// getAllCounts returns, while null or "abc" throws NumberFormatException.
		v.put("book_id", Long.parseLong(bookId));
		v.put("comment_count", commentCount);
		v.put("new_comment_count", newCommentCount);
		// On an existing book_id, CONFLICT_REPLACE removes the old row and inserts this one; -1
		// means the insert failed.
		return db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (book_id INTEGER PRIMARY KEY, comment_count INTEGER,"
					+ " new_comment_count INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
