/*
 * Opens the rank board through its link with the board flag set to 2 and checks the girls' tab,
 * its rank names and the first rank's books. Control passes from the QUrl helper to the captured
 * intent and the board activity built from it. girlsTab then picks the tab fragment by the page
 * name in its arguments, and detailList finds the rank detail fragment inside that tab's child
 * fragments. The checks cover book titles, places, change text and read counts.
 */
package com.qq.reader.module.bookstore.qnative.activity;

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
import com.qq.reader.module.bookstore.qnative.fragment.RankDetailFragment;
import com.qq.reader.module.bookstore.qnative.fragment.RankLeftTabFragment;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.testing.TestServer;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J25: the rank board's link opens the board; the girls' tab shows its ranks and the first rank's books. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativeNewRankActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void linkOpensTheBoardWithTheServersRanksAndBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // NEW_RANK_FLAG=2 in the link is what makes the girls' tab the one selected.
        QUrlHelper.openQurl(main, "unitecofree://nativepage/bookStore/newRank?NEW_RANK_FLAG=2");
        Intent[] started = new Intent[1];
        waitFor(40, () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(NativeNewRankActivity.class.getName(), next.getComponent().getClassName());

        NativeNewRankActivity board = Robolectric.buildActivity(NativeNewRankActivity.class, next).setup().get();
        RankLeftTabFragment[] tab = new RankLeftTabFragment[1];
        // Waits until the girls' tab is found, has a view, and its left list shows at least one
        // rank title.
        waitFor(40, () -> (tab[0] = girlsTab(board)) != null && tab[0].getView() != null
                && !texts(tab[0].getView().findViewById(R.id.rank_left_tab_list), R.id.rank_left_tab_title).isEmpty());
        // The girls' tab is the one shown, with the girls' ranks: the inventory rank under its own name.
        assertEquals(1, board.viewPager.getCurrentItem());
        // The list must be exactly these two names in this order, with nothing else.
        assertEquals(Arrays.asList("畅销榜", "盘点"),
                texts(tab[0].getView().findViewById(R.id.rank_left_tab_list), R.id.rank_left_tab_title));

        // The first rank's books, most read first, with their places and the change since last period.
        View[] detail = new View[1];
        // The first rank's detail fragment is a child of the tab, so it is searched only after the
        // tab is ready.
        waitFor(40, () -> (detail[0] = detailList(tab[0])) != null
                && !texts(detail[0], R.id.rank_list_book_content_title).isEmpty());
        assertEquals(Arrays.asList("A Garden of Clocks", "The River Road"),
                texts(detail[0], R.id.rank_list_book_content_title));
        // Places, change text and read counts are read per row in the same order as the titles, so
        // index 0 in each list belongs to "A Garden of Clocks".
        assertEquals(Arrays.asList("1", "2"), texts(detail[0], R.id.rank_list_book_rankdiff_ranking));
        assertEquals(Arrays.asList("1位", "1位"), texts(detail[0], R.id.rank_list_book_rankdiff_change_text));
        assertEquals(Arrays.asList("阅读2万", "阅读1万"), texts(detail[0], R.id.rank_list_book_rankdiff_num));
    }

    /**
     * Picks the tab whose arguments carry a "key_data" Bundle with the page name
     * BookLibTopRank_girl; fragments without a view yet are skipped, and null is returned until
     * one matches.
     */
    private static RankLeftTabFragment girlsTab(NativeNewRankActivity board) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankLeftTabFragment && f.getView() != null) {
                Bundle data = (Bundle) ((RankLeftTabFragment) f).getHashArguments().get("key_data");
                if ("BookLibTopRank_girl".equals(data.getString("KEY_JUMP_PAGENAME"))) {
                    return (RankLeftTabFragment) f;
                }
            }
        }
        return null;
    }

    /**
     * Returns the list of the first RankDetailFragment with a view among the tab's child
     * fragments, or null if none is ready yet.
     */
    private static View detailList(RankLeftTabFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof RankDetailFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.list_layout);
            }
        }
        return null;
    }
}
