/*
 * Opens the bookstore tab under Robolectric and checks three things. The server's five channel
 * tabs replace the bundled three. Every card of the first channel binds and is visible. Tapping
 * the "Boys" entry starts ReaderChannelActivity for channel 102 and reports the click. The
 * captured intent then builds that activity, which must show its own cards. A second test binds a
 * one-element banner without images. tabTitles walks the tab strip's views depth first.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import static com.qq.reader.testing.Screens.find;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.google.gson.Gson;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.module.bookstore.dataprovider.activity.ReaderChannelActivity;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.card.BannerCard;
import com.qq.reader.widget.recyclerview.base.ItemViewHolder;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoManager;
import com.qq.reader.testing.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** J18+J19: the bookstore tab shows the server's channel tabs and the first channel's cards; a card opens its qurl. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class DynamicTabFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Before
    public void freshProcess() {
        // Set before each test so every test starts as a fresh launch.
        ChannelTabInfoManager.firstLaunch = true;
    }

    @Test
    public void bookstoreTabShowsTheServersChannelsAndCardsAndAnEntryOpensItsChannel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bookstore).performClick();

        // The bundled tab list has three channels, the server five (one a web page).
        waitFor(100, () -> tabTitles(main).size() == 5 && find(main.getWindow().getDecorView(), "Editors' choice") != null);
        assertEquals(Arrays.asList("Picks", "Boys", "Girls", "Finished", "Help"), tabTitles(main));
        View list = find(main.getWindow().getDecorView(), "Editors' choice");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // A card whose bind fails is hidden (GONE) by the list's adapter.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            // A card is checked as visible, which fails if the adapter hid any card because its
            // bind failed.
            assertEquals("card " + i, View.VISIBLE, ((ViewGroup) list).getChildAt(i).getVisibility());
        }
        for (String title : new String[] {"The River Road", "Salt and Iron", "A Garden of Clocks", "Girls"}) {
            assertNotNull(title, find(list, title));
        }

        ((View) find(list, "Boys").getParent()).performClick();
        // A one-element array lets the lambda store the intent, since getNextStartedActivity
        // removes it from the queue on the call that returns it.
        Intent[] next = new Intent[1];
        waitFor(100, () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ReaderChannelActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("102", next[0].getStringExtra("CHANNEL_TAB_BUNDLE_ID"));
        // tryReport sends the queued statistics; the click must be logged as "report clicked" with
        // refId=102.
        StatisticsManager.getInstance().tryReport();
        assertTrue(ShadowLog.getLogsForTag("StatisticsManager").stream()
                .anyMatch(log -> log.msg.startsWith("report clicked") && log.msg.contains("refId=102")));

        // The channel screen is built from the captured intent, so it gets the channel id extra.
        Activity channel = Robolectric.buildActivity(ReaderChannelActivity.class, next[0]).setup().get();
        waitFor(100, () -> find(channel.getWindow().getDecorView(), "Boys books") != null);
    }

    /** A banner of one element that carries no images still binds. */
    @Test
    public void aOneElementBannerWithoutImagesBinds() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BannerCard card = new BannerCard(() -> main);
        // The element has only a title, with no image field at all.
        card.setData(new Gson().fromJson("{\"elements\":[{\"title\":\"Spring\"}]}", DataItemBean.class));
        // Inflated with no parent, then bound through an ItemViewHolder as the adapter would do
        // it.
        View view = LayoutInflater.from(main).inflate(card.getLayoutId(), null);
        card.attachView(new ItemViewHolder(view));
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private static List<String> tabTitles(Activity main) {
        List<String> titles = new ArrayList<>();
        // Before the tabs are built the strip can be absent, and then the list is empty, which
        // keeps waitFor polling.
        View strip = main.findViewById(R.id.common_tab_tabs);
        if (strip != null) {
            collect(strip, titles);
        }
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        // Checking the id first means a tab_text view is collected and not searched further;
        // titles come out in child order, left to right.
        if (view.getId() == R.id.tab_text) {
            titles.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** Lets the app's threads work and runs the main looper until the condition holds (at most ~20 s). */
}
