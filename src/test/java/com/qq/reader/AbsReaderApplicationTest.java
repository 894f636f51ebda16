/*
 * Robolectric tests of how the application reacts to activity lifecycle: the notification extra
 * and saved desktop red-dot url read when MainActivity starts, the background flag changed on
 * start and stop, and what startAppNetwork starts. The tests drive static switches,
 * CoreConfig.skipDesktopRedDot, PushHandleAction.pushEnabled and
 * AbsReaderApplication.frontPageStarted, which setUp and tearDown reset because static values
 * would otherwise carry into the next test.
 */
package com.qq.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.common.utils.push.PushHandleAction;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.testing.TestServer;
import com.qq.reader.web.multiprocess.EmptyWebService;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class AbsReaderApplicationTest {

    private ReaderApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        // Touches the test server once before any test of this class runs.
        TestServer.baseUrl();
    }

    @Before
    public void setUp() {
        app = ReaderApplication.getInstance();
        CoreConfig.skipDesktopRedDot = false;
        PushHandleAction.pushEnabled = true;
    }

    @After
    public void tearDown() {
        CoreConfig.skipDesktopRedDot = false;
        PushHandleAction.pushEnabled = true;
        // frontPageStarted is reset only after each test, so a test that needs it false sets it
        // itself, as the startAppNetwork test does.
        AbsReaderApplication.frontPageStarted = false;
    }

    private Intent mainIntent(int redDotExtra) {
        // The extra is read as an int; -1 neither clears the red dot nor disables push, so it
        // serves as the neutral value.
        return new Intent(app, MainActivity.class).putExtra("FromNotificationForRedDot", redDotExtra);
    }

    private void storeRedDot(String url) {
        // A red dot is stored as an unread count of 3 plus a url; the tests check that both are
        // cleared together.
        ChannelHelper.ReaderSettings.setUnreadCount(app, 3);
        ChannelHelper.ReaderSettings.setDesktopRedDotUrl(app, url);
    }

    private void postNotification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted with the url's hashCode as id, the id that goes away when the app handles that
        // url, so the notification count shows whether handling ran.
        nm.notify(id, new Notification.Builder(app, "test").setContentTitle("x").build());
    }

    private int notificationCount() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).size();
    }

    /** Extra 0 clears the desktop red dot, 1 disables push handling; either way the extra becomes 2. */
    @Test
    public void notificationExtraOnResume() {
        // Extra 0: the red dot is cleared on resume while push stays enabled, and the extra is
        // rewritten to 2.
        storeRedDot("https://example.test/a");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent(0)).setup().get();
        assertEquals("", ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));
        assertEquals(0, ChannelHelper.ReaderSettings.getUnreadCount(app));
        assertTrue(PushHandleAction.pushEnabled);
        assertEquals(2, main.getIntent().getIntExtra("FromNotificationForRedDot", -1));

        storeRedDot("https://example.test/a");
        // Extra 1: push handling is switched off and the stored url is left untouched.
        main = Robolectric.buildActivity(MainActivity.class, mainIntent(1)).setup().get();
        assertFalse(PushHandleAction.pushEnabled);
        assertEquals("https://example.test/a", ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));
        assertEquals(2, main.getIntent().getIntExtra("FromNotificationForRedDot", -1));
    }

    /** The saved red-dot url is handled only after init, not on the splash, and only while both flags allow. */
    @Test
    public void savedRedDotUrlHandledOnlyWhenAllowed() {
        String url = "https://example.test/red";
        storeRedDot(url);
        postNotification(url.hashCode());

        // Before init (privacy consent not yet given): left alone.
        Robolectric.buildActivity(MainActivity.class, mainIntent(-1)).setup();
        assertEquals(url, ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));

        // startAppNetwork(false) marks the app as initialised for the checks that follow.
        app.startAppNetwork(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(url, ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));

        // Each blocking switch is tried alone and then restored, so the last start runs with both
        // allowing.
        CoreConfig.skipDesktopRedDot = true;
        Robolectric.buildActivity(MainActivity.class, mainIntent(-1)).setup();
        assertEquals(url, ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));
        CoreConfig.skipDesktopRedDot = false;

        PushHandleAction.pushEnabled = false;
        Robolectric.buildActivity(MainActivity.class, mainIntent(-1)).setup();
        assertEquals(url, ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));
        PushHandleAction.pushEnabled = true;
        assertEquals(1, notificationCount());

        Robolectric.buildActivity(MainActivity.class, mainIntent(-1)).setup();
        // Now handling runs: url and unread count are cleared and the posted notification is
        // cancelled.
        assertEquals("", ChannelHelper.ReaderSettings.getDesktopRedDotUrl(app));
        assertEquals(0, ChannelHelper.ReaderSettings.getUnreadCount(app));
        assertEquals(0, notificationCount());
    }

    /** A started activity takes the app out of the background only once privacy consent is recorded. */
    @Test
    public void foregroundOnlyAfterConsent() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The privacy check is still required at this point, so the started activity leaves the
        // flag true.
        assertTrue(app.isRunningInBg);

        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(app, false);
        assertFalse(ChannelHelper.ReaderSettings.isPrivacyCheckRequired(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(app.isRunningInBg);
    }

    /** Stopping an activity re-enables red dot and push handling only when the app went to the background. */
    @Test
    public void stopInBackgroundReenablesRedDotAndPush() {
        ActivityController<MainActivity> front = Robolectric.buildActivity(MainActivity.class, mainIntent(-1)).setup();
        CoreConfig.skipDesktopRedDot = true;
        PushHandleAction.pushEnabled = false;
        front.pause().stop();
        // With no process list marking the app cached, the stop is not treated as going to the
        // background, and both switches keep the values set above.
        assertFalse(app.isRunningInBg);
        assertTrue(CoreConfig.skipDesktopRedDot);
        assertFalse(PushHandleAction.pushEnabled);

        ActivityController<MainActivity> back = Robolectric.buildActivity(MainActivity.class, mainIntent(-1)).setup();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
        // IMPORTANCE_CACHED on the app's own process is what makes the next stop count as going to
        // the background.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(info));
        back.pause().stop();
        assertTrue(app.isRunningInBg);
        assertFalse(CoreConfig.skipDesktopRedDot);
        // Going to the background puts both switches back to their defaults: red dot allowed, push
        // enabled.
        assertTrue(PushHandleAction.pushEnabled);
    }

    /** startAppNetwork(true) runs the front-page block once; the EmptyWebService start is queued on every call. */
    @Test
    public void startAppNetworkFrontPageOnceServiceEveryCall() throws Exception {
        AbsReaderApplication.frontPageStarted = false;
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ShadowApplication shadowApp = shadowOf(app);

        app.startAppNetwork(true);
        assertTrue(AbsReaderApplication.frontPageStarted);
        // One pending job marks the front-page block; after cancelAll the second call adds none,
        // showing that block ran once.
        assertEquals(1, jobs.getAllPendingJobs().size());
        // The service start can arrive later than this call returns, so it is polled for.
        assertEquals(EmptyWebService.class.getName(), awaitStartedService(shadowApp).getComponent().getClassName());

        jobs.cancelAll();
        app.startAppNetwork(true);
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        assertEquals(EmptyWebService.class.getName(), awaitStartedService(shadowApp).getComponent().getClassName());
    }

    private static Intent awaitStartedService(ShadowApplication shadowApp) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, draining the main looper each
        // round because the start may be posted there.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowApp.getNextStartedService();
            if (started != null) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no service started within 5 s");
    }
}
