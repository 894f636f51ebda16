/*
 * Follows the listen zone link from the main activity into the zone's tab activity and checks the
 * lists served by the test server. The link is opened on the main activity, the next started
 * intent is polled for, and the zone activity is built from that intent. The hot tab's list and
 * the first genre's list are each located through the fragment managers. Their cover rows are read
 * by view id and compared, in order, with the expected titles, anchor and play counts.
 */
package com.qq.reader.module.dicovery;

import static com.qq.reader.testing.Screens.texts;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.dicovery.fragment.AudioCategoryFragment;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.testing.TestServer;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J27: the listen zone's link opens the zone; its first tab shows the server's most played audio
 * books, its genre tab the first genre's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativeListenZoneTabActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void linkOpensTheZoneWithTheMostPlayedAudioBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        QUrlHelper.openQurl(main, "unitecofree://nativepage/ting/listenzone");
        Intent[] started = new Intent[1];
        // The activity can start after several looper passes, so the test polls until an intent
        // appears.
        waitFor(40, () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent next = started[0];
        // The started component must be the zone activity; its intent is then reused to build that
        // activity.
        assertEquals(NativeListenZoneTabActivity.class.getName(), next.getComponent().getClassName());

        NativeListenZoneTabActivity zone = Robolectric.buildActivity(NativeListenZoneTabActivity.class, next).setup().get();
        View[] list = new View[1];
        waitFor(40, () -> (list[0] = hotList(zone)) != null && !texts(list[0], R.id.lcover_title).isEmpty());
        // The list is compared as an ordered list, so the row order is checked as well as the
        // titles.
        assertEquals(Arrays.asList("Cloud Sword", "The River Road", "The Palace Garden", "Salt and Iron", "Fox of the Peaks"),
                texts(list[0], R.id.lcover_title));
        // Each row: its anchor, and its play count (in 万 from ten thousand on).
        assertEquals("Bai Feng", texts(list[0], R.id.lcover_subtitle).get(0));
        // The tag shows the count followed by the plays suffix, as displayed for the first row.
        assertEquals("30.4万次播放", texts(list[0], R.id.lcover_tag_b).get(0));

        // The genre tab opens its first genre's audio books.
        View[] genre = new View[1];
        // The genre list lives in a child fragment, so it is found separately; the wait lasts
        // until its rows have titles.
        waitFor(40, () -> (genre[0] = firstGenreList(zone)) != null && !texts(genre[0], R.id.scover_title).isEmpty());
        // Genre rows use the small-cover views (scover_*), not the lcover_* ids of the hot list.
        assertEquals(Arrays.asList("Salt and Iron"), texts(genre[0], R.id.scover_title));
        assertEquals(Arrays.asList("5.6万次播放"), texts(genre[0], R.id.scover_tag));
    }

    /**
     * Takes the first AudioCategoryFragment with a view, then the first native child fragment with
     * a view, and returns that child's list. It returns null when either is not there yet, so
     * waitFor keeps polling.
     */
    private static View firstGenreList(NativeListenZoneTabActivity zone) {
        for (Fragment f : zone.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioCategoryFragment && f.getView() != null) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof BaseNativeFragment && child.getView() != null) {
                        return child.getView().findViewById(R.id.native_page_list);
                    }
                }
            }
        }
        return null;
    }

    /** The hot tab's list: the native page named Listen_Zone. */
    private static View hotList(NativeListenZoneTabActivity zone) {
        for (Fragment f : zone.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseNativeFragment && f.getView() != null) {
                // The page name sits in the bundle stored under key_data in the fragment's hash
                // arguments.
                Bundle data = (Bundle) ((BaseNativeFragment) f).getHashArguments().get("key_data");
                // The constant comes first, so a missing page name compares false instead of
                // throwing.
                if ("Listen_Zone".equals(data.getString("KEY_JUMP_PAGENAME"))) {
                    return f.getView().findViewById(R.id.native_page_list);
                }
            }
        }
        return null;
    }
}
