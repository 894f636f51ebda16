/*
 * Runs the request synchronously on the shared HTTP client. On a successful answer it writes the
 * body to a file keyed by the URL when shouldCache is set. It passes the body to the manager for
 * the page's callback when shouldCallBack is set; both flags start false. A failed request is only
 * logged, with nothing cached or delivered. The manager is set only by
 * OfflineRequestManager.addTask.
 */
package com.qq.reader.web.offline.request;

import android.text.TextUtils;

import com.qq.reader.core.http.HttpManager;
import com.qq.reader.core.readertask.tasks.ReaderTask;
import com.qq.reader.web.offline.config.OfflinePathConfig;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A page's HTTP request made by the app for it (JSOfflineInterface): GET, or POST when a body is
 * given, with the page's headers. The answer goes to the page's JS function callback, or is kept
 * in the offline data cache for a later load.
 */
public class OfflineRequestTask extends ReaderTask {
    private static final String TAG = "OfflineRequestTask";

    private final String url;
    private final Map<String, String> headers;
    private final String postBody;
    private final String callback;
    private boolean shouldCallBack;
    private boolean shouldCache;
    private OfflineRequestManager manager;

    public OfflineRequestTask(String url, Map<String, String> headers, String postBody, String callback) {
        this.url = url;
        this.headers = headers;
        this.postBody = postBody;
        this.callback = callback;
    }

    public OfflineRequestTask(String url, Map<String, String> headers, String callback) {
        this(url, headers, null, callback);
    }

    public OfflineRequestTask(String url, String postBody, String callback) {
        this(url, null, postBody, callback);
    }

    public OfflineRequestTask(String url, String callback) {
        this(url, null, null, callback);
    }

    public void setShouldCallBack(boolean shouldCallBack) {
        this.shouldCallBack = shouldCallBack;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    void setManager(OfflineRequestManager manager) {
        this.manager = manager;
    }

    /** The file the answer for url is kept in. */
    static File cacheFile(String url) {
        // The file name is the URL's hashCode in hex, joined to dataCacheDir with no separator
        // added; a hash of -1 gives ffffffff.
        return new File(OfflinePathConfig.dataCacheDir + Integer.toHexString(url.hashCode()));
    }

    @Override
    public void run() {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Keys and values are trimmed, so a header key of " Accept " is sent as "Accept".
                builder.addHeader(header.getKey().trim(), header.getValue().trim());
            }
        }
        if (postBody != null) {
            // Without a post body, the builder keeps its default GET.
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postBody));
        }
        String body;
        try (Response response = HttpManager.getInstance().getClient().newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status goes to the same catch as a network error.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            body = response.body().string();
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e.getMessage());
            return;
        }
        if (shouldCache) {
            File file = cacheFile(url);
            // Creates the cache directory on the first write; a failed cache write is logged and
            // does not stop delivery.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(TAG, "cache failed: " + e.getMessage());
            }
        }
        // Delivery also needs a manager, which only addTask sets, and a non-empty callback name.
        if (shouldCallBack && manager != null && !TextUtils.isEmpty(callback)) {
            manager.deliver(callback, body);
        }
    }
}
