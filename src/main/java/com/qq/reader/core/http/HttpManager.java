package com.qq.reader.core.http;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Holds the app's one OkHttpClient; every request of the app goes through it.
 */
public class HttpManager {
    private static volatile HttpManager instance;

    private final OkHttpClient baseClient = new OkHttpClient();
    private volatile OkHttpClient client = baseClient;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the one application interceptor; a later call replaces the earlier one.
     */
    public void setInterceptor(Interceptor interceptor) {
        client = baseClient.newBuilder().addInterceptor(interceptor).build();
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Cancels every queued and running call (at exit).
     */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
