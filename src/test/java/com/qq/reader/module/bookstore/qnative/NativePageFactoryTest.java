/*
 * Checks how NativePageFactory turns the page name in a Bundle into a page object, and through it
 * the fragment class that shows that page. The two page helpers build the Bundle: one with only
 * KEY_JUMP_PAGENAME, one that adds the rank extras. From those Bundles the tests check the page
 * chosen for each name, a null page for an unknown name, and page keys that differ between ranks.
 * The last test goes through JumpUtils to the recommend screen and polls by hand: it sleeps, idles
 * the main looper and reads again until data shows or 40 rounds pass.
 */
package com.qq.reader.module.bookstore.qnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.testing.TestServer;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.module.bookstore.qnative.fragment.RankDetailFragment;
import com.qq.reader.module.bookstore.qnative.fragment.RankLeftTabFragment;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.RankGroupPage;
import com.qq.reader.module.bookstore.qnative.page.RankInventoryPage;
import com.qq.reader.module.bookstore.qnative.page.RankYearPage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page names the screens pass pick the page (and so the fragment) that shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativePageFactoryTest {

    @Test
    public void pageNamesOfTheRankBoardPickTheirPagesAndFragments() {
        // All three board names must map to the same page class; only the name differs between
        // them.
        for (String board : new String[]{"BookLibTopRank_boy", "BookLibTopRank_girl", "BookLibTopRank_publish"}) {
            assertEquals(RankGroupPage.class, page(board).getClass());
        }
        assertEquals(RankLeftTabFragment.class, page("BookLibTopRank_boy").getFragmentClass());
        assertEquals(RankYearPage.class, page("rankboard_detail").getClass());
        assertEquals(RankInventoryPage.class, page("rankboard_inventory").getClass());
        assertEquals(RankDetailFragment.class, page("rankboard_inventory").getFragmentClass());
        // An unknown page name gives null rather than a default page.
        assertNull(page("no_such_page"));
    }

    @Test
    public void eachRankKeepsItsOwnCache() {
        // The helper always sets group id "1", so these keys can only differ through the board
        // flag ("1" vs "2") and the column ("101" vs "201").
        NativePage2 boys = page("rankboard_detail", "1", "101");
        NativePage2 girls = page("rankboard_detail", "2", "201");
        assertNotEquals(boys.getPageKey(), girls.getPageKey());
        assertNotEquals(page("rankboard_inventory", "1", "104").getPageKey(),
                page("rankboard_inventory", "2", "202").getPageKey());
    }

    /** J24: the recommend page (JumpUtils.goRecommendPage) opens on its second-level screen with the server's books. */
    @Test
    public void recommendPageShowsTheRecommendedBooks() throws Exception {
        TestServer.baseUrl();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second argument is left null; the call is expected to start the second-level screen
        // itself.
        JumpUtils.goRecommendPage(main, null);
        Intent next = null;
        // Each round sleeps 100 ms so background work can finish, then runs what it posted to the
        // main looper, giving up after 40 rounds (about 4 s plus idle time).
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(NativeBookStoreTwoLevelActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NativeBookStoreTwoLevelActivity.class, next).setup().get();
        ViewGroup list = screen.findViewById(R.id.native_page_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 40 && titles.isEmpty(); i++) {
            Thread.sleep(100);
            // idleFor also moves the looper clock forward 300 ms, so delayed posts run, not only
            // the ones due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // Collecting stops as soon as one pass finds any title; because the loop exits then,
            // the list holds exactly one pass's titles and never duplicates.
            collect(list, titles);
        }
        // The order is the order found on screen, so this also checks that the server's order is
        // kept.
        assertEquals(Arrays.asList("The River Road", "Salt and Iron"), titles);
    }

    /**
     * Walks the view tree depth first in child order and adds the text of every view with the
     * title id, so the titles come out top to bottom as laid out.
     */
    private static void collect(View view, List<String> out) {
        if (view.getId() == R.id.tv_classicalpage_title) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The group id is fixed at "1", so callers vary only the board flag and the column; the second
     * createPage argument is null as in the short helper.
     */
    private static NativePage2 page(String name, String board, String column) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", name);
        bundle.putString("NEW_RANK_FLAG", board);
        bundle.putString("NEW_RANK_ACTION_GROUP_ID", "1");
        bundle.putString("NEW_RANK_ACTION_COLUMN_ID", column);
        return NativePageFactory.getInstance().createPage(bundle, null);
    }

    private static NativePage2 page(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", name);
        return NativePageFactory.getInstance().createPage(bundle, null);
    }
}
