/*
 * Checks that service paths resolve through ARouter to their implementing classes, and that in-app
 * qurls open the expected screens. Services are fetched with build(path).navigation() and checked
 * by type. Screens are opened from a main activity with QUrlHelper.openQurl and read back by a
 * polling helper, which fails when nothing starts.
 */
package com.qq.reader.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.adv.AdvManager;
import com.qq.reader.common.push.PushHandleAction;
import com.qq.reader.common.push.PushStatAction;
import com.qq.reader.module.bookstore.dataprovider.activity.ReaderChannelActivity;
import com.qq.reader.module.qmessage.data.MessageDatabase;
import com.qq.reader.push.PushManager;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.testing.TestServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J4: the routes and services the code opens resolve through the route tables the app registers at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class RouterUtilsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test in this class.
        TestServer.baseUrl();
    }

    @Test
    public void servicesAndScreensResolveFromEveryModulesTables() throws Exception {
        // services of the app, push and ad modules, looked up by path as their callers do
        assertTrue(RouterUtils.getAdvService() instanceof AdvManager);
        // navigation() returns an Object, so instanceof checks both that the path resolves and
        // what it maps to; a path that yields null fails the check.
        assertTrue(ARouter.getInstance().build("/push/manager").navigation() instanceof PushManager);
        assertTrue(ARouter.getInstance().build("/push/stat").navigation() instanceof PushStatAction);
        assertTrue(ARouter.getInstance().build("/bookStore/actionHandle").navigation() instanceof PushHandleAction);
        assertTrue(ARouter.getInstance().build("/message/messageDatabaseHandler").navigation() instanceof MessageDatabase);

        // screens opened by in-app links, past the interceptors
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The channelId in the qurl's query is expected to arrive on the started channel screen as
        // the string extra "101".
        QUrlHelper.openQurl(main, "unitecofree://nativepage/main/channelTwo/?channelId=101");
        Intent channel = nextStarted(main);
        assertEquals(ReaderChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("101", channel.getStringExtra("channelId"));
        QUrlHelper.openQurl(main, "unitecofree://nativepage/main/mainActivity");
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * Tries up to 50 rounds of a 50 ms sleep plus 100 ms of looper time. Each call removes the
     * next started Intent from the activity's queue, so successive calls see successive starts.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        // Fails with a clear message here, instead of a NullPointerException later when the caller
        // reads the component.
        assertNotNull("nothing was started", next);
        return next;
    }
}
