/*
 * Records MD5 strings in a one-table SQLite database at ReaderConfig.localBookUpDbPath and answers
 * whether a given MD5 is recorded. The helper is created once when the class loads. Both public
 * methods are synchronized on the class, open the database and close it in finally, so their calls
 * never overlap.
 */
package com.qq.reader.localdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.core.db.BaseDbHelper;
import com.tencent.mars.xlog.Log;

public class LocalMd5Db {
    private static Md5DbHelper dbHelper;

    private static class Md5DbHelper extends BaseDbHelper {

        public Md5DbHelper(String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
            super(name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }


    }

    private static void createTables(SQLiteDatabase db) {
        String sql = "create table if not exists localmd5db (_id integer primary key autoincrement,"
                + "localmd5 text not null);";
        db.execSQL(sql);

        // The unique index makes db.replace act as an upsert: adding an MD5 already present
        // deletes the old row and inserts a new one, so each value appears at most once.
        String index = "create unique index if not exists idx on localmd5db (localmd5);";
        db.execSQL(index);
    }

    static {
        synchronized (LocalMd5Db.class) {
            if (dbHelper == null) {
                dbHelper = new Md5DbHelper(ReaderConfig.localBookUpDbPath, null, 1);
            }
        }
    }


    public static synchronized void addMd5(String localmd5) {
        try {
            SQLiteDatabase db = dbHelper.getDatabase();

            ContentValues values = new ContentValues();
            values.put("localmd5", localmd5);

            db.replace("localmd5db", null, values);
        } catch (Exception e) {
            Log.e("DB", "localbook upload addMd5Str with exception : " + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    public static synchronized boolean hasMd5(String md5Str) {
        String result = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            String sql = "localmd5=?";
            cursor = database.query("localmd5db", new String[]{"localmd5"}, sql, new String[]{md5Str}, null, null, null);
            // A matching row sets result, and the unique index allows at most one such row.
            if (cursor.moveToFirst()) {
                do {
                    result = cursor.getString(0);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            dbHelper.closeDatabase();
        }

        // An error leaves result null, so a failed query reports false.
        return result != null && !TextUtils.isEmpty(result);
    }
}
