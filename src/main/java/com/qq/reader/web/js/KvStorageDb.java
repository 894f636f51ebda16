/*
 * Stores key-value pairs in the SQLite table jsstoragekv, in js_storage_kv.db under the app data
 * path, through a process-wide singleton. Each operation gets the database from the helper, runs
 * one statement, then closes it through the helper. Any Exception is logged and swallowed, so
 * callers never see a failure. The write methods are synchronized on the instance, but getValue is
 * not, so a read can run alongside a write. The key column has no unique constraint: putValue adds
 * a row on every call, and getValue reads the first row the query returns.
 */
package com.qq.reader.web.js;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.db.BaseDbHelper;
import com.tencent.mars.xlog.Log;

public class KvStorageDb {
    /**
     * Static, but assigned by the constructor, so it is valid only after getInstance has run.
     */
    private static DbHelper dbHelper;
    private static final String dbName = (CoreConfig.dataPath + "js_storage_kv.db");
    private static KvStorageDb instance;

    /**
     * The synchronized modifier and the inner block both lock the class, so the instance and its
     * helper are created at most once.
     */
    public static synchronized KvStorageDb getInstance() {
        KvStorageDb kvStorageDb;
        synchronized (KvStorageDb.class) {
            if (instance == null) {
                instance = new KvStorageDb();
            }
            kvStorageDb = instance;
        }
        return kvStorageDb;
    }

    private KvStorageDb() {
        dbHelper = new DbHelper(dbName, null, 1);
    }

    /**
     * Returns "" when no row matches or an Exception is caught; otherwise it returns the value
     * column of the first matching row.
     */
    public String getValue(String key) {
        String value = "";
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getDatabase();
            // The key is bound as a parameter; String.valueOf turns a null key into the text
            // "null".
            cursor = database.rawQuery("SELECT value FROM jsstoragekv WHERE key = ?", new String[]{String.valueOf(key)});
            if (cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            Log.printErrStackTrace("JSStorage", e, null, null);
            Log.e("JSStorageHandler", e.getMessage());
        } catch (Throwable th) {
            try {
                if (database != null) {
                    dbHelper.closeDatabase();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
                Log.printErrStackTrace("JSStorageHandler", e2, null, null);
                Log.e("JSStorageHandler", e2.getMessage());
            }
            throw th;
        }
        try {
            if (database != null) {
                dbHelper.closeDatabase();
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e3) {
            Log.printErrStackTrace("JSStorageHandler", e3, null, null);
            Log.e("JSStorageHandler", e3.getMessage());
        }
        return value;
    }

    /**
     * Adds a new row on every call without checking whether the key already exists.
     */
    public synchronized void putValue(String key, String value) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            database.insert("jsstoragekv", null, contentValues);
        } catch (Exception e) {
            Log.printErrStackTrace("JSStorage", e, null, null);
        } finally {
            if (database != null) {
                try {
                    dbHelper.closeDatabase();
                } catch (Exception e2) {
                    Log.printErrStackTrace("JSStorage", e2, null, null);
                }
            }
        }
    }

    /**
     * Rewrites every row whose key matches; a key with no row gets no row inserted.
     */
    public synchronized void updateValue(String key, String value) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put("value", value);
            database.update("jsstoragekv", contentValues, "key=?", new String[]{String.valueOf(key)});
        } catch (Exception e) {
            Log.printErrStackTrace("JSStorage", e, null, null);
        } finally {
            if (database != null) {
                try {
                    dbHelper.closeDatabase();
                } catch (Exception e2) {
                    Log.printErrStackTrace("JSStorage", e2, null, null);
                }
            }
        }
    }

    /**
     * Empties storage by dropping the table and recreating it through createTable; closeDatabase
     * runs in finally even if getDatabase threw.
     */
    public synchronized void clearAll() {
        try {
            SQLiteDatabase database = dbHelper.getDatabase();
            database.execSQL("drop table if exists jsstoragekv");
            createTable(database);
        } catch (Exception e) {
            Log.printErrStackTrace("ChannelHandler", e, null, null);
            Log.e("DB", "clear with exception : " + e.getMessage());
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Removes every row for the key; a key with no rows leaves the table unchanged.
     */
    public synchronized void deleteValue(String key) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getDatabase();
            database.execSQL("DELETE FROM jsstoragekv WHERE key=?", new Object[]{String.valueOf(key)});
        } catch (Exception e) {
            Log.printErrStackTrace("JSStorage", e, null, null);
        } finally {
            if (database != null) {
                try {
                    dbHelper.closeDatabase();
                } catch (Exception e2) {
                    Log.printErrStackTrace("JSStorage", e2, null, null);
                }
            }
        }
    }

    /**
     * Forwards BaseDbHelper's create and upgrade callbacks to the outer instance's table methods.
     */
    private class DbHelper extends BaseDbHelper {
        @Override
        public void upgradeTables(SQLiteDatabase database, int oldVersion, int newVersion) {
            KvStorageDb.this.upgradeTable(database, oldVersion);
        }

        public DbHelper(String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
            super(name, cursorFactory, version);
        }

        @Override
        public void createTables(SQLiteDatabase database) {
            KvStorageDb.this.createTable(database);
        }
    }

    private void createTable(SQLiteDatabase database) {
        try {
            // The if not exists clause lets this run on a database that already has the table;
            // both key and value reject null.
            database.execSQL("create table if not exists jsstoragekv (_id integer primary key autoincrement,key text not null,value text not null);");
        } catch (Exception e) {
            Log.printErrStackTrace("JSStorage", e, null, null);
            Log.e("JSStorageHandler", "createTable : " + e.getMessage());
        }
    }

    private void upgradeTable(SQLiteDatabase database, int oldVersion) {
    }
}
