package com.qq.reader.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import java.io.File;

/**
 * SQLiteOpenHelper over the app context for a database at a full file path. Subclasses build their
 * schema in createTables and migrate it in upgradeTables, or override onCreate/onUpgrade directly.
 */
public class BaseDbHelper extends SQLiteOpenHelper {

    public BaseDbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(BaseApplication.getInstance(), name, factory, version);
        if (name != null) {
            File parent = new File(name).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables(db, oldVersion, newVersion);
    }

    /**
     * Opens the database for writing, creating or upgrading it first when needed.
     */
    public synchronized SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    public synchronized SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        close();
    }

    public void createTables(SQLiteDatabase db) {
    }

    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
