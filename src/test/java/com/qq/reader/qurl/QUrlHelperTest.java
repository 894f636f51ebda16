package com.qq.reader.qurl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.testing.TestServer;
import com.qq.reader.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In-app links as the splash (push) and the desktop red dot hand them over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class QUrlHelperTest {

    /** The app's hosts (UrlConstants) must point at the stand-in server before the app first loads them. */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void onlyTheAppSchemeIsAQUrlAndOtherLinksOpenNothing() {
        assertTrue(QUrlHelper.isQUrl("unitecofree://nativepage/book/detail?bid=100001"));
        assertFalse(QUrlHelper.isQUrl("https://example.com/book/detail?bid=100001"));
        assertFalse(QUrlHelper.isQUrl("unitecofreex://nativepage/book/detail"));
        assertFalse(QUrlHelper.isQUrl(""));
        assertFalse(QUrlHelper.isQUrl(null));

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        QUrlHelper.handleQUrl(activity, "https://example.com/book/detail?bid=100001");
        // A qurl with no screen routed under its path is reported by the router, not thrown.
        QUrlHelper.handleQUrl(activity, "unitecofree://nativepage/no/such/screen");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
