package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvManager;
import com.qq.reader.adv.PopUpAdvCache;
import com.qq.reader.adv.prefs.PopUpAdvPrefs;
import com.qq.reader.common.utils.DateTimeUtils;
import com.qq.reader.testing.TestServer;
import com.qq.reader.view.web.WebAdvPopup;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J33: the pop-up ad of a tab page and its daily frequency rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BaseAdFragmentTest {

    private static final String POPUP_SLOT = "104171";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AdvManager.getInstance().clearCache();
        PopUpAdvPrefs.setShowCount(context, 0);
        PopUpAdvPrefs.setShowTime(context, 0L);
    }

    /** A pop-up ad as the ad list keeps it: show limit "1" is once ever, "0" once a day. */
    private static void storePopUp(long id, String showLimit) {
        AdvItem item = new AdvItem(id, POPUP_SLOT);
        item.setAdvTitle("Pop-up " + id);
        item.setShowLimit(showLimit);
        item.setPopupType(WebAdvPopup.TYPE_HTML);
        item.setPopupContent("<html><body>Offer " + id + "</body></html>");
        AdvManager.getInstance().updateAdv(item);
    }

    @Test
    public void profileTabShowsThePopUpOnce() throws Exception {
        storePopUp(501, "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ProfileFragment profile = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) {
                profile = (ProfileFragment) f;
            }
        }
        assertNotNull(profile);
        Field adView = BaseAdFragment.class.getDeclaredField("adView");
        adView.setAccessible(true);
        WebAdvPopup popup = (WebAdvPopup) adView.get(profile);
        assertNotNull(popup); // the page picked the stored pop-up and loads it
        Field webView = WebAdvPopup.class.getDeclaredField("webView");
        webView.setAccessible(true);
        android.webkit.WebView page = (android.webkit.WebView) ((FrameLayout) webView.get(popup)).getChildAt(0);
        shadowOf(page).getWebViewClient().onPageFinished(page, null); // the ad page has loaded
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isAdvShowing());
        assertEquals(1, PopUpAdvPrefs.getShowCount(context));
        // Shown today: the "once a day" ad is kept with today's date and is not offered again today.
        AdvItem stored = AdvManager.getInstance().getAdvList(POPUP_SLOT).get(0);
        assertEquals(DateTimeUtils.formatDate(System.currentTimeMillis()), stored.getShowTime());
        assertNull(PopUpAdvCache.getInstance(context).getPopUpAdv("another page"));
    }

    /** Two a day at once, a third only ten minutes after the day's first, never a fourth; a new day starts over. */
    @Test
    public void atMostThreeADayTenMinutesApart() {
        storePopUp(601, "1");
        PopUpAdvCache cache = PopUpAdvCache.getInstance(context);
        long now = System.currentTimeMillis();
        long minute = 60 * 1000L;

        PopUpAdvPrefs.setShowCount(context, 1);
        PopUpAdvPrefs.setShowTime(context, now - minute);
        assertNotNull(cache.getPopUpAdv("rule second"));

        PopUpAdvPrefs.setShowCount(context, 2);
        // Kept within today, so the rule holds whatever the time of day.
        java.util.Calendar today = java.util.Calendar.getInstance();
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        today.set(java.util.Calendar.MILLISECOND, 0);
        PopUpAdvPrefs.setShowTime(context, Math.max(now - 9 * minute, today.getTimeInMillis()));
        assertNull(cache.getPopUpAdv("rule third early"));
        PopUpAdvPrefs.setShowTime(context, now - 11 * minute);
        assertNotNull(cache.getPopUpAdv("rule third"));

        PopUpAdvPrefs.setShowCount(context, 3);
        assertNull(cache.getPopUpAdv("rule fourth"));

        PopUpAdvPrefs.setShowTime(context, now - 24 * 60 * minute);
        assertNotNull(cache.getPopUpAdv("rule next day"));
        assertEquals(0, PopUpAdvPrefs.getShowCount(context));
    }
}
