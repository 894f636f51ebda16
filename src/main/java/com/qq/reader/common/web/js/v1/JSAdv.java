package com.qq.reader.common.web.js.v1;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * Page bridge "JSAdv": an ad page in a dialog says how it ended; the host's handler gets 65539 for
 * success and 65540 for failure.
 */
public class JSAdv {
    public static final int MSG_SUCCESS = 65539;
    public static final int MSG_FAILURE = 65540;

    private final Handler handler;

    public JSAdv(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void closeOnSuccess() {
        handler.sendEmptyMessage(MSG_SUCCESS);
    }

    @JavascriptInterface
    public void closeOnFailure() {
        handler.sendEmptyMessage(MSG_FAILURE);
    }
}
