/*
 * Deletes the font file for id "99", turns off the privacy check and starts the splash screen. It
 * then polls until the font file appears and checks that a typeface loads from it.
 */
package com.qq.reader.common.utils;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J51: the app start installs the reading font, which the bookstore tab then loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class FontUtilTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void appStartInstallsTheReadingFont() throws Exception {
        // Deleting the file first means a later find proves this app start installed it, not an
        // earlier run.
        new File(FontUtil.getFontPath("99")).delete();
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits up to 50 rounds of a 100 ms sleep plus 100 ms of looper time, and stops as soon as
        // the file is found.
        for (int i = 0; i < 50 && FontUtil.findFontFile("99") == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull("the font was not installed", FontUtil.findFontFile("99"));
        assertNotNull(FontUtil.loadTypeface("99", true));
    }
}
