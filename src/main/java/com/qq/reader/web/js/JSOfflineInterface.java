/*
 * Gives page script entry points for HTTP requests that run through the host WebView's offline
 * request manager. Each method builds an OfflineRequestTask from the URL, the optional headers and
 * body, and the name of a script callback. It then sets the task's callback and cache flags from
 * callbackMode and queues the task without waiting for it. Mode 1, or a value that does not parse,
 * turns the callback on and caching off; any other number turns caching on and the callback off.
 */
package com.qq.reader.web.js;

import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.web.js.bridge.JsMethodRegistry;
import com.qq.reader.web.offline.request.OfflineRequestTask;
import com.qq.reader.web.webview.WebView;

import java.util.HashMap;

public class JSOfflineInterface extends JsMethodRegistry.JsHandler {
    private WebView webView;

    public JSOfflineInterface(WebView webView) {
        this.webView = webView;
    }

    /**
     * The five-argument overloads pass "2" as requestType.
     */
    public void reqGet(String url, String headerStr, String callback, String callbackMode) {
        reqGet(url, headerStr, callback, callbackMode, "2");
    }

    public void reqGet(String url, String headerStr, String callback, String callbackMode, String requestType) {
        HashMap hashMap = new HashMap();
        // Headers come as name:value pairs separated by semicolons, each split at its first colon
        // only. Example: "A:1;B:x:y" gives A=1 and B=x:y; a segment with no colon is dropped, and
        // names and values are not trimmed.
        if (headerStr != null && headerStr.trim().length() > 0) {
            for (String header : headerStr.split(";")) {
                String[] split = header.split(":", 2);
                if (split.length == 2) {
                    hashMap.put(split[0], split[1]);
                }
            }
        }
        OfflineRequestTask task = new OfflineRequestTask(url, hashMap, callback);
        try {
            Integer.parseInt(requestType);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Starting at 1 means a null or non-numeric callbackMode behaves as callback mode.
        int mode = 1;
        try {
            mode = Integer.parseInt(callbackMode);
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        // Example: "1" gives callback without cache; "0" or "2" gives cache without callback.
        if (mode == 1) {
            task.setShouldCallBack(true);
            task.setShouldCache(false);
        } else {
            task.setShouldCallBack(false);
            task.setShouldCache(true);
        }
        this.webView.getOfflineRequestManager().addTask(task);
    }

    public void reqPost(String url, String headerStr, String postBody, String callback, String callbackMode) {
        reqPost(url, headerStr, postBody, callback, callbackMode, "2");
    }

    public void reqPost(String url, String headerStr, String postBody, String callback, String callbackMode, String requestType) {
        HashMap hashMap = new HashMap();
        // Header parsing matches reqGet.
        if (headerStr != null && headerStr.trim().length() > 0) {
            for (String header : headerStr.split(";")) {
                String[] split = header.split(":", 2);
                if (split.length == 2) {
                    hashMap.put(split[0], split[1]);
                }
            }
        }
        OfflineRequestTask task = new OfflineRequestTask(url, hashMap, postBody, callback);
        try {
            Integer.parseInt(requestType);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        int mode = 1;
        try {
            mode = Integer.parseInt(callbackMode);
        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        if (mode == 1) {
            task.setShouldCallBack(true);
            task.setShouldCache(false);
        } else {
            task.setShouldCallBack(false);
            task.setShouldCache(true);
        }
        this.webView.getOfflineRequestManager().addTask(task);
    }

    /**
     * Same as reqGet without headers, using the task constructor that takes only the URL and
     * callback.
     */
    public void req(String url, String callback, String callbackMode) {
        OfflineRequestTask task = new OfflineRequestTask(url, callback);
        int mode = 1;
        try {
            mode = Integer.parseInt(callbackMode);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (mode == 1) {
            task.setShouldCallBack(true);
            task.setShouldCache(false);
        } else {
            task.setShouldCallBack(false);
            task.setShouldCache(true);
        }
        this.webView.getOfflineRequestManager().addTask(task);
    }

    /**
     * Unlike reqPost, callbackMode comes before callback in the parameter list; the URL is logged
     * at error level before the task is made.
     */
    public void post(String url, String postBody, String callbackMode, String callback) {
        Log.e("post url", url);
        OfflineRequestTask task = new OfflineRequestTask(url, postBody, callback);
        int mode = 1;
        try {
            mode = Integer.parseInt(callbackMode);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (mode == 1) {
            task.setShouldCallBack(true);
            task.setShouldCache(false);
        } else {
            task.setShouldCallBack(false);
            task.setShouldCache(true);
        }
        this.webView.getOfflineRequestManager().addTask(task);
    }
}
