package com.qq.reader.web.offline.request;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.web.webview.WebView;

import org.json.JSONObject;

/**
 * Runs the HTTP requests of one WebView's page and hands each answer to the page's callback.
 */
public class OfflineRequestManager {
    private final WebView webView;

    public OfflineRequestManager(WebView webView) {
        this.webView = webView;
    }

    public void addTask(OfflineRequestTask task) {
        task.setManager(this);
        TaskScheduler.getInstance().addTask(task);
    }

    /** Calls the page's function callback with the answer as a JS string. */
    void deliver(final String callback, String body) {
        final String script = "javascript:" + callback + "(" + JSONObject.quote(body) + ")";
        webView.post(() -> webView.loadUrl(script));
    }
}
