package com.qq.reader.adv.handler;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.task.GetAdvListTask;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderDownloadTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the ads of each slot in the ad database (ReaderConfig.advDbPath) and a copy of each
 * slot's list in memory.
 */
public class AdCacheManager {
    private static final String TABLE = "adv";
    private static AdCacheManager instance;

    private final Context context;
    private final SQLiteOpenHelper dbHelper;
    private final Map<String, List<AdvItem>> cache = new HashMap<>();
    private boolean ready = false;

    public static synchronized AdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    private AdCacheManager(Context context) {
        this.context = context;
        File parent = new File(ReaderConfig.advDbPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        dbHelper = new SQLiteOpenHelper(context, ReaderConfig.advDbPath, null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (advid INTEGER, slot TEXT, title TEXT, imageurl TEXT,"
                        + " imagepath TEXT, status INTEGER, subtitle TEXT, advtype INTEGER, showlimit TEXT,"
                        + " showtime TEXT, popuptype INTEGER, popupcontent TEXT, PRIMARY KEY (slot, advid))");
            }

            /**
             * Version 2 keeps the pop-up fields (type, show limit, last show day, pop-up content).
             * The table is a cache of the ad server's lists, so an older one is dropped.
             */
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    /**
     * Key of an ad across slots: slot code and ad id.
     */
    public static String getAdvKey(AdvItem item) {
        return item.getSlotCode() + "_" + item.getAdvId();
    }

    /**
     * The slot's ads as stored now; the in-memory copy is replaced with them. Never null.
     */
    public synchronized List<AdvItem> getAdvList(String slot) {
        List<AdvItem> list = load(slot);
        cache.put(slot, list);
        ready = true;
        return list;
    }

    public List<AdvItem> getAds(String slot) {
        return getAdvList(slot);
    }

    /**
     * The slot's in-memory list, read from the database only on first use. Never null.
     */
    public synchronized List<AdvItem> getCachedAdvList(String slot) {
        List<AdvItem> list = cache.get(slot);
        if (list == null) {
            list = getAdvList(slot);
        }
        return list;
    }

    public void updateAdv(AdvItem item) {
        updateAdv(item, true);
    }

    /**
     * Stores the item. With reload the slot's in-memory list is read again from the database;
     * without it the list keeps its objects (the caller changed the item in place).
     */
    public synchronized void updateAdv(AdvItem item, boolean reload) {
        ContentValues values = new ContentValues();
        values.put("advid", item.getAdvId());
        values.put("slot", item.getSlotCode());
        values.put("title", item.getAdvTitle());
        values.put("imageurl", item.getImageUrl());
        values.put("imagepath", item.getImagePath());
        values.put("status", item.getStatus());
        values.put("subtitle", item.getSubTitle());
        values.put("advtype", item.getAdvType());
        values.put("showlimit", item.getShowLimit());
        values.put("showtime", item.getShowTime());
        values.put("popuptype", item.getPopupType());
        values.put("popupcontent", item.getPopupContent());
        dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (reload) {
            getAdvList(item.getSlotCode());
        }
    }

    /**
     * An image ad can show once its image is on disk.
     */
    public static boolean isAdvAvailable(AdvItem item) {
        String path = item.getImagePath();
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * An ad whose image is missing: the lists are read again on next use, so a copy downloaded
     * meanwhile is found.
     */
    public static synchronized void handleUnavailableAdv(AdvItem item) {
        if (instance != null) {
            instance.refreshAdv();
        }
    }

    public synchronized boolean isAdvReady() {
        return ready;
    }

    /**
     * Drops the in-memory lists, so each slot is read again from the database.
     */
    public synchronized void refreshAdv() {
        cache.clear();
        ready = false;
    }

    /**
     * Fetches every slot's ads from the ad server in the background and stores them (see
     * saveAdvList); afterwards ReaderConfig.allAdvAction is broadcast, so the pop-up ads and the
     * ad red dots are looked at again. A failed request leaves the stored ads as they are.
     */
    public void requestAdvList() {
        GetAdvListTask task = new GetAdvListTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long contentLength) {
                try {
                    saveAdvList(str);
                } catch (Exception e) {
                    Log.e("AdCacheManager", "ad list not stored: " + e);
                    return;
                }
                context.sendBroadcast(new Intent(ReaderConfig.allAdvAction).setPackage(context.getPackageName()));
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e("AdCacheManager", "ad list request failed: " + e);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Replaces the stored ads of each slot in the server's list (json as GetAdvListTask
     * describes) with the server's; other slots stay as they are. An ad
     * kept before keeps its local state: its status (a consumed switch stays consumed) and the
     * day it last showed. The image of an image ad (advType 2) is downloaded next to the ad
     * database, so isAdvAvailable finds it.
     */
    public void saveAdvList(String json) throws Exception {
        JSONObject answer = new JSONObject(json);
        if (answer.optInt("code", -1) != 0) {
            throw new IllegalStateException("ad server code " + answer.optInt("code", -1));
        }
        JSONArray advs = answer.optJSONArray("advs");
        List<AdvItem> items = new ArrayList<>();
        for (int i = 0; advs != null && i < advs.length(); i++) {
            JSONObject a = advs.getJSONObject(i);
            AdvItem item = new AdvItem(a.getLong("advId"), a.getString("slot"));
            item.setAdvTitle(a.optString("title", null));
            item.setImageUrl(a.optString("imageUrl", null));
            item.setSubTitle(a.optString("subTitle", null));
            item.setStatus(a.optInt("status"));
            item.setAdvType(a.optInt("advType"));
            item.setShowLimit(a.optString("showLimit", null));
            item.setPopupType(a.optInt("popupType"));
            item.setPopupContent(a.optString("popupContent", null));
            if (item.getAdvType() == 2 && item.getImageUrl() != null) {
                item.setImagePath(downloadImage(item));
            }
            items.add(item);
        }
        synchronized (this) {
            Map<String, AdvItem> kept = new HashMap<>();
            try (Cursor c = dbHelper.getReadableDatabase().query(TABLE, new String[]{"slot", "advid", "status", "showtime"},
                    null, null, null, null, null)) {
                while (c.moveToNext()) {
                    AdvItem old = new AdvItem(c.getLong(1), c.getString(0));
                    old.setStatus(c.getInt(2));
                    old.setShowTime(c.getString(3));
                    kept.put(getAdvKey(old), old);
                }
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                for (AdvItem item : items) {
                    db.delete(TABLE, "slot = ?", new String[]{item.getSlotCode()});
                }
                for (AdvItem item : items) {
                    AdvItem old = kept.get(getAdvKey(item));
                    if (old != null) {
                        item.setStatus(old.getStatus());
                        item.setShowTime(old.getShowTime());
                    }
                    updateAdv(item, false);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            refreshAdv();
        }
    }

    /**
     * The ad's image as a file beside the ad database; null when it could not be fetched.
     */
    private String downloadImage(AdvItem item) {
        File file = new File(new File(ReaderConfig.advDbPath).getParentFile(), "advimg/" + getAdvKey(item));
        new ReaderDownloadTask(context, file.getPath(), item.getImageUrl()).run();
        return file.exists() ? file.getPath() : null;
    }

    public synchronized void clear() {
        dbHelper.getWritableDatabase().delete(TABLE, null, null);
        cache.clear();
        ready = false;
    }

    private List<AdvItem> load(String slot) {
        List<AdvItem> list = new ArrayList<>();
        try (Cursor c = dbHelper.getReadableDatabase().query(TABLE,
                new String[]{"advid", "title", "imageurl", "imagepath", "status", "subtitle", "advtype",
                        "showlimit", "showtime", "popuptype", "popupcontent"},
                "slot = ?", new String[]{slot}, null, null, "advid")) {
            while (c.moveToNext()) {
                AdvItem item = new AdvItem(c.getLong(0), slot);
                item.setAdvTitle(c.getString(1));
                item.setImageUrl(c.getString(2));
                item.setImagePath(c.getString(3));
                item.setStatus(c.getInt(4));
                item.setSubTitle(c.getString(5));
                item.setAdvType(c.getInt(6));
                item.setShowLimit(c.getString(7));
                item.setShowTime(c.getString(8));
                item.setPopupType(c.getInt(9));
                item.setPopupContent(c.getString(10));
                list.add(item);
            }
        }
        return list;
    }
}
