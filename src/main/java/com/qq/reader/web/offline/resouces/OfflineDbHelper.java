/*
 * Keeps one row per offline resource in a SQLite table, holding its version, update time and
 * download URL. addResource either updates the row for a resourceId or inserts a new one inside a
 * transaction, and getVersion reads the stored version back. The table is created on first open,
 * and onUpgrade does nothing, so a higher version number leaves the schema as it is.
 */
package com.qq.reader.web.offline.resouces;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mars.xlog.Log;

public class OfflineDbHelper extends SQLiteOpenHelper {
    public OfflineDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        this.createTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    private void createTable(SQLiteDatabase database) {
        // "if not exists" lets the statement run against a database that already holds the table.
        // id is only the autoincrement key, while resource_id is the key both other methods look
        // rows up by.
        database.execSQL("create table if not exists offlineresources (id integer primary key autoincrement,resource_id int not null,resource_version long not null,resource_updatetime long not null,resource_downloadUrl text not null);");
    }

    public void addResource(OfflineResource resource) {
        Cursor cursor = null;
        SQLiteDatabase database = this.getWritableDatabase();
        // This existence probe chooses between update and insert, so a resourceId keeps a single
        // row as long as rows are written only through this method.
        String query = "select * from offlineresources where resource_id=" + resource.resourceId;

        try {
            cursor = database.rawQuery(query, (String[])null);
            cursor.moveToFirst();
            if(cursor.getCount() > 0) {
                Log.d("OfflineDBHelper", "addResource by update");
                ContentValues updateValues = new ContentValues();
                updateValues.put("resource_updatetime", Long.valueOf(resource.updateTime));
                updateValues.put("resource_version", Long.valueOf(resource.fullVersion.version));
                updateValues.put("resource_downloadUrl", resource.fullVersion.downloadUrl);
                database.beginTransaction();
                // The transaction is marked successful only when at least one row changed;
                // otherwise endTransaction in finally rolls it back.
                if(database.update("offlineresources", updateValues, "resource_id=?", new String[]{String.valueOf(resource.resourceId)}) > 0) {
                    database.setTransactionSuccessful();
                    Log.d("OfflineDBHelper", "add");
                    Log.d("OfflineTest", "版本号更新成功，新版本号：" + resource.fullVersion.version);
                }
            } else {
                Log.d("OfflineDBHelper", "addResource by add");
                database.beginTransaction();
                ContentValues insertValues = new ContentValues();
                insertValues.put("resource_id", Integer.valueOf(resource.resourceId));
                insertValues.put("resource_updatetime", Long.valueOf(resource.updateTime));
                insertValues.put("resource_version", Long.valueOf(resource.fullVersion.version));
                insertValues.put("resource_downloadUrl", resource.fullVersion.downloadUrl);
                // insert returns the new row id, or -1 on failure, so a positive value means the
                // row was written.
                if(database.insert("offlineresources", null, insertValues) > 0L) {
                    database.setTransactionSuccessful();
                    Log.d("OfflineTest", "版本号添加成功，版本号：" + resource.fullVersion.version);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, but the finally block still ends any open
            // transaction and closes the database and cursor.
            ThrowableExtension.printStackTrace(e);
            return;
        } finally {
            if(database != null) {
                // The inTransaction check is needed because an exception thrown before
                // beginTransaction leaves no transaction to end.
                if(database.inTransaction()) {
                    database.endTransaction();
                }
                // After this close, the next getWritableDatabase or getReadableDatabase call on
                // the helper reopens the database.
                database.close();
            }

            if(cursor != null) {
                cursor.close();
            }

        }

    }

    /** The stored version of resourceId, -1 when it has no row. */
    public long getVersion(int resourceId) {
        SQLiteDatabase database = this.getReadableDatabase();
        // The id is bound as a parameter, and only the first matching row is read.
        Cursor cursor = database.rawQuery("select resource_version from offlineresources where resource_id=?", new String[]{String.valueOf(resourceId)});
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        } finally {
            cursor.close();
        }
    }
}
