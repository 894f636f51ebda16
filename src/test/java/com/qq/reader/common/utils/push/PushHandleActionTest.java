/*
 * Feeds push payloads to PushHandleAction.handleRedDotPush with a given platform route. It then
 * checks the notifications posted, the Intents behind them, the activity the application starts,
 * and the stored unread count and red-dot url. A helper finds a notification by the qurl's
 * hashCode, which the tests use as the notification id, and reads the saved Intent of its content
 * PendingIntent. The last test instead broadcasts a JPush message Intent, then builds the splash
 * from the notification's Intent and collects the screens it starts, in order.
 */
package com.qq.reader.common.utils.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.qq.reader.ReaderApplication;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreClassicActivity;
import com.qq.reader.push.PushConstants;
import com.qq.reader.testing.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class PushHandleActionTest {

    private final ReaderApplication app = ReaderApplication.getInstance();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Each call makes a new handler and sets its context and platform before handleRedDotPush. The
     * JSON text is parsed first, so malformed text throws JSONException.
     */
    private void redDotPush(String platform, String json) throws Exception {
        PushHandleAction helper = new PushHandleAction();
        helper.setContext(app);
        helper.setPlatform(platform);
        helper.handleRedDotPush(new JSONObject(json));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Throws NullPointerException if no notification was posted under the qurl's hashCode, so it
     * is called only where a notification is expected.
     */
    private Intent opens(String qurl) {
        return shadowOf(notifications().getNotification(qurl.hashCode()).contentIntent).getSavedIntent();
    }

    /** "bookqurl" pushes: pushred 1 notifies (red-dot extra 0) and records the qurl, 2 only records, 0 only notifies (extra 1). */
    @Test
    public void redDotPushRecordsAndNotifies() throws Exception {
        String first = "unitecofree://detail/book?bid=1";
        // Traces the unread count through three pushes: 0 becomes 1 here, 2 after the second push,
        // and stays 2 after the third.
        redDotPush(PushConstants.xgXiaomiRoute, "{\"pushred\":1,\"title\":\"T\",\"message\":\"M\",\"qurl\":\"" + first + "\"}");
        Intent open = opens(first);
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first, open.getDataString());
        assertEquals(0, open.getIntExtra("FromNotificationForRedDot", -1));
        assertEquals(1, ChannelHelper.ReaderSettings.getUnreadCount(app));
        assertEquals(first, ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));

        // pushred 2 raises the count to 2 and replaces the stored url, but posts no notification
        // under this qurl's id.
        String second = "unitecofree://detail/book?bid=2";
        redDotPush(PushConstants.xgXiaomiRoute, "{\"pushred\":2,\"message\":\"M\",\"qurl\":\"" + second + "\"}");
        assertNull(notifications().getNotification(second.hashCode()));
        assertEquals(2, ChannelHelper.ReaderSettings.getUnreadCount(app));
        assertEquals(second, ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));

        // pushred 0 posts a notification with extra 1 and leaves both the count (still 2) and the
        // url (still the second qurl) unchanged.
        String third = "unitecofree://detail/book?bid=3";
        redDotPush(PushConstants.xgXiaomiRoute, "{\"pushred\":0,\"message\":\"M\",\"qurl\":\"" + third + "\"}");
        assertEquals(1, opens(third).getIntExtra("FromNotificationForRedDot", -1));
        assertEquals(2, ChannelHelper.ReaderSettings.getUnreadCount(app));
        assertEquals(second, ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));
    }

    /** Without pushred, a clicked push opens the splash on its qurl with its origin; nothing is recorded. */
    @Test
    public void clickedPushOpensSplash() throws Exception {
        String qurl = "unitecofree://detail/book?bid=4";
        // The clicked route starts the splash from the application context instead of posting a
        // notification. The push_id is checked only as a substring of the origin JSON extra.
        redDotPush(PushConstants.xiaomiClicked, "{\"qurl\":\"" + qurl + "\",\"push_id\":\"p9\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("notification_push", started.getAction());
        assertEquals(qurl, started.getDataString());
        assertTrue(started.getStringExtra("push_origin_json").contains("p9"));
        assertEquals(0, notifications().size());
        assertEquals("", ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));
    }

    /** A clicked push with pushred opens the splash as well; it neither notifies again nor counts the push. */
    @Test
    public void clickedRedDotPushOpensSplash() throws Exception {
        String qurl = "unitecofree://detail/book?bid=5";
        redDotPush(PushConstants.xiaomiClicked, "{\"pushred\":1,\"message\":\"M\",\"qurl\":\"" + qurl + "\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(qurl, started.getDataString());
        // Even with pushred 1, the clicked route leaves the count at 0 and posts nothing, unlike
        // the not-clicked route in the first test.
        assertEquals(0, notifications().size());
        assertEquals(0, ChannelHelper.ReaderSettings.getUnreadCount(app));
    }

    /**
     * A JPush message, delivered to the SDK's receiver as JPush does, reaches the app's handler and
     * posts a notification; its tap opens the splash, which goes on to the main screen and the
     * qurl's screen.
     */
    @Test
    public void jpushMessageNotifiesAndItsTapOpensTheQurlScreen() throws Exception {
        String qurl = "unitecofree://nativepage/bookStore/classic";
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // The package category, message id and extra JSON give the Intent the shape the SDK's
        // receiver reads.
        push.addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_MSG_ID, "20");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"qqaction\":\"bookqurl\",\"title\":\"Classics\","
                + "\"message\":\"New columns\",\"qurl\":\"" + qurl + "\",\"mc_msgid\":\"mc20\"}");
        app.sendBroadcast(push);
        // idle() runs the broadcast's handling, and anything it posts to the main looper, before
        // the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = notifications().getNotification(qurl.hashCode());
        assertEquals("New columns", shown.extras.getString(Notification.EXTRA_TEXT));

        // Turned off before the splash is built from the notification's saved Intent.
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(app, false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, opens(qurl)).setup().get();
        List<String> started = new ArrayList<>();
        // Up to 60 rounds of a 100 ms sleep plus 500 ms of looper time, stopping once two screens
        // are collected.
        for (int i = 0; i < 60 && started.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next;
            // Robolectric hands back the latest start first: screens started in one idle come back reversed
            int batch = started.size();
            while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
                started.add(batch, next.getComponent().getClassName());
            }
        }
        // The expected order is the main screen first, then the qurl's bookstore screen.
        assertEquals(Arrays.asList(MainActivity.class.getName(), NativeBookStoreClassicActivity.class.getName()), started);
    }
}
