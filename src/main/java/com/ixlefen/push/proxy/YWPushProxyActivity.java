/*
 * Activity opened when the user taps a push notification. It reads a JPush payload from either the
 * Intent's data URI or the JMessageExtra extra and turns it into a PushMessage, reporting the open
 * to JPush along the way. It then launches the app's launcher activity and passes the message to
 * the registered PushCallback before sending a CLICK report. The activity finishes in every path,
 * including after any exception.
 */
package com.ixlefen.push.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.push.PushResource;
import com.ixlefen.push.a.PushManager;
import com.ixlefen.push.b.Logger;
import com.ixlefen.push.event.PushEventReporter;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.message.PushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.ixlefen.push.message.YWPushServerType;

import org.json.JSONException;
import org.json.JSONObject;

public class YWPushProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PushResource.Layout.activity_push_proxy);

        Logger.log("用户点击打开了通知");

        // Everything runs inside this try, so a failure anywhere still ends in finish and never
        // leaves the proxy on screen.
        try {
            if (getIntent() == null) {
                finish();
            } else if (getIntent().getData() != null && !TextUtils.isEmpty(getIntent().getData().toString())) {
                String data = getIntent().getData().toString();

                Logger.log("proxy huawei:" + data);

                PushMessage message = parseMessage(data);
                openMainPage(message.getUrl());
                // The CLICK report sits inside this check, so with no callback registered the
                // event is never sent.
                if (PushManager.getInstance().getCallback() != null) {
                    PushManager.getInstance().getCallback().onNotificationOpened(YWPushProxyActivity.this, message);
                    PushEventReporter.report(message, YWPushEventType.CLICK);
                }
                finish();
                // Returning skips the trailing finish call below.
                return;
            } else if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("JMessageExtra"))) {
                String data = getIntent().getExtras().getString("JMessageExtra");

                Logger.log("proxy oppo:" + data);

                PushMessage message = parseMessage(data);
                openMainPage(message.getUrl());
                if (PushManager.getInstance().getCallback() != null) {
                    PushManager.getInstance().getCallback().onNotificationOpened(YWPushProxyActivity.this, message);
                    PushEventReporter.report(message, YWPushEventType.CLICK);
                }
                finish();
            }
            // Reached when neither source has a payload, and also after the JMessageExtra branch,
            // so the activity never stays open.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void openMainPage(String url) {
        if (TextUtils.isEmpty(url)) {
            try {
                // When the package has no launcher activity the intent is null; startActivity then
                // throws and the catch only prints it.
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (null != intent) {
                    // NEW_TASK is needed to start from this context into a task, and CLEAR_TOP
                    // removes activities above the launcher activity if it is already running.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log("用户打开了主页");
        }
    }

    private PushMessage parseMessage(String extra) {
        PushMessage message = new PushMessage();
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jobj = new JSONObject(extra);

                // optString gives "" and optInt gives 0 for missing keys, so absent fields never
                // throw here.
                String msgId = jobj.optString("msg_id");
                String title = jobj.optString("n_title");
                String content = jobj.optString("n_content");
                // Narrowed to byte for the JPush call; a value above 127 wraps, so 200 becomes
                // -56.
                byte romType = (byte) jobj.optInt("rom_type");
                JSONObject n_extras = jobj.optJSONObject("n_extras");
                String mc_msgid = "";
                if (null != n_extras) {
                    mc_msgid = n_extras.optString("mc_msgid");
                }

                // The open is reported to JPush during parsing, before the app callback and this
                // SDK's own report.
                JPushInterface.reportNotificationOpened(this, msgId, romType);

                // A non-empty mc_msgid is used as-is; otherwise the ID is the JPush server type's
                // value() followed by msg_id, so msg_id "123" is appended after that prefix.
                message.setMessageId(TextUtils.isEmpty(mc_msgid) ? YWPushServerType.JPush.value() + msgId : mc_msgid);
                message.setTitle(title);
                message.setContent(content);
                message.setUrl("");
                message.setExtra(null == n_extras ? "" : n_extras.toString());
                // Every parsed message is marked as a JPush notification, whichever of the two
                // Intent sources supplied it.
                message.setType(YWPushMessageType.Notification);
                message.setServerType(YWPushServerType.JPush);

                Logger.log(message.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return message;
    }
}
