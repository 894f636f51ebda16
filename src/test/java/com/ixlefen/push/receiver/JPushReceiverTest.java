/*
 * Robolectric test that sends JPush broadcasts to the app and records what the receiver hands to
 * the PushManager callback. record swaps in a callback that logs each event as its kind, message
 * id, type and extra, and restore puts the app's own callback back after every test. deliver posts
 * one broadcast and drains the main looper, so the receiver has run before the next assertion.
 */
package com.ixlefen.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.ixlefen.push.a.PushCallback;
import com.ixlefen.push.a.PushManager;
import com.ixlefen.push.message.PushMessage;
import com.ixlefen.push.message.YWPushMessageType;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class JPushReceiverTest {

    /**
     * Kept in arrival order; the assertions index into it, so each delivery must add exactly one
     * entry.
     */
    private final List<String> calls = new ArrayList<>();
    private PushCallback appCallback;

    @Before
    public void record() {
        // Saved before replacing, so restore can put it back.
        appCallback = PushManager.getInstance().getCallback();
        PushManager.getInstance().setCallback(new PushCallback() {
            @Override
            public void onMessageArrived(Context context, PushMessage message) {
                calls.add("arrived " + describe(message));
            }

            @Override
            public void onNotificationShown(Context context, PushMessage message) {
                calls.add("shown " + describe(message));
            }

            @Override
            public void onNotificationOpened(Context context, PushMessage message) {
                calls.add("opened " + describe(message));
            }
        });
    }

    @After
    public void restore() {
        PushManager.getInstance().setCallback(appCallback);
    }

    private static String describe(PushMessage message) {
        // An empty id prints as nothing, leaving two spaces in a row, which is what the not-JSON
        // case expects.
        return message.getMessageId() + " " + message.getType() + " " + message.getExtra();
    }

    private static void deliver(String action, String msgId, String extra) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        // Carries the package as category, and the id and payload under JPushInterface's extra
        // keys, where the receiver reads them.
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
        // Under Robolectric sendBroadcast only queues; idling the main looper runs the receiver
        // now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message id is the payload's mc_msgid; a notification without one takes the channel
     * prefix and JPush's id, a pass-through message keeps it empty. Opening a notification also
     * opens the app's launcher screen.
     */
    @Test
    public void messageIdsAndOpenedNotification() {
        // First three deliveries: a payload with mc_msgid, a payload that is not JSON, and a
        // notification whose JSON has no id; none of them may start an activity.
        deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, "7", "{\"mc_msgid\":\"mc1\"}");
        deliver(JPushInterface.ACTION_MESSAGE_RECEIVED, "8", "not json");
        deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "9", "{}");
        assertEquals("arrived mc1 " + YWPushMessageType.PassThrough + " {\"mc_msgid\":\"mc1\"}", calls.get(0));
        assertEquals("arrived  " + YWPushMessageType.PassThrough + " not json", calls.get(1));
        // The channel prefix JP joined to JPush's id 9 gives JP9.
        assertEquals("shown JP9 " + YWPushMessageType.Notification + " {}", calls.get(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, "10", "{\"mc_msgid\":\"mc2\"}");
        assertEquals("opened mc2 " + YWPushMessageType.Notification + " {\"mc_msgid\":\"mc2\"}", calls.get(3));
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the opened event starts an activity; the masked compare checks clear-top and
        // new-task while letting other flags be set.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                launch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(4, calls.size());
    }
}
