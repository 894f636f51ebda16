package com.qq.reader.module.bookstore.dataprovider;

import android.os.Handler;
import android.os.Message;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.bookstore.dataprovider.task.ReaderDataTask;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads data providers from their servers and tells the caller's handler: 500000 when fresh data
 * arrived, 500001 when the provider's data was still fresh, 500004 on failure; msg.obj is the
 * provider.
 */
public class ReaderDataLoader {

    public static final int MESSAGE_DATA_NET_LOADED = 500000;
    public static final int MESSAGE_DATA_CACHE_LOADED = 500001;
    public static final int MESSAGE_DATA_LOAD_FAILED = 500004;

    private static volatile ReaderDataLoader instance;

    /** Where each provider's pending result goes; removed by unReceiveData. */
    private final Map<BaseDataProvider, WeakReference<Handler>> receivers = new ConcurrentHashMap<>();

    /** The address each provider's current response was loaded from. */
    private final Map<BaseDataProvider, String> loadedUrls = new ConcurrentHashMap<>();

    public static ReaderDataLoader getInstance() {
        if (instance == null) {
            synchronized (ReaderDataLoader.class) {
                if (instance == null) {
                    instance = new ReaderDataLoader();
                }
            }
        }
        return instance;
    }

    private ReaderDataLoader() {
    }

    /**
     * Loads the provider; with useCache, data that has not expired and was loaded from the same
     * address (the same page) is answered at once.
     */
    public void loadData(final BaseDataProvider provider, Handler handler, boolean useCache) {
        receivers.put(provider, new WeakReference<>(handler));
        final String url = provider.getRequestUrl();
        if (useCache && provider.getResponse() != null && !provider.isExpired()
                && url.equals(loadedUrls.get(provider))) {
            deliver(provider, MESSAGE_DATA_CACHE_LOADED);
            return;
        }
        ReaderDataTask task = provider.createTask();
        task.setListener(new ConnectionListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String str, long contentLength) {
                try {
                    // Two loads of one provider may finish together; one fills it at a time.
                    synchronized (provider) {
                        provider.fillData(str);
                        loadedUrls.put(provider, url);
                    }
                } catch (Exception e) {
                    // An answer the provider cannot use counts as a failed load.
                    Log.e("ReaderDataLoader", "fill failed: " + e.getMessage());
                    deliver(provider, MESSAGE_DATA_LOAD_FAILED);
                    return;
                }
                deliver(provider, provider.getResponse() != null ? MESSAGE_DATA_NET_LOADED : MESSAGE_DATA_LOAD_FAILED);
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e("ReaderDataLoader", "load failed: " + e.getMessage());
                deliver(provider, MESSAGE_DATA_LOAD_FAILED);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Results still pending for the provider are dropped, and its data is no longer answered from
     * the cache.
     */
    public void unReceiveData(BaseDataProvider provider) {
        receivers.remove(provider);
        loadedUrls.remove(provider);
    }

    private void deliver(BaseDataProvider provider, int what) {
        WeakReference<Handler> ref = receivers.remove(provider);
        Handler handler = ref != null ? ref.get() : null;
        if (handler != null) {
            Message.obtain(handler, what, provider).sendToTarget();
        }
    }
}
