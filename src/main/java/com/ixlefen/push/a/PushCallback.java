/*
 * Receives push events registered on PushManager; the proxy activity calls onNotificationOpened
 * after parsing a tapped notification's payload.
 */
package com.ixlefen.push.a;

import android.content.Context;

import com.ixlefen.push.message.PushMessage;

public interface PushCallback {

    void onMessageArrived(Context context, PushMessage message);

    void onNotificationShown(Context context, PushMessage message);

    // 用户点击通知打开
    void onNotificationOpened(Context context, PushMessage message);
}
