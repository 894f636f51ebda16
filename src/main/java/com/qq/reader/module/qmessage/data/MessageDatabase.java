package com.qq.reader.module.qmessage.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.core.db.BaseDbHelper;
import com.tencent.mars.xlog.Log;

/**
 * The local message store, one row per message, keyed by its message id. The "/message" provider
 * route and MessageLoader share one instance.
 */
public class MessageDatabase implements IProvider {
    private static final String TAG = "MessageDatabase";
    private static final String TABLE = "message";
    private static final int VERSION = 1;
    /**
     * Rows read for one page, the page size MessageLoader counts with.
     */
    private static final int PAGE_SIZE = 20;

    private static volatile MessageDatabase instance;
    private BaseDbHelper dbHelper;

    public static MessageDatabase getInstance() {
        if (instance == null) {
            synchronized (MessageDatabase.class) {
                if (instance == null) {
                    instance = new MessageDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Public for ARouter, which builds the provider itself; every instance opens the same file.
     */
    public MessageDatabase() {
        dbHelper = new BaseDbHelper(ReaderConfig.messageDbPath, null, VERSION) {
            @Override
            public void createTables(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (msgid INTEGER PRIMARY KEY,"
                        + " type INTEGER, time INTEGER, content TEXT)");
                db.execSQL("CREATE INDEX IF NOT EXISTS message_type_time ON " + TABLE + " (type, time)");
            }
        };
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "init");
    }

    public synchronized void deleteMessage(long msgid) {
        try {
            dbHelper.getDatabase().delete(TABLE, "msgid = ?", new String[]{String.valueOf(msgid)});
        } catch (Exception e) {
            Log.e(TAG, "deleteMessage " + e);
        }
    }

    /**
     * True when a stored message of any type has exactly this time.
     */
    public synchronized boolean hasMessageAt(long time) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE time = ? LIMIT 1",
                    new String[]{String.valueOf(time)});
            return cursor.moveToFirst();
        } catch (Exception e) {
            Log.e(TAG, "hasMessageAt " + e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Saves every message of the package under the package's data type; a message already stored
     * under its id is replaced.
     */
    public synchronized void insert(MessageDataPackage dataPackage) {
        if (dataPackage == null || dataPackage.getContent() == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getDatabase();
            db.beginTransaction();
            for (MessageContent.Item item : dataPackage.getContent().getItems()) {
                ContentValues values = new ContentValues();
                values.put("msgid", item.msgid);
                values.put("type", dataPackage.getDataType());
                values.put("time", item.time);
                values.put("content", item.json);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "insert " + e);
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    public synchronized void deleteByType(int type) {
        try {
            dbHelper.getDatabase().delete(TABLE, "type = ?", new String[]{String.valueOf(type)});
        } catch (Exception e) {
            Log.e(TAG, "deleteByType " + e);
        }
    }

    /**
     * Fills the package with up to one page of stored messages of its data type, newest first:
     * those older than the page time, or the newest ones when the page time is 0.
     */
    public synchronized void load(MessageDataPackage dataPackage) {
        MessageContent content = dataPackage.getContent();
        long pageTime = content.getPageTime();
        Cursor cursor = null;
        try {
            if (pageTime > 0) {
                cursor = dbHelper.getDatabase().rawQuery("SELECT msgid, time, content FROM " + TABLE
                                + " WHERE type = ? AND time < ? ORDER BY time DESC LIMIT " + PAGE_SIZE,
                        new String[]{String.valueOf(dataPackage.getDataType()), String.valueOf(pageTime)});
            } else {
                cursor = dbHelper.getDatabase().rawQuery("SELECT msgid, time, content FROM " + TABLE
                                + " WHERE type = ? ORDER BY time DESC LIMIT " + PAGE_SIZE,
                        new String[]{String.valueOf(dataPackage.getDataType())});
            }
            while (cursor.moveToNext()) {
                content.addItem(new MessageContent.Item(cursor.getLong(0), cursor.getLong(1), cursor.getString(2)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
