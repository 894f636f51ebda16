package com.qq.reader.common.db.handle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.mark.UserMark;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the bookmarks and notes the reader puts in books, per book (the book's mark key), in
 * their own database.
 */
public class UserMarkDbHandler {
	private static final String DB_NAME = "usermark.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "user_marks";

	private static UserMarkDbHandler instance;

	public static synchronized UserMarkDbHandler getInstance() {
		if (instance == null) {
			instance = new UserMarkDbHandler();
		}
		return instance;
	}

	private Helper helper;

	private UserMarkDbHandler() {
	}

	private SQLiteDatabase db() {
		if (helper == null) {
			helper = new Helper(ReaderApplication.getApplicationImp());
		}
		return helper.getWritableDatabase();
	}

	/**
	 * Stores the mark and gives it its row id. False when it has no book or could not be stored.
	 */
	public synchronized boolean addMark(UserMark mark) {
		if (mark.getBookKey() == null) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("book_key", mark.getBookKey());
		v.put("type", mark.getMarkType());
		v.put("startpoint", mark.getStartPoint());
		v.put("percent", mark.getPercent());
		v.put("chapter_id", mark.getChapterId());
		v.put("chapter_name", mark.getChapterName());
		v.put("content", mark.getContent());
		v.put("remark", mark.getRemark());
		v.put("mark_time", mark.getMarkTime());
		long id = db().insert(TABLE, null, v);
		if (id < 0) {
			return false;
		}
		mark.setId(id);
		return true;
	}

	/**
	 * The book's marks of the given type (UserMark.TYPE_ALL for every type), in the order of their
	 * chapters and positions in the book.
	 */
	public synchronized List<UserMark> getMarks(String bookKey, int type) {
		List<UserMark> marks = new ArrayList<UserMark>();
		String selection = "book_key = ?";
		String[] args = {bookKey};
		if (type != UserMark.TYPE_ALL) {
			selection += " AND type = ?";
			args = new String[]{bookKey, String.valueOf(type)};
		}
		Cursor c = db().query(TABLE, null, selection, args, null, null, "chapter_id ASC, startpoint ASC, mark_time ASC");
		try {
			while (c.moveToNext()) {
				UserMark m = new UserMark()
						.setId(c.getLong(c.getColumnIndexOrThrow("_id")))
						.setBookKey(c.getString(c.getColumnIndexOrThrow("book_key")))
						.setMarkType(c.getInt(c.getColumnIndexOrThrow("type")))
						.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
				m.setStartPoint(c.getLong(c.getColumnIndexOrThrow("startpoint")))
						.setPercent(c.getString(c.getColumnIndexOrThrow("percent")))
						.setChapterId(c.getInt(c.getColumnIndexOrThrow("chapter_id")))
						.setChapterName(c.getString(c.getColumnIndexOrThrow("chapter_name")))
						.setContent(c.getString(c.getColumnIndexOrThrow("content")))
						.setMarkTime(c.getLong(c.getColumnIndexOrThrow("mark_time")));
				marks.add(m);
			}
		} finally {
			c.close();
		}
		return marks;
	}

	/**
	 * Whether the book has a mark of the same type at the mark's chapter and position.
	 */
	public synchronized boolean isMarkExist(UserMark mark) {
		if (mark.getBookKey() == null) {
			return false;
		}
		Cursor c = db().query(TABLE, new String[]{"_id"}, "book_key = ? AND type = ? AND chapter_id = ? AND startpoint = ?",
				new String[]{mark.getBookKey(), String.valueOf(mark.getMarkType()), String.valueOf(mark.getChapterId()),
						String.valueOf(mark.getStartPoint())}, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * Deletes the stored mark (by row id when it has one, else the book's marks of its type at its
	 * chapter and position).
	 */
	public synchronized boolean deleteMark(UserMark mark) {
		int n;
		if (mark.getId() >= 0) {
			n = db().delete(TABLE, "_id = ?", new String[]{String.valueOf(mark.getId())});
		} else {
			n = db().delete(TABLE, "book_key = ? AND type = ? AND chapter_id = ? AND startpoint = ?",
					new String[]{mark.getBookKey(), String.valueOf(mark.getMarkType()), String.valueOf(mark.getChapterId()),
							String.valueOf(mark.getStartPoint())});
		}
		return n > 0;
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_key TEXT,"
					+ " type INTEGER, startpoint INTEGER, percent TEXT, chapter_id INTEGER, chapter_name TEXT,"
					+ " content TEXT, remark TEXT, mark_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
