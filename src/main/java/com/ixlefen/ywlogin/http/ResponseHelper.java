/*
 * Turns OkHttp outcomes into HttpResult values. fromException gives each IOException type its own
 * negative code. fromResponse reads the body off the main thread and records whether the reply
 * came from cache or network. For network replies it also reports the clock offset from the Date
 * header to the RequestHook.
 */
package com.ixlefen.ywlogin.http;

import android.os.Looper;
import android.text.TextUtils;

import com.ixlefen.ywlogin.LoginLog;
import com.ixlefen.ywlogin.core.LoginApi;
import com.ixlefen.ywlogin.core.RequestHook;

import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

import okhttp3.Response;

public class ResponseHelper {


    /**
     * Order matters: ConnectException, BindException, NoRouteToHostException and
     * PortUnreachableException are subclasses of SocketException, so they are tested before it.
     * Any other IOException gets -20051.
     */
    public static HttpResult fromException(IOException e) {


        if (e instanceof SSLHandshakeException) {
            return new HttpResult(false, -20052);
        } else if (e instanceof SSLKeyException) {
            return new HttpResult(false, -20053);
        } else if (e instanceof SSLPeerUnverifiedException) {
            return new HttpResult(false, -20054);
        } else if (e instanceof SSLProtocolException) {
            return new HttpResult(false, -20055);
        } else if (e instanceof SocketTimeoutException) {
            return new HttpResult(false, -20000);
        } else if (e instanceof UnknownHostException) {
            return new HttpResult(false, -20008);
        } else if (e instanceof ConnectException) {
            return new HttpResult(false, -20056);
        } else if (e instanceof BindException) {
            return new HttpResult(false, -20057);
        } else if (e instanceof NoRouteToHostException) {
            return new HttpResult(false, -20058);
        } else if (e instanceof PortUnreachableException) {
            return new HttpResult(false, -20059);
        } else if (e instanceof SocketException) {
            return new HttpResult(false, -20060);
        } else if (e instanceof HttpRetryException) {
            return new HttpResult(false, -20061);
        } else if (e instanceof ProtocolException) {
            return new HttpResult(false, -20062);
        }

        return new HttpResult(false, -20051);
    }

    /**
     * The body is read only for successful responses, so a failed one keeps a null body and
     * isValid is false; the finally block closes the body either way.
     */
    public static HttpResult fromResponse(Response response) throws RuntimeException {

        //是主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("can not get http body in main thread");
        }


        String responseJson = null;
        try {

            if (response.isSuccessful()) {
                responseJson = response.body().string();
                LoginLog.logError("responseJson length=" + responseJson.length());
            } else {
                LoginLog.logError("请求失败 error=" + response.code());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 1: served from cache only, 2: from network
        int source = 0;
        // Example: a cached reply that was revalidated has both a cache and a network response, so
        // the next check sets source to 2.
        if (response.cacheResponse() != null && response.networkResponse() == null) {
            source = 1;
        }

        if (response.networkResponse() != null) {
            source = 2;
        }

        if (source == 2) {
            syncServerTime(response);
        }

        // serverTime is stored as 0; the measured offset goes only to the RequestHook.
        return new HttpResult(
                response.isSuccessful(),
                response.code(),
                source,
                responseJson,
                0);
    }


    /**
     * Parses the Date header as GMT; Locale.US keeps day and month names in English whatever the
     * device language. Example: a server clock 3,000 ms ahead of the device gives an offset of
     * 3000. An empty header, an unparsable date or a null hook skips the hook.
     */
    private static void syncServerTime(Response response) {
        RequestHook requestHook = LoginApi.getInstance().getRequestHook();
        if (response == null || requestHook == null) {
            return;
        }

        String httpDateString = response.header("Date", "");
        if (TextUtils.isEmpty(httpDateString)) {
            return;
        }

        SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            long serverTime = df.parse(httpDateString).getTime();
            long offsetTime = serverTime - System.currentTimeMillis();
            requestHook.onServerTime(offsetTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


}
