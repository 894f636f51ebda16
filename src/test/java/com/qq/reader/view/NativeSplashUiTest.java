/*
 * Tests the native splash screen through an activity subclass whose delegate wraps the splash
 * handler, so every message passes through a counter before reaching the original handler. Each
 * test starts the splash on the main looper and advances the looper clock to drive its timers. One
 * test waits for the ad answer and checks that the logo and layout weights follow the ad's ratio.
 * Another checks that the skip countdown ends the splash exactly once, and a third that
 * test-server, locked and offline settings end it at once with no skip button.
 */
package com.qq.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.AbsSplashActivity;
import com.qq.reader.activity.SplashDelegate;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.testing.TestServer;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativeSplashUiTest {

    /** The splash as AbsSplashActivity runs it, counting the end messages (200) NativeSplashUi sends. */
    public static class CountingSplashActivity extends AbsSplashActivity {
        /**
         * ends counts messages with what 200 that pass through; splashHandler is the wrapper, kept
         * so tests can look at its queue.
         */
        int ends;
        Handler splashHandler;

        @Override
        protected SplashDelegate createDelegate() {
            // The wrapper is built before super.attach runs, so the delegate posts to the wrapper
            // and never directly to the activity's handler.
            return new NativeSplashUi() {
                @Override
                public void attach(AbsSplashActivity ctx, final Handler handler) {
                    splashHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            // Counts before forwarding. Forwarding calls handleMessage directly,
                            // so the original handler sees the message at once instead of having
                            // it re-posted.
                            if (msg.what == 200) {
                                ends++;
                            }
                            handler.handleMessage(msg);
                        }
                    };
                    super.attach(ctx, splashHandler);
                }
            };
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Turns the privacy check off before each test so no consent step holds up the splash.
     */
    @Before
    public void consentGiven() {
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(RuntimeEnvironment.getApplication(), false);
    }

    /**
     * Advances the main looper's clock and runs every message that falls due within that span.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the splash and waits (at most 5 s) until the ad answer has been posted to its handler. */
    private static CountingSplashActivity startWithAd() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s. idle() runs only messages already due, so the
        // ad answer can still be seen queued as what 0. The loop also stops early if an end
        // arrives.
        CountingSplashActivity activity = Robolectric.buildActivity(CountingSplashActivity.class).setup().get();
        for (int i = 0; i < 250 && !activity.splashHandler.hasMessages(0) && activity.ends == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An end before any ad arrived means the splash gave up on the ad.
        assertEquals("the ad request failed", 0, activity.ends);
        assertTrue("no ad arrived", activity.splashHandler.hasMessages(0));
        // Half a second more lets the queued ad answer be handled and the ad laid out.
        idleFor(500);
        return activity;
    }

    private static String skipText(CountingSplashActivity activity) {
        return ((TextView) activity.findViewById(R.id.splash_skip)).getText().toString();
    }

    @Test
    public void shownAdLayoutFollowsMaterialRatio() throws Exception {
        // The stand-in server serves the splash ads 2:3, 3:5 and 9:16 in turn.
        Set<String> layouts = new HashSet<>();
        // Three starts see each ratio once. A set is used so the order in which the ratios come
        // does not matter.
        for (int i = 0; i < 3; i++) {
            CountingSplashActivity activity = startWithAd();
            ImageView image = activity.findViewById(R.id.splash_default);
            ImageView logo = activity.findViewById(R.id.splash_logo);
            View bottom = activity.findViewById(R.id.splash_bottom_area);
            // The drawable's resource id, or 0 when no logo is shown.
            int logoRes = logo.getDrawable() == null ? 0 : shadowOf(logo.getDrawable()).getCreatedFromResId();
            String name = logoRes == R.drawable.splash_logo1 ? "logo1"
                    : logoRes == R.drawable.splash_logo2 ? "logo2" : "none";
            // Each start yields a key of logo name, the image and bottom-area weights, and
            // visibility, for example "logo1 1080:200 shown".
            layouts.add(name + " " + (int) ((LinearLayout.LayoutParams) image.getLayoutParams()).weight
                    + ":" + (int) ((LinearLayout.LayoutParams) bottom.getLayoutParams()).weight
                    + (bottom.getVisibility() == View.GONE ? " gone" : " shown"));
        }
        Set<String> expected = new HashSet<>();
        expected.add("logo1 1080:200 shown");
        expected.add("logo2 1200:80 shown");
        expected.add("none 1:0 gone");
        assertEquals(expected, layouts);
    }

    @Test
    public void skipCountdownEndsTheSplashOnce() throws Exception {
        CountingSplashActivity activity = startWithAd();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_skip).getVisibility());
        // The countdown drops by one each 1000 ms; the end message is sent at the third second and
        // not before.
        assertEquals("Skip 3", skipText(activity));
        idleFor(1000);
        assertEquals("Skip 2", skipText(activity));
        idleFor(1000);
        assertEquals("Skip 1", skipText(activity));
        assertEquals(0, activity.ends);
        idleFor(1000);
        assertEquals(1, activity.ends);
        // Neither the countdown nor the 5 s ad timeout ends it again.
        idleFor(10000);
        assertEquals(1, activity.ends);
    }

    @Test
    public void testServerLockedOrOfflineSkipTheAdAndFinishAtOnce() {
        // Each of the three modes sets exactly one flag to true.
        for (int mode = 0; mode < 3; mode++) {
            ReaderConfig.isTestServer = mode == 0;
            ReaderConfig.isLocked = mode == 1;
            ReaderConfig.isOfflineMode = mode == 2;
            try {
                CountingSplashActivity activity = Robolectric.buildActivity(CountingSplashActivity.class).setup().get();
                // A single idle with no clock advance must already have ended the splash.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(1, activity.ends);
                assertEquals(View.GONE, activity.findViewById(R.id.splash_skip).getVisibility());
                idleFor(10000);
                assertEquals(1, activity.ends);
            } finally {
                // Restored in finally so later modes and tests start with all three flags off,
                // even after a failed assertion.
                ReaderConfig.isTestServer = false;
                ReaderConfig.isLocked = false;
                ReaderConfig.isOfflineMode = false;
            }
        }
    }
}
