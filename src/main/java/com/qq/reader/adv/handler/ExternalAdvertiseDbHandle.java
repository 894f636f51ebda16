/*
 * Stores ad upload records that need another attempt in the SQLite table adv_retry and mirrors
 * them in an ExternalAdvertiseCache. The single instance is created lazily, and its constructor
 * opens the helper and seeds the cache with up to 100 rows read from the table. Callers report
 * each upload through recordSuccess or recordFailure. A failure is queued in memory and, unless it
 * is flagged as a retry, also written as a new row. moveFailedToRetry shifts the failed queue into
 * the retry queue that getRetryQueue exposes, and deleteRetryRecord removes every row with a given
 * ad id.
 */
package com.qq.reader.adv.handler;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.adv.external.model.AdvertisePersist;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.core.db.BaseDbHelper;
import com.tencent.mars.xlog.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ExternalAdvertiseDbHandle {

    /**
     * This column order fixes the indexes that persistFromCursor reads: 0 is the id, 1 the type, 2
     * the pull time and 3 the url.
     */
    private String[] projection = new String[]{"adv_id", "type",
            "pull_time", "url"};
    /**
     * Static, but assigned in the constructor, which runs once for the singleton.
     */
    private static BaseDbHelper dbHelper;
    private static volatile ExternalAdvertiseDbHandle instance;
    private ExternalAdvertiseCache cacheHandle;

    /**
     * Uses double-checked locking, and volatile on instance makes the fully built object visible
     * to threads that skip the lock. The first call does database reads inside the constructor.
     */
    public static ExternalAdvertiseDbHandle getInstance() {
        if (instance == null) {
            synchronized (ExternalAdvertiseDbHandle.class) {
                if (instance == null) {
                    instance = new ExternalAdvertiseDbHandle();
                }
            }
        }
        return instance;
    }

    private ExternalAdvertiseDbHandle() {
        dbHelper = new ExternalAdvertiseDbHandle.RetryDbHelper(StoragePaths.externalAdvDb, null, 13);
        cacheHandle = new ExternalAdvertiseCache();
        // The cache is seeded before the constructor returns, so the first instance handed out
        // already has working cache methods.
        cacheHandle.init(loadRetryRecords());
    }


    /**
     * Called from RetryDbHelper.onCreate. With "if not exists", running it on an existing database
     * leaves the table as it is.
     */
    public void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists adv_retry (_id integer primary key autoincrement," +
                "adv_id text," + "type text," + "pull_time long," + "url text );");
    }

    private void upgradeTable(SQLiteDatabase db, int oldversion) {
        Log.e("BookmarkHandle", "update");
    }


    /**
     * flag starts true, so a null record returns true with nothing written. Only an
     * SQLiteException makes the result false. The helper is closed after each insert, and the next
     * call reopens the database.
     */
    public synchronized boolean insertRetryRecord(AdvertisePersist advertisePersist) {
        boolean flag = true;
        SQLiteDatabase db = null;
        try {
            if (advertisePersist != null) {
                ContentValues values = new ContentValues();
                db = dbHelper.getWritableDatabase();
                values.put("adv_id", advertisePersist.getAdvId());
                values.put("type", advertisePersist.getAdvType());
                values.put("pull_time", advertisePersist.getPullTime());
                values.put("url", advertisePersist.getUrl());
                db.insert("adv_retry", null, values);
                flag = true;
            }
        } catch (SQLiteException e) {
            Log.e("ExternalAdvertiseHandle", "\u5199\u5165\u4e00\u6761\u5931\u8d25\u8bb0\u5f55\u5931\u8d25");
            Log.printErrStackTrace("ExternalAdvertiseHandle", e, null, null);
            Log.e("ExternalAdvertiseHandle", "writeExternalAd to DB with exception : " + e.getMessage());
            flag = false;
        } finally {
            try {
                if (db != null) {
                    dbHelper.close();
                }
                Log.d("ExternalAdvertiseHandle", "\u5199\u5165\u4e00\u6761\u5931\u8d25\u8bb0\u5f55\u6210\u529f");
            } catch (Exception e) {
                Log.printErrStackTrace("ExternalAdvertiseHandle", e, null, null);
            }
        }
        return flag;
    }

    /**
     * Reads at most 100 rows. count rises before each put, and the loop ends once count reaches
     * 100, which matches the queue capacity, so put never waits. Example with 150 rows: rows 1 to
     * 100 are queued, the check after the 100th sees count 100, and the loop ends. An exception
     * leaves the rows read so far in the returned queue. An empty table gives an empty queue,
     * never null.
     */
    public synchronized LinkedBlockingQueue<AdvertisePersist> loadRetryRecords() {
        LinkedBlockingQueue<AdvertisePersist> advertisePersists = new LinkedBlockingQueue<>(100);
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("adv_retry", projection, "adv_id", null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    count++;
                    advertisePersists.put(persistFromCursor(cursor));
                } while (cursor.moveToNext() && count < 100);
            } else {
                count = 0;
            }
            Log.d("ExternalAdvertiseHandle", "\u4e00\u6b21\u4ece\u6570\u636e\u5e93\u53d6\u51fa\u7684\u8bb0\u5f55\u6570 count=" + count);
        } catch (Exception e) {
            Log.printErrStackTrace("ExternalAdvertiseHandle", e, null, null);
            Log.e("ExternalAdvertiseHandle", "getAllAdFromDB from DB with exception : " + e.getMessage());
        } finally {
            try {
                if (db != null) {
                    dbHelper.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.printErrStackTrace("ExternalAdvertiseHandle", e, null, null);
            }
        }
        return advertisePersists;
    }

    /**
     * 根据查询Cursor的投影列解析出每一列的数据
     */
    public static AdvertisePersist persistFromCursor(Cursor cursor) {
        // These indexes assume a cursor built with the projection field, so any other column order
        // would put values into the wrong fields.
        String advId = cursor.getString(0);
        String advType = cursor.getString(1);
        long pullTime = cursor.getLong(2);
        String url = cursor.getString(3);
        AdvertisePersist advertisePersist = new AdvertisePersist();
        advertisePersist.setPullTime(pullTime);
        advertisePersist.setAdvId(advId);
        advertisePersist.setAdvType(advType);
        advertisePersist.setUrl(url);
        return advertisePersist;
    }

    /**
     * The id is bound as a parameter, and String.valueOf turns a null id into the text "null".
     * Returns false only if opening the database or deleting throws. Deleting zero rows still
     * returns true.
     */
    public synchronized boolean deleteRetryRecord(String advId) {
        SQLiteDatabase db = null;
        boolean flag = true;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("adv_retry", "adv_id= ?", new String[]{String.valueOf(advId)});
        } catch (Exception e) {
            Log.printErrStackTrace("ExternalAdvertiseHandle", e, null, null);
            Log.e("ExternalAdvertiseHandle", "deleteExternalAd from DB with exception : " + e.getMessage());
            flag = false;
        } finally {
            try {
                if (db != null) {
                    dbHelper.close();
                }
            } catch (Exception e) {
                Log.printErrStackTrace("ExternalAdvertiseHandle", e, null, null);
            }
        }
        return flag;
    }

    /**
     * Returns false for a null record or a null or empty id. Otherwise it only updates the
     * in-memory success map and never writes to the database.
     */
    public synchronized boolean recordSuccess(AdvertisePersist advertisePersist) {
        boolean success = true;
        if (advertisePersist == null || advertisePersist.getAdvId() == null || advertisePersist.getAdvId().length() == 0) {
            return false;
        }
        cacheHandle.recordSuccess(advertisePersist);
        return success;
    }


    /**
     * Returns true when the record or the cache map is missing, so such records count as already
     * uploaded. Otherwise it checks whether the ad id is one of the success map's keys.
     */
    public synchronized boolean isSuccessRecorded(AdvertisePersist advertisePersist) {
        if(advertisePersist == null || cacheHandle == null || cacheHandle.getUploadSuccessMap() == null) {
            return true;
        }
        return cacheHandle.getUploadSuccessMap().containsKey(advertisePersist.getAdvId());
    }

    /**
     * The record goes into the failed queue first, and only a record not flagged as a retry gets a
     * new table row. Returns true whenever the id is non-empty, whatever insertRetryRecord
     * returned.
     */
    public synchronized boolean recordFailure(AdvertisePersist advertisePersist) {
        boolean success = false;
        if (advertisePersist != null && !TextUtils.isEmpty(advertisePersist.getAdvId())) {
            cacheHandle.addFailedRecord(advertisePersist);
            if(!advertisePersist.isRetryRecord()) {
                insertRetryRecord(advertisePersist);
            }
            success = true;
        }
        return success;
    }

    public synchronized BlockingQueue<AdvertisePersist> getRetryQueue() {
        return cacheHandle.getRetryQueue();
    }

    /**
     * Drains the failed queue into the retry queue one record at a time. This method holds the
     * instance lock, and addRetryRecord waits while the retry queue is full. While it waits, every
     * other synchronized method here stays blocked until some holder of the getRetryQueue queue
     * removes a record.
     */
    public synchronized void moveFailedToRetry() {
        while (cacheHandle.getFailedQueue() != null && cacheHandle.getFailedQueue().size() > 0) {
            try {
                cacheHandle.addRetryRecord(cacheHandle.getFailedQueue().take());
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Clears memory only, and the rows in adv_retry stay.
     */
    public synchronized void clearCache() {
        cacheHandle.clearAll();
    }


    /**
     * An inner class, so its callbacks can reach createTable and upgradeTable on the outer
     * instance.
     */
    private class RetryDbHelper extends BaseDbHelper {
        public RetryDbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            ExternalAdvertiseDbHandle.this.createTable(db);
        }

        @Override
        public synchronized SQLiteDatabase getWritableDatabase() throws SQLiteException {
            return super.getWritableDatabase();
        }

        @Override
        public synchronized SQLiteDatabase getReadableDatabase() {
            return super.getReadableDatabase();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            ExternalAdvertiseDbHandle.this.upgradeTable(db, oldVersion);
        }
    }
}
