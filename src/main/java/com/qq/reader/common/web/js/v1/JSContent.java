package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "JSContent": a page shown in a dialog or a tab sends its messages and page events to
 * the host through it.
 */
public class JSContent {

    /**
     * The host of the page: a message closes a dialog page with its text, a page event carries the
     * page's own data.
     */
    public interface DialogCloseCallBack {
        void onWebMessage(String msg);

        void onPageEvent(String data);
    }

    private final Activity activity;
    private DialogCloseCallBack dialogCloseCallBack;

    public JSContent(Activity activity) {
        this.activity = activity;
    }

    public void setDialogCloseCallBack(DialogCloseCallBack callBack) {
        this.dialogCloseCallBack = callBack;
    }

    @JavascriptInterface
    public void closeDialog(final String msg) {
        if (dialogCloseCallBack != null) {
            activity.runOnUiThread(() -> dialogCloseCallBack.onWebMessage(msg));
        }
    }

    @JavascriptInterface
    public void pageEvent(final String data) {
        if (dialogCloseCallBack != null) {
            activity.runOnUiThread(() -> dialogCloseCallBack.onPageEvent(data));
        }
    }
}
