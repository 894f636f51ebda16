package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvManager;
import com.qq.reader.adv.PopUpAdvCache;
import com.qq.reader.adv.prefs.PopUpAdvPrefs;
import com.qq.reader.common.utils.DateTimeUtils;
import com.qq.reader.common.utils.UrlConstants;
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
        // a new run of the app: no page has had its pop-up yet
        ((java.util.Set<?>) org.robolectric.util.ReflectionHelpers.getField(PopUpAdvCache.getInstance(context), "shownKeys")).clear();
    }

    /** A pop-up ad as the ad list keeps it: show limit "1" is once ever, "0" once a day. */
    private static void storePopUp(long id, String showLimit, int popupType, String content, String imageUrl) {
        AdvItem item = new AdvItem(id, POPUP_SLOT);
        item.setAdvTitle("Pop-up " + id);
        item.setShowLimit(showLimit);
        item.setPopupType(popupType);
        item.setPopupContent(content);
        item.setImageUrl(imageUrl);
        AdvManager.getInstance().updateAdv(item);
    }

    private static void storePopUp(long id, String showLimit) {
        storePopUp(id, showLimit, 0, "http://127.0.0.1/offer.html", null);
    }

    /** The profile tab with its pop-up: the page's WebAdvPopup once it has been built. */
    private static WebAdvPopup profilePopUp() throws Exception {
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
        return (WebAdvPopup) adView.get(profile);
    }

    @Test
    public void profileTabShowsTheWebPopUpOnce() throws Exception {
        String url = TestServer.baseUrl() + "/adv/popup/9101.html";
        storePopUp(501, "0", 0, url, null);
        WebAdvPopup popup = profilePopUp();
        assertNotNull(popup); // the page picked the stored pop-up, loaded its page and showed it
        assertTrue(popup.isAdvShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.webkit.WebView page = (android.webkit.WebView) ((FrameLayout) dialog.findViewById(R.id.pop_webview)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals(1, PopUpAdvPrefs.getShowCount(context));
        // Shown today: the "once a day" ad is kept with today's date and is not offered again today.
        AdvItem stored = AdvManager.getInstance().getAdvList(POPUP_SLOT).get(0);
        assertEquals(DateTimeUtils.formatDate(System.currentTimeMillis()), stored.getShowTime());
        assertNull(PopUpAdvCache.getInstance(context).getPopUpAdv("another page"));

        dialog.findViewById(R.id.pop_webview_close).performClick();
        assertFalse(popup.isAdvShowing());
    }

    /** An image pop-up shows once its image has loaded; a tap opens its page in the browser. */
    @Test
    public void imagePopUpShowsItsImageAndOpensItsPage() throws Exception {
        String link = UrlConstants.ACTIVITY_SERVER_URL + "contents.html";
        storePopUp(502, "0", WebAdvPopup.TYPE_IMAGE, link, TestServer.baseUrl() + "/adv/pic/103767_9201.png");
        WebAdvPopup popup = profilePopUp();
        for (int i = 0; i < 40 && !popup.isAdvShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(popup.isAdvShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) dialog.findViewById(R.id.adv_img)).getDrawable() != null);
        dialog.findViewById(R.id.adv_native).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserForContents.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getStringExtra(WebBrowserForContents.EXTRA_URL));
        assertFalse(popup.isAdvShowing());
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
