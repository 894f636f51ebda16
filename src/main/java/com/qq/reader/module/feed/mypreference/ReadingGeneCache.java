/*
 * Loads the current user's reading gene from the server and keeps the last good reply on disk,
 * keyed by the user key from ChannelHelper. fetchGene stores one pending callback and queues a
 * QueryUserReadGeneTask. On a code 0 reply it updates AutoPayUtil's gene type and reading sex,
 * builds a ReadingGene, delivers it, then caches the raw reply. On an error code, bad JSON or a
 * connection error it falls back to the cached copy instead. saveTags rewrites the cached gene's
 * tags from selected ids, taking tag names from PreferenceItems. On an account change the
 * singleton is dropped so the next getInstance starts afresh.
 */
package com.qq.reader.module.feed.mypreference;

import android.text.TextUtils;

import com.qq.reader.ReaderApplication;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.common.paths.BaseDataLoader;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.common.readertask.protocol.QueryUserReadGeneTask;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.core.imageloader.cache.disk.impl.lru.LruDiskCache;
import com.qq.reader.core.imageloader.core.DiskCacheFactory;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingGeneCache extends BaseDataLoader {
    /**
     * Last gene built from a reply or from the cache; it is only written in this class and is set
     * back to null on account change.
     */
    private ReadingGene geneInfo;
    /**
     * Single slot: a second fetchGene before the first reply replaces it, and whichever reply
     * arrives first delivers to the latest callback and clears it.
     */
    private ReadingGeneCallback pendingCallback;
    private LruDiskCache cache;
    private static volatile ReadingGeneCache instance;

    public interface ReadingGeneCallback {
        void onGeneLoaded(ReadingGene gene);
    }

    public static ReadingGeneCache getInstance() {
        if (instance == null) {
            // Double-checked on a volatile field, locked on this class.
            synchronized (ReadingGeneCache.class) {
                if (instance == null) {
                    instance = new ReadingGeneCache();
                }
            }
        }
        return instance;
    }

    private ReadingGeneCache() {
        this.geneInfo = null;
        initCache();
    }

    /**
     * Stores the text under the current user's key, so each account has its own entry. The empty
     * branch is the success path; only a false return from save with an open cache is logged.
     */
    private void saveToCache(String str) {
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
        String key = ChannelHelper.getUserKey(ReaderApplication.getInstance());
        try {
            if (this.cache == null) {
                initCache();
            }
            if (this.cache == null || this.cache.save(key, stream, null)) {
            } else {
                Log.d("ReadingGeneCache", "PerferenceCache save Data Error ");
            }
        } catch (IOException e) {
            Log.printErrStackTrace("ReadingGeneCache", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns the current user's entry decoded as UTF-8, or null when there is no cache, no entry,
     * or a read error.
     */
    private String readFromCache() {
        String str = null;
        String key = ChannelHelper.getUserKey(ReaderApplication.getInstance());
        try {
            if (this.cache == null) {
                initCache();
            }
            if (this.cache != null) {
                File dataFile = this.cache.get(key);
                if (dataFile != null && dataFile.exists()) {
                    FileInputStream fin = new FileInputStream(dataFile);
                    byte[] buffer = new byte[fin.available()];
                    fin.read(buffer);
                    str = EncodingUtils.getString(buffer, "UTF-8");
                    fin.close();
                }
            }
        } catch (FileNotFoundException e) {
            Log.printErrStackTrace("ReadingGeneCache", e, null, null);
            e.printStackTrace();
        } catch (IOException e2) {
            Log.printErrStackTrace("ReadingGeneCache", e2, null, null);
            e2.printStackTrace();
        }
        return str;
    }

    private void initCache() {
        File file = new File(StoragePaths.selectedTagDir);
        try {
            this.cache = DiskCacheFactory.createDiskCache(ReaderApplication.getInstance(), new com.qq.reader.core.imageloader.cache.disk.naming.DefaultFileNameGenerator(), 10485760L, 0, file.getAbsolutePath());
        } catch (IOException e) {
            Log.printErrStackTrace("ReadingGeneCache", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached gene without touching geneInfo or the pending callback, but still sets
     * AutoPayUtil's reading sex from it. Returns null when nothing is cached or the text is not
     * JSON.
     */
    public ReadingGene getCachedGene() {
        String saved = readFromCache();
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONObject json = new JSONObject(saved);
                AutoPayUtil.setReadingSex(json.optInt("sex"));
                return new ReadingGene(json);
            } catch (JSONException e) {
                Log.printErrStackTrace("ReadingGeneCache", e, null, null);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Fallback for failed fetches. The pending callback fires only when the cache holds parseable
     * data; otherwise it is not called and stays pending.
     */
    private void loadCachedGene() {
        String saved = readFromCache();
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONObject json = new JSONObject(saved);
                AutoPayUtil.setReadingSex(json.optInt("sex"));
                this.geneInfo = new ReadingGene(json);
                if (this.pendingCallback != null) {
                    this.pendingCallback.onGeneLoaded(this.geneInfo);
                    this.pendingCallback = null;
                }
            } catch (JSONException e) {
                Log.printErrStackTrace("ReadingGeneCache", e, null, null);
                e.printStackTrace();
            }
        }
    }

    public void fetchGene(ReadingGeneCallback callback) {
        this.pendingCallback = callback;
        TaskScheduler.getInstance().addTask(new QueryUserReadGeneTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long traceId) {
                Log.d("ccc", "str " + str);
                try {
                    JSONObject result = new JSONObject(str);
                    // A reply without code reads as -1 and takes the cache fallback.
                    int errCode = result.optInt("code", -1);
                    if (errCode != 0) {
                        ReadingGeneCache.this.loadCachedGene();
                        return;
                    }
                    // optInt returns 0 when gtype is missing, so a reply without it still sets
                    // gene type 0; only an explicit -1 skips the update.
                    int gtype = result.optInt("gtype");
                    if (gtype != -1) {
                        AutoPayUtil.setGeneType(gtype);
                    }
                    AutoPayUtil.setReadingSex(result.optInt("sex"));
                    ReadingGeneCache.this.geneInfo = new ReadingGene(result);
                    if (ReadingGeneCache.this.pendingCallback != null) {
                        ReadingGeneCache.this.pendingCallback.onGeneLoaded(ReadingGeneCache.this.geneInfo);
                        ReadingGeneCache.this.pendingCallback = null;
                    }
                    // Saved only after a gene was built and delivered, so a reply that fails to
                    // build a ReadingGene never replaces the cached copy.
                    ReadingGeneCache.this.saveToCache(str);
                } catch (Exception e) {
                    Log.printErrStackTrace("ReadingGeneCache", e, null, null);
                    e.printStackTrace();
                    ReadingGeneCache.this.loadCachedGene();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                e.printStackTrace();
                ReadingGeneCache.this.loadCachedGene();
            }
        }));
    }

    /**
     * Builds a Tag for each selected id from {tag: id, tagName: item name}, replaces the cached
     * gene's tags, and writes the gene back as its string form, which getCachedGene later parses.
     * If no gene is cached, or an id matches no loaded preference item, the exception is caught
     * and logged and the cache is left unchanged. The geneInfo here is a local variable, not the
     * field.
     */
    public void saveTags(ArrayList<String> selectedIds) {
        try {
            ReadingGene geneInfo = getCachedGene();
            ArrayList<ReadingGene.Tag> tags = new ArrayList();
            for (int i = 0; selectedIds != null && i < selectedIds.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("tag", selectedIds.get(i));
                obj.put("tagName", PreferenceItems.findItemById(selectedIds.get(i)).name);
                tags.add(new ReadingGene.Tag(obj));
            }
            geneInfo.tags = tags;
            saveToCache(geneInfo.toString());
        } catch (Exception e) {
            Log.printErrStackTrace("ReadingGeneCache", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Clears the gene and the singleton so the next getInstance builds a new instance; references
     * already held keep the old object and its pending callback.
     */
    @Override
    public void onChangeAccount() {
        synchronized (ReadingGene.class) {
            this.geneInfo = null;
            Log.d("ReadingGeneCache", "onChangeAccount");
            instance = null;
        }
    }
}
