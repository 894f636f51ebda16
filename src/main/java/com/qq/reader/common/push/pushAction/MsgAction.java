/*
 * Base for push actions: it keeps the Context given at construction, which may be null, and a
 * default route from PushConstants.
 */
package com.qq.reader.common.push.pushAction;

import android.content.Context;

import com.qq.reader.push.PushConstants;

public abstract class MsgAction {
    public static String actionName = "MsgAction";
    String pushRoute = PushConstants.xgXiaomiRoute;
    private Context context;

    public MsgAction(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }
}
