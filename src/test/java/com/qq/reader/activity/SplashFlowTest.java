/*
 * Drives the launcher splash screen under Robolectric, both for a fresh install and for one where
 * consent is already stored. Each test builds SplashActivity and acts on the terms dialog it
 * shows, if there is one. It then polls with waitForNextActivity until the splash has started its
 * next screen. Agreeing must clear the stored privacy-check flag, open MainActivity, finish the
 * splash and start EmptyWebService. Declining must kill the process and leave the flag set.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.testing.TestServer;
import com.qq.reader.web.multiprocess.EmptyWebService;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** J2: the launcher splash with its privacy consent, then the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class SplashFlowTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once per class, before any test builds an activity, so the server's address is
        // settled ahead of the first screen.
        TestServer.baseUrl();
    }

    @Test
    public void agreeingRecordsConsentStartsTheNetworkAndOpensMain() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.alert_button_positive).performClick();

        assertFalse(ChannelHelper.ReaderSettings.isPrivacyCheckRequired(splash));
        Intent next = waitForNextActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // getNextStartedService takes the earliest start not yet consumed, so EmptyWebService must
        // be the first service started in this test.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EmptyWebService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void decliningEndsTheApp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_button_negative).performClick();
        // ShadowProcess only records the kill and the JVM keeps running, so the flag can still be
        // read after it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(ChannelHelper.ReaderSettings.isPrivacyCheckRequired(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void recordedConsentGoesStraightToTheSplash() throws Exception {
        // With the flag stored as false before the build, the splash shows no terms dialog, so
        // getLatestDialog stays null.
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(RuntimeEnvironment.getApplication(), false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(waitForNextActivity(splash));
    }

    /** The splash ends on its own (ad shown and counted down, or its timeout): message 200. */
    private static Intent waitForNextActivity(Activity splash) throws InterruptedException {
        Intent next = null;
        // At most 40 rounds. Each round sleeps 100 ms of real time for background threads and then
        // advances the main looper's clock by 500 ms. That gives the splash up to 20 s of its own
        // clock for about 4 s of wall time.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // If no round found a started activity, the failure carries this message.
        assertNotNull("the splash opened no screen", next);
        return next;
    }
}
