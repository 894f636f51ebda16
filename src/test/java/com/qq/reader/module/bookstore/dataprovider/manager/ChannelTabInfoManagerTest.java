/*
 * Checks how ChannelTabInfoManager stores the tab list. On a failed fetch at first launch it
 * stores the bundled asset. A failed fetch with tabs already stored keeps them and leaves
 * firstLaunch true. A good fetch stores the server's json and clears firstLaunch. The URL is
 * swapped to a missing path for the failing fetches and restored in a finally block. fetch() turns
 * the callback into a return value by polling the main looper.
 */
package com.qq.reader.module.bookstore.dataprovider.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.module.bookstore.dataprovider.util.ChannelUrls;
import com.qq.reader.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ChannelTabInfoManagerTest {

    /**
     * Marks the failure callback, so it cannot be confused with any json answer.
     */
    private static final String FAILED = "failed";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void aFailedFetchStoresTheBundledTabsOnlyWhenNoneAreStored() throws Exception {
        String serverUrl = ChannelUrls.TAB_INFO_URL;
        // Points the fetch at a path the server does not serve, so both fetches in the try block
        // fail.
        ChannelUrls.TAB_INFO_URL = serverUrl.replace("bookstore/tabinfo", "bookstore/missing");
        try {
            ChannelTabInfoManager.firstLaunch = true;
            assertEquals(FAILED, fetch());
            // With firstLaunch set and nothing fetched, the bundled asset is what gets stored.
            assertEquals(FileUtils.readAssetUtf8("tabinfo/channel_tab_info.json"), ChannelHelper.getChannelTabInfo());

            String fetchedEarlier = "[{\"id\":7,\"title\":\"Earlier\",\"type\":1}]";
            ChannelHelper.saveChannelTabInfo(fetchedEarlier);
            // A second failure must not overwrite tabs that are already stored.
            assertEquals(FAILED, fetch());
            assertEquals(fetchedEarlier, ChannelHelper.getChannelTabInfo());
            assertTrue(ChannelTabInfoManager.firstLaunch);
        } finally {
            // Restored even if an assert fails, since the URL is static and shared by the later
            // fetch and other tests.
            ChannelUrls.TAB_INFO_URL = serverUrl;
        }

        // With the real URL, the json must contain the "Finished" tab, be stored as is, and clear
        // firstLaunch.
        String json = fetch();
        assertTrue(json, json.contains("\"Finished\""));
        assertEquals(json, ChannelHelper.getChannelTabInfo());
        assertFalse(ChannelTabInfoManager.firstLaunch);
    }

    /** The json the callback got, or FAILED. */
    private static String fetch() throws InterruptedException {
        // Stays null until either callback runs; the array lets the anonymous class write to it.
        String[] result = new String[1];
        ChannelTabInfoManager.fetchChannelTabInfo(new ChannelTabInfoManager.TabInfoCallback() {
            @Override
            public void onTabInfoLoaded(String json) {
                result[0] = json;
            }

            @Override
            public void onTabInfoFailed() {
                result[0] = FAILED;
            }
        });
        // Up to 100 rounds of 50 ms plus a looper idle, about 5 s. On timeout it returns null,
        // which then fails the caller's asserts.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
