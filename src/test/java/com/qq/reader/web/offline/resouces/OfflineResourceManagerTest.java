/*
 * Checks the offline web package. Starting the splash screen makes the app fetch the package from
 * the test server, unpack it into the web content folder and record version 6 for type 1. A static
 * check picks between no download, a full package and a patch from the server's versions and the
 * local ones.
 */
package com.qq.reader.web.offline.resouces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.testing.TestServer;
import com.qq.reader.web.offline.config.OfflinePathConfig;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J42: the app's start fetches the offline page package and records its version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class OfflineResourceManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void startTakesTheServersPackage() throws Exception {
        // With the privacy prompt off, the splash screen goes straight on to its start-up work.
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        File index = new File(OfflinePathConfig.webContentDir + "index.html");
        File script = new File(OfflinePathConfig.webContentDir + "js/store.js");
        // getVersion stays negative until a package is recorded; up to 60 rounds of 100 ms real
        // sleep and 200 ms of looper time.
        for (int i = 0; i < 60 && OfflineResourceLoader.getInstance().getVersion(1) < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(6L, OfflineResourceLoader.getInstance().getVersion(1));
        assertTrue(index.length() > 0);
        assertTrue(script.length() > 0);
    }

    /** Which package a check takes: none when the local one is as new, the patch only from its base. */
    @Test
    public void versionCompare() {
        OfflineResource server = new OfflineResource();
        server.fullVersion = new OfflineResource.ResourceVersion();
        server.fullVersion.version = 5;
        // With only a full version 5 on the server, local 5 or 7 gives -1 (nothing to fetch) and
        // local 4 gives 0 (full); with false as the last argument, even local 5 gives 0.
        assertEquals(-1, OfflineVersionTask.updateType(server, -1, 5, true));
        assertEquals(-1, OfflineVersionTask.updateType(server, -1, 7, true));
        assertEquals(0, OfflineVersionTask.updateType(server, -1, 4, true));
        assertEquals(0, OfflineVersionTask.updateType(server, -1, 5, false));
        server.incrementalVersion = new OfflineResource.ResourceVersion();
        server.incrementalVersion.version = 5;
        // With a patch also at 5, the result is 1 (patch) when the second and third arguments
        // match (4, 4); 3 against 4, or a false flag, falls back to 0.
        assertEquals(1, OfflineVersionTask.updateType(server, 4, 4, true));
        assertEquals(0, OfflineVersionTask.updateType(server, 4, 3, true));
        assertEquals(0, OfflineVersionTask.updateType(server, 4, 4, false));
        server.fullVersion = null;
        // Without a full version the result is -1, even where the patch matched before.
        assertEquals(-1, OfflineVersionTask.updateType(server, 4, 4, true));
    }
}
