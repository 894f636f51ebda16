package com.qq.reader.core.http;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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

    /**
     * Fires a GET of the url in the background, tagged with the url; the answer is not read.
     */
    public void sendRequest(String url) {
        Request request = new Request.Builder().url(url).tag(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * Cancels the queued and running calls tagged with the url.
     */
    public void cancelRequest(String url) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (url.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
