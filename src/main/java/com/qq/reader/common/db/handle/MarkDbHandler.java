package com.qq.reader.common.db.handle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MetroItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the shelf's marks and categories in the shelf database.
 */
public class MarkDbHandler {

	private static final String T_MARKS = ShelfDbHelper.TABLE_MARKS;
	private static final String T_CATEGORIES = ShelfDbHelper.TABLE_CATEGORIES;
	/** Pinned marks first (latest pin on top), then the most recently read. */
	private static final String ORDER = "top_time DESC, mark_time DESC";

	private static MarkDbHandler instance;

	public static synchronized MarkDbHandler getInstance() {
		if (instance == null) {
			instance = new MarkDbHandler();
		}
		return instance;
	}

	private MarkDbHandler() {
	}

	/** Empties the shelf database: its tables are created again as on first start. */
	public synchronized void reinitDatabase() {
		ShelfDbHelper.getInstance(ReaderApplication.getApplicationImp()).reinit(db());
	}

	/** Drops this handler and closes the database, so the next use opens the file anew. */
	public static synchronized void resetInstance() {
		MarkDbHandler old = instance;
		instance = null;
		synchronized (old != null ? old : MarkDbHandler.class) {
			ShelfDbHelper.reset();
		}
	}

	private SQLiteDatabase db() {
		return ShelfDbHelper.getInstance(ReaderApplication.getApplicationImp()).getWritableDatabase();
	}

	private ArrayList<Mark> queryMarks(String selection, String[] args) {
		ArrayList<Mark> marks = new ArrayList<Mark>();
		Cursor c = db().query(T_MARKS, null, selection, args, null, null, ORDER);
		try {
			while (c.moveToNext()) {
				marks.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return marks;
	}

	private static Mark fromCursor(Cursor c) {
		Mark mark = new Mark()
				.setBookId(c.getLong(c.getColumnIndexOrThrow("book_id")))
				.setType(c.getInt(c.getColumnIndexOrThrow("type")))
				.setBookName(c.getString(c.getColumnIndexOrThrow("name")))
				.setAuthor(c.getString(c.getColumnIndexOrThrow("author")))
				.setFilePath(c.getString(c.getColumnIndexOrThrow("path")))
				.setCoverUrl(c.getString(c.getColumnIndexOrThrow("cover_url")))
				.setCategoryId(c.getInt(c.getColumnIndexOrThrow("category")))
				.setMarkTime(c.getLong(c.getColumnIndexOrThrow("mark_time")))
				.setTopTime(c.getLong(c.getColumnIndexOrThrow("top_time")))
				.setPrivate(c.getInt(c.getColumnIndexOrThrow("private")) == 1)
				.setHasNewContent(c.getInt(c.getColumnIndexOrThrow("new_content")) == 1)
				.setUpdateTime(c.getLong(c.getColumnIndexOrThrow("update_time")))
				.setLastChapterName(c.getString(c.getColumnIndexOrThrow("last_chapter")))
				.setStartPoint(c.getLong(c.getColumnIndexOrThrow("startpoint")))
				.setPercent(c.getString(c.getColumnIndexOrThrow("percent")))
				.setChapterId(c.getInt(c.getColumnIndexOrThrow("chapter_id")));
		mark.setAutoPay(c.getInt(c.getColumnIndexOrThrow("auto_pay")) == 1);
		return mark;
	}

	private static ContentValues toValues(Mark mark) {
		ContentValues v = new ContentValues();
		v.put("mark_key", mark.getMarkId());
		v.put("book_id", mark.getBookId());
		v.put("type", mark.getType());
		v.put("name", mark.getBookName());
		v.put("author", mark.getAuthor());
		v.put("path", mark.getFilePath());
		v.put("cover_url", mark.getCoverUrl());
		v.put("category", mark.getCategoryId());
		v.put("mark_time", mark.getMarkTime());
		v.put("top_time", mark.getTopTime());
		v.put("private", mark.isPrivate() ? 1 : 0);
		v.put("new_content", mark.hasNewContent() ? 1 : 0);
		v.put("update_time", mark.getUpdateTime());
		v.put("last_chapter", mark.getLastChapterName());
		v.put("startpoint", mark.getStartPoint());
		v.put("percent", mark.getPercent());
		v.put("chapter_id", mark.getChapterId());
		v.put("auto_pay", mark.getAutoPay() ? 1 : 0);
		return v;
	}

	/**
	 * Adds the mark, or replaces the stored one with the same key. False when it has no key.
	 */
	public synchronized boolean saveMark(Mark mark) {
		if (mark == null || mark.getMarkId() == null) {
			return false;
		}
		return db().insertWithOnConflict(T_MARKS, null, toValues(mark), SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}

	/**
	 * Stores the chapter marks of the book at path; replace drops the ones stored before.
	 */
	public synchronized boolean saveChapterMarks(String path, Mark[] marks, boolean replace) {
		if (path == null) {
			return false;
		}
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			if (replace) {
				db.delete(ShelfDbHelper.TABLE_CHAPTER_MARKS, "path = ?", new String[]{path});
			}
			if (marks != null) {
				for (Mark mark : marks) {
					ContentValues v = new ContentValues();
					v.put("path", path);
					v.put("startpoint", mark.getStartPoint());
					v.put("name", mark.getChapterName());
					db.insert(ShelfDbHelper.TABLE_CHAPTER_MARKS, null, v);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The chapter marks stored for the book at path, in file order.
	 */
	public synchronized List<Mark> getChapterMarks(String path) {
		List<Mark> marks = new ArrayList<Mark>();
		Cursor c = db().query(ShelfDbHelper.TABLE_CHAPTER_MARKS, null, "path = ?", new String[]{path}, null, null,
				"startpoint ASC");
		try {
			while (c.moveToNext()) {
				marks.add(new Mark().setFilePath(path)
						.setStartPoint(c.getLong(c.getColumnIndexOrThrow("startpoint")))
						.setChapterName(c.getString(c.getColumnIndexOrThrow("name"))));
			}
		} finally {
			c.close();
		}
		return marks;
	}

	public synchronized boolean deleteMark(String markId) {
		return db().delete(T_MARKS, "mark_key = ?", new String[]{markId}) > 0;
	}

	/**
	 * Whether the reader has put this bookmark or note in its book (UserMarkDbHandler keeps them).
	 */
	public boolean isMarkExist(com.qq.reader.common.mark.UserMark userMark) {
		return UserMarkDbHandler.getInstance().isMarkExist(userMark);
	}

	/** Every mark on the shelf, pinned first. */
	public synchronized ArrayList<Mark> getAllMarks() {
		return queryMarks(null, null);
	}

	/**
	 * Looks a mark up by its book id when byBookId is set, else by its mark key; null when absent.
	 */
	public synchronized Mark queryMark(String id, boolean byBookId) {
		ArrayList<Mark> marks = queryMarks(byBookId ? "book_id = ?" : "mark_key = ?", new String[]{id});
		return marks.isEmpty() ? null : marks.get(0);
	}

	/** The mark stored under this mark key, or null. */
	public synchronized Mark queryMark(String markKey) {
		return queryMark(markKey, false);
	}

	/**
	 * The shelf's mark of a book: an online book (isOnline) is looked up by its book id, any
	 * other by its mark key; null when it is not on the shelf.
	 */
	public synchronized Mark getMark(String id, boolean isOnline) {
		return queryMark(id, isOnline);
	}

	/** The books on the shelf, whatever their category. */
	public synchronized List<Mark> getBookMarks() {
		return getAllMarks();
	}

	/** The books filed in groups the user made. */
	public synchronized List<Mark> getBookListMarks() {
		return queryMarks("category > ?", new String[]{String.valueOf(Mark.CATEGORY_MERGED)});
	}

	public synchronized int getMarkCount(int categoryId) {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + T_MARKS + " WHERE category = ?",
				new String[]{String.valueOf(categoryId)});
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** How many marks of the category are pinned. */
	public synchronized int getTopCount(int categoryId) {
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + T_MARKS + " WHERE category = ? AND top_time > 0",
				new String[]{String.valueOf(categoryId)});
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public synchronized boolean updateCategory(String markId, int categoryId) {
		ContentValues v = new ContentValues();
		v.put("category", categoryId);
		return db().update(T_MARKS, v, "mark_key = ?", new String[]{markId}) > 0;
	}

	/** Pins the mark at the given time, or unpins it with 0. */
	public synchronized boolean updateTopTime(String markId, long topTime) {
		ContentValues v = new ContentValues();
		v.put("top_time", topTime);
		return db().update(T_MARKS, v, "mark_key = ?", new String[]{markId}) > 0;
	}

	public synchronized boolean updatePrivate(String markId, boolean isPrivate) {
		ContentValues v = new ContentValues();
		v.put("private", isPrivate ? 1 : 0);
		return db().update(T_MARKS, v, "mark_key = ?", new String[]{markId}) > 0;
	}

	/** The book ids of the online books on the shelf, whose updates are followed. */
	public synchronized List<String> getFollowedBookIds() {
		List<String> ids = new ArrayList<String>();
		Cursor c = db().query(T_MARKS, new String[]{"book_id"}, "book_id > 0", null, null, null, ORDER);
		try {
			while (c.moveToNext()) {
				ids.add(String.valueOf(c.getLong(0)));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	public synchronized ArrayList<MetroItem> getMetroItems() {
		ArrayList<MetroItem> items = new ArrayList<MetroItem>();
		Cursor c = db().query(T_CATEGORIES, new String[]{"id", "name"}, null, null, null, null, "id ASC");
		try {
			while (c.moveToNext()) {
				items.add(new MetroItem(c.getInt(0), c.getString(1)));
			}
		} finally {
			c.close();
		}
		for (MetroItem item : items) {
			item.setCount(getMarkCount(item.getId()));
		}
		return items;
	}

	public synchronized boolean addCategory(String name) {
		ContentValues v = new ContentValues();
		v.put("name", name);
		return db().insert(T_CATEGORIES, null, v) != -1;
	}

	public synchronized boolean renameCategory(String oldName, String newName) {
		ContentValues v = new ContentValues();
		v.put("name", newName);
		return db().update(T_CATEGORIES, v, "name = ?", new String[]{oldName}) > 0;
	}

	/**
	 * Deletes a group the user made; its books go back to the main category.
	 */
	public synchronized boolean deleteCategory(String name) {
		SQLiteDatabase db = db();
		Cursor c = db.query(T_CATEGORIES, new String[]{"id"}, "name = ? AND id > ?",
				new String[]{name, String.valueOf(Mark.CATEGORY_MERGED)}, null, null, null);
		int id;
		try {
			if (!c.moveToFirst()) {
				return false;
			}
			id = c.getInt(0);
		} finally {
			c.close();
		}
		db.beginTransaction();
		try {
			ContentValues v = new ContentValues();
			v.put("category", Mark.CATEGORY_MAIN);
			db.update(T_MARKS, v, "category = ?", new String[]{String.valueOf(id)});
			db.delete(T_CATEGORIES, "id = ?", new String[]{String.valueOf(id)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}
}
