/*
 * Checks that a stored channel tab of type 2 in the bookstore shows a web page loading that tab's
 * URL. The launch is marked as not the first, so the tabs come from a two-tab JSON list saved
 * beforehand rather than from the server. The test opens the bookstore, finds the label titled
 * Help, and climbs to its nearest ancestor that has a click listener before clicking it. It then
 * polls until a shown web view reports the tab's URL as the last one it loaded. The first-launch
 * flag is static, so an @After hook sets it back for later tests.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import static com.qq.reader.testing.Screens.find;
import static com.qq.reader.testing.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoManager;
import com.qq.reader.testing.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J22: a stored channel tab of type 2 is a web page tab that loads the tab's URL. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class WebBrowserFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void nextLaunchIsFirst() {
        // The flag is static and outlives this test, so it is restored to a first launch for the
        // tests that follow.
        ChannelTabInfoManager.firstLaunch = true;
    }

    @Test
    public void webTabLoadsItsUrl() throws Exception {
        String url = UrlConstants.ACTIVITY_SERVER_URL + "helpIndex.html";
        // A later start in the same process: the tabs come from the stored list, not fetched again.
        ChannelTabInfoManager.firstLaunch = false;
        // The first tab is type 1 with an empty URL; the second is type 2 and carries the help
        // page URL. They are ordered by weight, 1 then 2.
        ChannelHelper.saveChannelTabInfo("[{\"id\":102,\"title\":\"Boys\",\"type\":1,\"url\":\"\",\"weight\":1,\"immersion\":false},"
                + "{\"id\":105,\"title\":\"Help\",\"type\":2,\"url\":\"" + url + "\",\"weight\":2,\"immersion\":false}]");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bookstore).performClick();
        View[] tab = new View[1];
        // The lambda stores its match in the array because a lambda cannot assign a local; polling
        // stops once the label is found.
        waitFor(100, () -> (tab[0] = find(main.findViewById(R.id.common_tab_tabs), "Help")) != null);
        View clickable = tab[0];
        // The label view itself may not hold the listener, so the loop walks up through the
        // parents until a view does.
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();

        android.webkit.WebView[] page = new android.webkit.WebView[1];
        // Both conditions must hold: a shown web view exists, and its last loaded URL equals the
        // tab's URL.
        waitFor(100, () -> (page[0] = webPage(main.getWindow().getDecorView())) != null
                && url.equals(shadowOf(page[0]).getLastLoadedUrl()));
    }

    /**
     * Searches depth-first and returns the first child of the first shown app WebView wrapper,
     * cast to the platform WebView, or null when none is found. It relies on child 0 of that
     * wrapper being the platform view.
     */
    private static android.webkit.WebView webPage(View view) {
        if (view instanceof com.qq.reader.web.webview.WebView && view.isShown()) {
            return (android.webkit.WebView) ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
