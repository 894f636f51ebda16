// Stand-in for Tencent's utility com.tencent.util.CallbackHandler (not served by any registry): a main-thread Handler that hands its messages to a Callback.
package com.tencent.util;

import android.os.Handler;
import android.os.Looper;

public class CallbackHandler extends Handler {

    public CallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
