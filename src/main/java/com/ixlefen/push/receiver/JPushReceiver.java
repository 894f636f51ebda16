/*
 * Routes JPush broadcasts by their action. Custom messages and notifications are built into
 * PushMessage objects, passed to the PushManager callback and reported through PushEventReporter.
 * Connection changes become onSuccess or onError calls on the arrival listener. The callback and
 * the arrival listener are both read from PushManager on every call and null-checked each time, so
 * either may be absent.
 */
package com.ixlefen.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ixlefen.push.a.PushManager;
import com.ixlefen.push.b.Logger;
import com.ixlefen.push.event.PushEventReporter;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.message.PushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JPush broadcasts and forwards them to the callback and arrival listener registered with
 * PushManager.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String logTag = JPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing context or intent leaves nothing to route, so it is reported to the arrival
        // listener as a connection failure with code -1.
        if (context == null || intent == null) {
            if (PushManager.getInstance().getArrivalListener() != null) {
                PushManager.getInstance().getArrivalListener().onError(-1, "jpush connect fail");
            }
            return;
        }

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.log( "JPush 用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.log("接受到推送下来的自定义消息");
            // Passing true marks the message as pass-through, so its id comes only from mc_msgid
            // in the extras and is empty when that key is absent.
            PushMessage message = buildMessage(intent.getExtras(), true);
            if (PushManager.getInstance().getCallback() != null) {
                PushManager.getInstance().getCallback().onMessageArrived(context, message);

                // Events are only reported while a callback is set, so with no callback this
                // arrival is never counted.
                PushEventReporter.report(message, YWPushEventType.ARRIVE);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.log("接受到推送下来的通知");
            PushMessage message = buildMessage(intent.getExtras(), false);
            if (PushManager.getInstance().getCallback() != null) {
                PushManager.getInstance().getCallback().onNotificationShown(context, message);

                // A shown notification counts as both arrived and shown, so it produces two events
                // in this order.
                PushEventReporter.report(message, YWPushEventType.ARRIVE);
                PushEventReporter.report(message, YWPushEventType.SHOW);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.log("用户点击打开了通知");
            PushMessage message = buildMessage(intent.getExtras(), false);

            // buildMessage always sets the url to "", so this opens the app's launcher activity on
            // every notification click, before the callback runs.
            launchMainActivity(context, message.getUrl());

            if (PushManager.getInstance().getCallback() != null) {
                PushManager.getInstance().getCallback().onNotificationOpened(context, message);

                PushEventReporter.report(message, YWPushEventType.CLICK);
            }
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                if (PushManager.getInstance().getArrivalListener() != null) {
                    PushManager.getInstance().getArrivalListener().onError(-1, "jpush connect fail");
                }
                return;
            }
            // When the extra is absent this defaults to false, so the broadcast is treated as a
            // disconnect and reported as error -1.
            boolean connected = bundle.getBoolean(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.log("连接状态：" + connected);

            if (connected) {
                String registrationId = JPushInterface.getRegistrationID(context);
                // A connection without a registration ID yet is reported as error -10001 rather
                // than as success.
                if (TextUtils.isEmpty(registrationId)) {
                    if (PushManager.getInstance().getArrivalListener() != null) {
                        PushManager.getInstance().getArrivalListener().onError(-10001, "token is null");
                    }
                } else {
                    if (PushManager.getInstance().getArrivalListener() != null) {
                        PushManager.getInstance().getArrivalListener().onSuccess(registrationId);
                    }
                }
            } else {
                if (PushManager.getInstance().getArrivalListener() != null) {
                    PushManager.getInstance().getArrivalListener().onError(-1, "jpush connect fail");
                }
            }
        } else {
            Logger.log( "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Only acts when the url is empty. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
     * context is not an Activity. Any exception from the launch is caught and printed, and the log
     * line below is still written.
     */
    private void launchMainActivity(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            try {
                Intent next = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (next != null) {
                    next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(next);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            Logger.log("用户打开了主页");
        }
    }

    /**
     * The Bundle parameter holds the intent's extras. When it is null, id, title, content and
     * extra all become "", so a message object is always returned.
     */
    private PushMessage buildMessage(Bundle intent, boolean isApp) {
        String msgId = intent == null ? "" : intent.getString(JPushInterface.EXTRA_MSG_ID);
        String title = intent == null ? "" : intent.getString(JPushInterface.EXTRA_TITLE);
        String content = intent == null ? "" : intent.getString(JPushInterface.EXTRA_MESSAGE);

        String extra = intent == null ? "" : intent.getString(JPushInterface.EXTRA_EXTRA);

        if (intent != null) {
            intent.getString("cn.jpush.android.NOTIFICATION_URL");
        }
        // For example, a notification with msgId "123" and no mc_msgid gets the JPush server value
        // followed by "123", while a pass-through message in the same case gets "".
        String mcMsgId = extractMcMsgId(extra);
        // Notifications without an mc_msgid fall back to the JPush message id with a server prefix
        String messageId = !isApp && TextUtils.isEmpty(mcMsgId) ? YWPushServerType.JPush.value() + msgId : mcMsgId;

        PushMessage message = new PushMessage();
        message.setMessageId(messageId);
        message.setTitle(title);
        message.setContent(content);
        message.setUrl("");
        message.setExtra(extra);
        message.setType(isApp ? YWPushMessageType.PassThrough : YWPushMessageType.Notification);
        message.setServerType(YWPushServerType.JPush);

        Logger.log(message.toString());

        return message;
    }

    /**
     * Returns "" when extra is empty, is not valid JSON, or has no mc_msgid key, so callers never
     * receive null from this method.
     */
    private String extractMcMsgId(String extra) {
        String mcMsgId = "";
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject extraObject = new JSONObject(extra);
                if (extraObject.has("mc_msgid")) {
                    mcMsgId = extraObject.getString("mc_msgid");
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return mcMsgId;
    }
}
