/*
 * Gives page script key-value storage calls backed by the KvStorageDb singleton. Each call wraps
 * its work in a ReaderDBTask queued on TaskScheduler, so it returns at once and the database work
 * runs when the scheduler executes the task. select is the only call that reports back: it runs a
 * named script function on the WebView with the stored value.
 */
package com.qq.reader.web.js;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.web.js.bridge.JsMethodRegistry;
import com.qq.reader.web.webview.WebView;

import org.json.JSONObject;

public class JSStorage extends JsMethodRegistry.JsHandler {

    private final WebView webView;

    public JSStorage(WebView webView) {
        this.webView = webView;
    }

    public void insert(final String key, final String value) {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                // A stored value that is null, empty or the text "null" counts as absent, so any
                // such row is deleted and a fresh one inserted; a different existing value is
                // updated in place, and an equal value is left alone.
                String storedValue = KvStorageDb.getInstance().getValue(key);
                if (JSStorage.this.isNullOrEmpty(storedValue)) {
                    KvStorageDb.getInstance().deleteValue(key);
                    KvStorageDb.getInstance().putValue(key, value);
                } else if (!storedValue.equals(value)) {
                    KvStorageDb.getInstance().updateValue(key, value);
                }
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    /**
     * Looks up key inside the queued task and passes the result to the script function named by
     * callback. A missing key gives "" from getValue, so the callback receives an empty string.
     * Example: a stored value ab"c produces javascript:cb("ab\"c").
     */
    public void select(final String key, final String callback) {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                // the value is passed as an escaped JS string literal
                final String script = "javascript:" + callback + "(" + JSONObject.quote(KvStorageDb.getInstance().getValue(key)) + ")";
                // the page is called on the WebView's thread
                JSStorage.this.webView.post(() -> JSStorage.this.webView.loadUrl(script));
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    public void update(final String key, final String value) {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                // Only keys that already hold a non-empty value are changed; unknown keys are not
                // created.
                if (!JSStorage.this.isNullOrEmpty(KvStorageDb.getInstance().getValue(key))) {
                    KvStorageDb.getInstance().updateValue(key, value);
                }
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    public void clear() {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                // Drops and recreates the table, removing every key.
                KvStorageDb.getInstance().clearAll();
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    public void delete(final String key) {
        ReaderDBTask task = new ReaderDBTask() {
            @Override
            public void run() {
                super.run();
                // Missing keys are skipped, and a key whose stored value is empty or the text
                // "null" is treated as missing too, so it is not deleted.
                if (!JSStorage.this.isNullOrEmpty(KvStorageDb.getInstance().getValue(key))) {
                    KvStorageDb.getInstance().deleteValue(key);
                }
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    private boolean isNullOrEmpty(String text) {
        // Uses the same test as WebUtils.isNullOrEmpty, so the literal text "null" counts as
        // empty.
        return text == null || text.equals("null") || text.equals("");
    }
}
