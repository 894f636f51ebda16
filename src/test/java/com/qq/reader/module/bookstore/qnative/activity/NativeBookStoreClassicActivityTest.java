/*
 * Opens the classic-books screen through its link and checks the books shown for its first column.
 * The path goes from the QUrl helper on the main screen, to the captured intent, to the classic
 * activity built from it. From there detailList searches the whole fragment tree for the visible
 * book-list fragment. Both waits poll until the data from the test server has arrived.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import static com.qq.reader.testing.Screens.texts;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.qnative.fragment.LocalBookListDetailFragment;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.testing.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J26: the classic books' link opens the screen; the first column's books show beside the columns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativeBookStoreClassicActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void linkOpensTheClassicColumnsWithTheFirstColumnsBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The link is resolved by QUrlHelper, which starts the classic screen through the activity
        // instead of the test building it directly.
        QUrlHelper.openQurl(main, "unitecofree://nativepage/bookStore/classic");
        Intent[] started = new Intent[1];
        waitFor(100, () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(NativeBookStoreClassicActivity.class.getName(), next.getComponent().getClassName());

        NativeBookStoreClassicActivity classic =
                Robolectric.buildActivity(NativeBookStoreClassicActivity.class, next).setup().get();
        View[] list = new View[1];
        // At least two titles must be present before comparing, so a half-filled list does not
        // fail the exact check below.
        waitFor(100, () -> (list[0] = detailList(classic)) != null
                && texts(list[0], R.id.tv_classicalpage_title).size() >= 2);
        // Column 1 of the server ("Timeless Voyages"), latest chapter first.
        assertEquals(Arrays.asList("Salt and Iron", "The River Road"), texts(list[0], R.id.tv_classicalpage_title));
    }

    /**
     * Searches the fragment tree breadth first: the copy grows while it is read by index, so child
     * fragments appended from added fragments are visited too. It returns the list of the first
     * visible LocalBookListDetailFragment that has a view, or null if there is none yet. Appending
     * goes to the copy, not to the manager's own list.
     */
    private static View detailList(NativeBookStoreClassicActivity classic) {
        List<Fragment> all = new ArrayList<>(classic.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (f instanceof LocalBookListDetailFragment && f.getView() != null && f.isVisible()) {
                return f.getView().findViewById(R.id.native_page_list);
            }
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }
}
