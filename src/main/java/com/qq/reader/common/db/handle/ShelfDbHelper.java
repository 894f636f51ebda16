/*
 * Singleton SQLiteOpenHelper behind the shelf data that MarkDbHandler and DbHandler use. onCreate
 * builds the current schema of four tables and seeds three fixed categories. onUpgrade brings
 * older files to the same columns step by step. reinit drops and rebuilds the tables in place, and
 * reset closes the helper so the next getInstance opens the file again.
 */
package com.qq.reader.common.db.handle;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravovel.nyb.R;
import com.qq.reader.common.mark.Mark;

/**
 * The shelf database: marks (books on the shelf), their categories, and pushed book promotions.
 */
class ShelfDbHelper extends SQLiteOpenHelper {

	static final String DB_NAME = "bookshelf.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files; a new column belongs
	 * both in onCreate and in a new onUpgrade step.
	 */
	static final int DB_VERSION = 3;

	static final String TABLE_MARKS = "marks";
	static final String TABLE_CATEGORIES = "categories";
	static final String TABLE_ACTIVE_MARKS = "active_marks";
	static final String TABLE_CHAPTER_MARKS = "chapter_marks";

	private static ShelfDbHelper instance;
	private final Context context;

	static synchronized ShelfDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to the caller's
			// context.
			instance = new ShelfDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private ShelfDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// startpoint, percent, chapter_id and auto_pay are also added by onUpgrade; both lists
		// must stay the same, or old and new installs diverge.
		db.execSQL("CREATE TABLE " + TABLE_MARKS + " (mark_key TEXT PRIMARY KEY, book_id INTEGER, type INTEGER,"
				+ " name TEXT, author TEXT, path TEXT, cover_url TEXT, category INTEGER, mark_time INTEGER,"
				+ " top_time INTEGER, private INTEGER, new_content INTEGER, update_time INTEGER, last_chapter TEXT,"
				+ " startpoint INTEGER, percent TEXT, chapter_id INTEGER, auto_pay INTEGER)");
		createChapterMarks(db);
		// name is UNIQUE, so adding a category whose name exists makes insert return -1. Ids made
		// later by AUTOINCREMENT are larger than any used so far.
		db.execSQL("CREATE TABLE " + TABLE_CATEGORIES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
		db.execSQL("CREATE TABLE " + TABLE_ACTIVE_MARKS + " (book_id INTEGER PRIMARY KEY, start_time INTEGER,"
				+ " end_time INTEGER, image_url TEXT, link_url TEXT, content TEXT)");
		// The three built-in categories get fixed ids; their names come from string resources,
		// hence the stored context.
		insertCategory(db, Mark.CATEGORY_MAIN, context.getString(R.string.shelf_category_main));
		insertCategory(db, Mark.CATEGORY_HIDDEN, context.getString(R.string.shelf_category_hidden));
		insertCategory(db, Mark.CATEGORY_MERGED, context.getString(R.string.shelf_category_merged));
	}

	private static void insertCategory(SQLiteDatabase db, int id, String name) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("name", name);
		db.insert(TABLE_CATEGORIES, null, values);
	}

	/** Chapter marks of local books, found by ChapterParser: one row per chapter start. */
	private static void createChapterMarks(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CHAPTER_MARKS + " (path TEXT, startpoint INTEGER, name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps add up: a version 1 file runs both blocks, a version 2 file runs only the
		// second.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE " + TABLE_MARKS + " ADD COLUMN startpoint INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_MARKS + " ADD COLUMN percent TEXT");
			// The chapter_marks table first appears at version 2, so older files get it here.
			createChapterMarks(db);
		}
		if (oldVersion < 3) {
			db.execSQL("ALTER TABLE " + TABLE_MARKS + " ADD COLUMN chapter_id INTEGER");
			db.execSQL("ALTER TABLE " + TABLE_MARKS + " ADD COLUMN auto_pay INTEGER");
		}
	}

	/** Drops every shelf table and creates them again as on first start. */
	void reinit(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MARKS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAPTER_MARKS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACTIVE_MARKS);
		// Every table is dropped before onCreate, so re-seeding the categories cannot clash with
		// old rows.
		onCreate(db);
	}

	/** Closes the open helper, so the next getInstance opens the database file again. */
	static synchronized void reset() {
		if (instance != null) {
			// close() releases the open database; clearing instance makes getInstance build a
			// fresh helper.
			instance.close();
			instance = null;
		}
	}
}
