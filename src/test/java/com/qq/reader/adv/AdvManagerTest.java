/*
 * Runs app start through SplashActivity with consent already stored. It waits until AdvManager
 * holds the pop-up slot's list, then checks that AdCacheManager finds the profile entry slot's ad
 * available. Before that, it resets the ad cache, PopUpAdvCache's singleton, the frontPageStarted
 * flag, and the pop-up show count and time, so a later run starts from the same state. Last, it
 * opens the profile tab and reads BaseAdFragment's private adView by reflection to see that the
 * fetched pop-up was offered.
 */
package com.qq.reader.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.BaseAdFragment;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ProfileFragment;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.adv.handler.AdCacheManager;
import com.qq.reader.adv.prefs.PopUpAdvPrefs;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.testing.TestServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J44: the app start fetches the ad lists of the app's own slots; the profile tab shows the fetched pop-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class AdvManagerTest {

    /**
     * Slot ids as AdvManager keys its lists.
     */
    private static final String POPUP_SLOT = "104171";
    private static final String PROFILE_ENTRY_SLOT = "103767";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void appStartFetchesTheAdListsAndTheProfileTabShowsTheFetchedPopUp() throws Exception {
        AdvManager.getInstance().clearCache();
        // A fresh process: no page has had its pop-up yet, none shown today.
        Field popUps0 = PopUpAdvCache.class.getDeclaredField("instance");
        popUps0.setAccessible(true);
        // The singleton field is private, so it is cleared through reflection.
        popUps0.set(null, null);
        com.qq.reader.AbsReaderApplication.frontPageStarted = false; // the network start runs once a process
        PopUpAdvPrefs.setShowCount(RuntimeEnvironment.getApplication(), 0);
        PopUpAdvPrefs.setShowTime(RuntimeEnvironment.getApplication(), 0L);
        // Skips the terms dialog so the splash goes straight on to start-up.
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<AdvItem> popUps = AdvManager.getInstance().getAdvList(POPUP_SLOT);
        // The lists come from background work. Up to 50 rounds of 100 ms sleep plus 100 ms of
        // looper time, about 5 s, run until the slot list is non-empty. The list is read again
        // each round.
        for (int i = 0; i < 50 && popUps.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            popUps = AdvManager.getInstance().getAdvList(POPUP_SLOT);
        }
        assertEquals(1, popUps.size());
        // The image ad of the profile entry has its image on disk.
        AdvItem entry = AdvManager.getInstance().getFirstAdv(PROFILE_ENTRY_SLOT);
        assertNotNull(entry);
        assertTrue(AdCacheManager.isAdvAvailable(entry));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProfileFragment profile = null;
        // Scans every fragment the manager holds; the last ProfileFragment found is the one
        // checked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                profile = (ProfileFragment) f;
            }
        }
        assertNotNull(profile);
        // adView is private in BaseAdFragment, so it is read by reflection; a non-null value means
        // the pop-up view was made.
        Field adView = BaseAdFragment.class.getDeclaredField("adView");
        adView.setAccessible(true);
        assertNotNull("the fetched pop-up was not offered", adView.get(profile));
    }
}
