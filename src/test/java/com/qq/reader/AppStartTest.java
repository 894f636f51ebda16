/*
 * Robolectric test that checks what the application's onCreate leaves behind on a fresh first
 * start before any privacy consent is recorded. One test walks through file storage, the HTTP
 * client, config values, the first-run flag, the router tables and a background IO task, then
 * confirms no network start happened.
 */
package com.qq.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.config.HeaderInterceptor;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.http.HttpManager;
import com.qq.reader.push.PushManager;
import com.qq.reader.testing.TestServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J1: the first start of the app runs the main-process path of AbsReaderApplication.onCreate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class AppStartTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void firstStartRunsTheMainProcessPathBehindThePrivacyGate() throws Exception {
        ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // The instance getter must return the very object Robolectric created for this run.
        assertSame(app, ReaderApplication.getInstance());
        assertTrue(new File(app.getFilesDir(), "mmkv").isDirectory());
        // The header interceptor must sit first in the client's chain.
        assertTrue(HttpManager.getInstance().getClient().interceptors().get(0) instanceof HeaderInterceptor);
        assertSame(SplashActivity.class, CoreConfig.splashActivityClass);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, CoreConfig.screenWidth);
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.common_bookcover_width), ReaderConfig.syncCount);
        // the first-run flag is read before it is cleared
        assertTrue(AbsReaderApplication.firstRun);
        // The stored flag is already false while the static copy is still true, so together the
        // two checks prove the value was read before being cleared.
        assertFalse(ChannelHelper.ReaderSettings.isFirstRun(app));
        // ARouter found its generated route tables
        Postcard postcard = ARouter.getInstance().build("/push/manager");
        // completion resolves the postcard's destination from the route tables without navigating
        // anywhere.
        LogisticsCenter.completion(postcard);
        assertSame(PushManager.class, postcard.getDestination());
        // the IO task makes the .nomedia file
        File noMedia = new File(ReaderConfig.noMediaPath);
        // The file is written off the main thread, so this waits up to 50 times 100 ms, about 5
        // seconds.
        for (int i = 0; i < 50 && !noMedia.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(noMedia.exists());
        // no consent yet: the network start (which queues the EmptyWebService start) did not run
        assertTrue(ChannelHelper.ReaderSettings.isPrivacyCheckRequired(app));
        // The service queue is empty: getNextStartedService returns null when nothing was started.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
