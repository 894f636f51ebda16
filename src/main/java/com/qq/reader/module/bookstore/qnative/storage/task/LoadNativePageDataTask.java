/*
 * Runs on the task's background thread through BaseNativeDataTask.run, and every path through load
 * ends in exactly one notifyResult. The result is always a new page built by parse, never the
 * requesting page itself. The cache file lives in the cache dir under "nativepage" and is named
 * after the page's cacheKey.
 */
package com.qq.reader.module.bookstore.qnative.storage.task;

import android.content.Context;
import android.os.Bundle;

import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a server page into a new page of the same class: from the cache file while it is fresh
 * (and no refresh was asked for), else from the page's URL, whose answer is then cached.
 */
public class LoadNativePageDataTask extends BaseNativeDataTask {
    private static final String TAG = "LoadNativePageDataTask";

    public LoadNativePageDataTask(Context context, NativePage2 page) {
        super(context, page);
    }

    @Override
    protected void load() {
        File cacheFile = getCacheFile();
        // If the cached page is expired or cannot be read, nothing is posted for it, and the load
        // goes on to the server.
        if (page.isCacheable() && !isForceNet() && cacheFile.exists()) {
            NativePage2 cached = parse(readFile(cacheFile));
            if (cached != null && !cached.isExpired()) {
                notifyResult(MSG_LOAD_CACHE, cached);
                return;
            }
        }
        String json = fetch(page.buildUrl(page.getPageBundle()), page.buildBody());
        NativePage2 loaded = parse(json);
        // When the server fails, the stale cache file is not used as a fallback. The failed
        // message carries null.
        if (loaded == null) {
            notifyResult(MSG_LOAD_FAILED, null);
            return;
        }
        // Only an answer that parsed is cached. What is written is the page's serialize output,
        // not the raw JSON.
        if (page.isCacheable()) {
            writeCache(cacheFile, loaded);
        }
        notifyResult(MSG_LOAD_NET, loaded);
    }

    /**
     * A new page of the loaded page's class (built with its Bundle), filled from json; null when
     * json is null or does not parse.
     */
    private NativePage2 parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            // getConstructor finds only a public constructor taking a Bundle. Without one, the
            // exception is logged and null is returned. The new page shares the request page's
            // Bundle.
            NativePage2 loaded = page.getClass().getConstructor(Bundle.class).newInstance(page.getPageBundle());
            // The host is set before setJsonData builds the cards.
            loaded.setHost(page.getEventListener());
            loaded.setJsonData(new JSONObject(json));
            return loaded;
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    private String fetch(String url, final String body) {
        if (url == null) {
            return null;
        }
        // A one-slot array lets the listener store the answer. It stays null on a connection
        // error.
        final String[] result = new String[1];
        ReaderProtocolTask request = new ReaderProtocolTask(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String str, long contentLength) {
                result[0] = str;
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e) {
                Log.e(TAG, "load failed: " + e);
            }
        }) {
            @Override
            public String getRequestContent() {
                return body;
            }
        };
        request.setUrl(url);
        // Runs on this task's thread; the listener is called before run() returns.
        request.run();
        return result[0];
    }

    private File getCacheFile() {
        File dir = new File(context.getCacheDir(), "nativepage");
        // The name is the hash in hex: 255 gives "ff.json", and a negative key such as -1 gives
        // "ffffffff.json".
        return new File(dir, Integer.toHexString(page.cacheKey()) + ".json");
    }

    private String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            return null;
        }
    }

    private void writeCache(File file, NativePage2 loaded) {
        // The directory must exist before FileOutputStream can create the file. A failed write is
        // only logged, and the loaded page is still posted.
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            loaded.serialize(os);
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
    }
}
