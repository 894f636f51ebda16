/*
 * Builds and runs one form-encoded POST through the shared OkHttp client. execute2 works
 * synchronously on the calling thread: it adds each parameter, the referer header and any
 * RequestHook changes, then turns the response or exception into an HttpResult through
 * ResponseHelper. run wraps execute2 in RequestCallback stages. It posts onPrepare and the final
 * onSuccess or onFailure to the main thread, and calls onStart and onBackgroundSuccess on the
 * worker.
 */
package com.ixlefen.ywlogin.http;

import android.content.ContentValues;

import com.ixlefen.ywlogin.LoginLog;
import com.ixlefen.ywlogin.core.LoginApi;
import com.ixlefen.ywlogin.core.RequestHook;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HttpTask implements OkHttpRequester.CompletionCallback, Runnable {

    private String url;
    private ContentValues params;

    private RequestCallback callback;

    @Override
    public void onFinished() {

    }


    /**
     * Every path assigns a result, so this never returns null. It must not run on the main thread:
     * fromResponse throws there, and the catch below turns that into -20001.
     */
    public HttpResult execute2(String url, ContentValues parameters) {

        LoginLog.logError("url=" + url);

        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (parameters != null) {
            for (Map.Entry<String, Object> entry : parameters.valueSet()) {
                LoginLog.logError("key=" + entry.getKey());
                if (entry.getValue() != null) {

                    // addEncoded sends names and values unchanged, so values must already be
                    // URL-encoded; this is why LoginApi encodes phone, username and password
                    // before putting them.
                    bodyBuilder.addEncoded(entry.getKey(), entry.getValue().toString());
                } else {
                    bodyBuilder.addEncoded(entry.getKey(), "");
                }
            }
        }


        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(url);

        requestBuilder.post(bodyBuilder.build());


        OkHttpRequester.addReferer(requestBuilder);

        RequestHook requestHook = LoginApi.getInstance().getRequestHook();
        if (requestHook != null) {
            requestHook.onRequest(true, requestBuilder, url, parameters);
        }

        Request request = requestBuilder.build();

        HttpResult result = null;
        try {
            Response response = OkHttpRequester.client.newCall(request).execute();
            result = ResponseHelper.fromResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            result = ResponseHelper.fromException(e);
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult(false, -20001);
        }
        return result;
    }

    @Override
    public void run() {

        // onPrepare() is posted to the main thread
        if (callback != null) {
            OkHttpRequester.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPrepare();
                    }
                }
            });
        }


        if (callback != null) {
            // onStart() runs on the current thread
            callback.onStart();
        }

        // Runs even when callback is null; only the callback stages are skipped.
        final HttpResult result = execute2(url, params);

        if (callback != null) {

            if (result.isValid()) {
                callback.onBackgroundSuccess(result);
            }

            OkHttpRequester.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        if (result.isValid()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                    }
                    // After the final callback, this task is dropped from OkHttpRequester's
                    // pending list, and its onFinished is called if it was listed.
                    OkHttpRequester.cancel(HttpTask.this);
                }
            });
        }

    }


}
