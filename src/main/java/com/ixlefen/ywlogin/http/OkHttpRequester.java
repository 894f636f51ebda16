/*
 * Owns the process-wide OkHttp client and a main-thread Handler. The static block builds the
 * client once, with 20-second connect and read timeouts and an authenticator that never retries.
 * request makes a fresh HttpTask and runs it synchronously. cancel notifies and removes every
 * pending entry whose callback is the given one.
 */
package com.ixlefen.ywlogin.http;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class OkHttpRequester implements HttpRequester {

    private static int timeout = 20000;

    private static ArrayList<ListenerEntry> pendingCallbacks = new ArrayList<>();


    private class ListenerEntry {
        CompletionCallback callback;
    }

    public interface CompletionCallback {
        void onFinished();
    }


    public static void cancel(CompletionCallback callback) {
        // Loops over a copy so entries can be removed from pendingCallbacks during the loop;
        // matching is by identity, so every duplicate entry is removed.
        ArrayList<ListenerEntry> listeners = new ArrayList<>();

        listeners.addAll(pendingCallbacks);
        for (ListenerEntry listener : listeners) {
            if (listener.callback == callback) {
                listener.callback.onFinished();
                pendingCallbacks.remove(listener);
            }
        }
        listeners.clear();
    }


    public static OkHttpClient.Builder builder = new OkHttpClient.Builder();
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static OkHttpClient client;

    public static void addReferer(Request.Builder requestBuilder) {
        if (requestBuilder != null) {
            requestBuilder.addHeader("referer", "http://client.reader.example");
        }
    }


    static {
        builder.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) {
                // Returning null tells OkHttp not to retry with credentials, so a 401 or 407 reply
                // comes back unchanged.
                return null;
            }
        });

        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        client = builder.build();
    }

    @Override
    public HttpResult request(String url, ContentValues parameters) {
        HttpTask httpTask = new HttpTask();
        return httpTask.execute2(url, parameters);
    }


}
