/*
 * Keeps the server's gene list (a JSON reply whose tags feed PreferenceItems) in a disk cache
 * under one fixed key, and refreshes it on request. fetchGeneList first reads the cached copy to
 * get its version and sends that version with a QueryReadGeneListTask. On a code 0 reply it either
 * stops, when the version is the same, or parses the reply into PreferenceItems and writes it to
 * the cache. The disk cache is opened lazily on the first read or write, and opening is tried
 * again on the next call if it failed. PreferenceItems reads the cached text back through
 * getCachedGeneList when it has nothing loaded.
 */
package com.qq.reader.module.feed.mypreference;

import android.text.TextUtils;

import com.qq.reader.ReaderApplication;
import com.qq.reader.common.readertask.protocol.QueryReadGeneListTask;
import com.qq.reader.core.imageloader.cache.disk.DiskCacheConfig;
import com.qq.reader.core.imageloader.cache.disk.impl.lru.LruDiskCache;
import com.qq.reader.core.imageloader.cache.disk.naming.DefaultFileNameGenerator;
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

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class GeneListHandler {
    /**
     * The whole list is one cache entry under this key, so each save replaces the previous reply.
     */
    static String cacheKey = "genelist";
    /**
     * Null until initCache succeeds; readers and writers check it and call initCache again, so a
     * failed opening is retried rather than remembered.
     */
    private LruDiskCache cache;
    private static GeneListHandler instance;

    public interface GeneListCallback {
        void onResult(boolean result);
    }

    private GeneListHandler() {
    }

    /**
     * Opens the LRU disk cache in the gene list directory. On IOException the field keeps its
     * previous value (null on first use) and the error is only logged.
     */
    private void initCache() {
        File file = new File(DiskCacheConfig.geneListDir);
        try {
            this.cache = DiskCacheFactory.createDiskCache(ReaderApplication.getInstance(), new DefaultFileNameGenerator(), 10485760L, 0, file.getAbsolutePath());
        } catch (IOException e) {
            Log.printErrStackTrace("GeneListHandler", e, null, null);
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached reply decoded as UTF-8, or null when the cache cannot be opened, holds no
     * entry for cacheKey, or reading throws.
     */
    private String readCachedGeneList() {
        String result = null;
        try {
            if (cache == null) {
                initCache();
            }
            if (cache != null) {
                File file = cache.get(cacheKey);
                if (file != null && file.exists()) {
                    FileInputStream fin = new FileInputStream(file);
                    byte[] buffer = new byte[fin.available()];
                    fin.read(buffer);
                    result = EncodingUtils.getString(buffer, "UTF-8");
                    fin.close();
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        } catch (FileNotFoundException e) {
            Log.printErrStackTrace("GeneListHandler", e, null, null);
            e.printStackTrace();
        } catch (IOException e2) {
            Log.printErrStackTrace("GeneListHandler", e2, null, null);
            e2.printStackTrace();
        }
        return result;
    }

    /**
     * Lazily creates the one shared handler; the disk cache is not opened here but on the first
     * read or save.
     */
    public static GeneListHandler getInstance() {
        if (instance == null) {
            synchronized (GeneListHandler.class) {
                if (instance == null) {
                    instance = new GeneListHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The callback gets true when the server answers with code 0, and false on a non-zero code or
     * a connection error. If the reply is not valid JSON, the exception is logged and the callback
     * gets false.
     */
    public void fetchGeneList(final GeneListCallback callback) {
        Log.d("testGene", "getGeneListFromNet callback " + Boolean.valueOf(callback != null).toString());
        // Read on the calling thread before the task is queued, so this touches the disk cache
        // synchronously; with nothing cached it is "0".
        final String version = getCachedVersion();
        TaskScheduler.getInstance().addTask(new QueryReadGeneListTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String result, long traceId) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Missing fields fall back to -1 and "-1", so a reply without code counts as
                    // an error. A reply without version yields "-1", which differs from the "0"
                    // used when nothing is cached, so it is parsed and saved.
                    int errCode = resultObj.optInt("code", -1);
                    String newVersion = resultObj.optString("version", "-1");
                    if (errCode != 0) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    } else {
                        Log.d("testGene", "version " + version + " " + newVersion);
                        // When the version matches the cached copy, the reply is neither parsed
                        // nor saved, so PreferenceItems keeps what it loaded before, and the
                        // caller still gets true. Example: cached "5", reply "5" gives
                        // callback(true) only.
                        if (version.equals(newVersion)) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        } else {
                            // parseItems catches its own errors and its return value is ignored
                            // here, so the reply is saved and reported as success even if its tags
                            // fail to parse. Parsing before saving updates the in-memory items
                            // first.
                            PreferenceItems.parseItems(result);
                            GeneListHandler.this.saveGeneList(result);
                            Log.d("testGene", "callback != null " + Boolean.valueOf(callback != null).toString());
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.printErrStackTrace("GeneListHandler", e, null, null);
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }, version));
    }

    /**
     * Takes the version field of the cached reply; returns "0" when nothing is cached, the text is
     * empty, or it is not JSON.
     */
    private String getCachedVersion() {
        String str = readCachedGeneList();
        String version = "0";
        if (TextUtils.isEmpty(str)) {
            return version;
        }
        try {
            return new JSONObject(str).optString("version", "0");
        } catch (Exception e) {
            Log.printErrStackTrace("GeneListHandler", e, null, null);
            e.printStackTrace();
            return version;
        }
    }

    public String getCachedGeneList() {
        return readCachedGeneList();
    }

    /**
     * Writes the raw reply text under cacheKey, opening the cache first if needed. With no cache
     * the write is skipped, and an IOException is only logged.
     */
    private void saveGeneList(String str) {
        ByteArrayInputStream stream = new ByteArrayInputStream(str.getBytes());
        try {
            if (this.cache == null) {
                initCache();
            }
            if (this.cache != null) {
                this.cache.save(cacheKey, stream, null);
            }
        } catch (IOException e) {
            Log.printErrStackTrace("GeneListHandler", e, null, null);
            e.printStackTrace();
        }
    }
}
