/*
 * Opens the bookstore tab and finds the recycler view holding the "Editors' choice" card by
 * walking up from that text. It then scrolls to the end again and again: the first page gives 7
 * cards, the next pages add 2 and then 1, and a further scroll adds nothing and shows the load-end
 * footer. ChannelTabInfoManager.firstLaunch is set to true before the activity is built.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import static com.qq.reader.testing.Screens.find;
import static com.qq.reader.testing.Screens.settle;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.manager.ChannelTabInfoManager;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreRecyclerAdapter;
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

/** The recommend channel goes on in the info stream page by page, until a page says there is no next one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ChannelTabFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageAndStopsAtTheLast() throws Exception {
        // A static flag set before the activity starts; ChannelTabInfoManagerTest shows a
        // successful fetch turns it false, so it is set again here.
        ChannelTabInfoManager.firstLaunch = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bookstore).performClick();
        // Waits for both the "Finished" tab and the first card, so the list exists before it is
        // looked up.
        waitFor(100, () -> find(main.getWindow().getDecorView(), "Finished") != null
                && find(main.getWindow().getDecorView(), "Editors' choice") != null);
        View cardView = find(main.getWindow().getDecorView(), "Editors' choice");
        // Climbs parents until it reaches the RecyclerView; if none is found, it runs out at a
        // non-View parent and throws.
        while (!(cardView instanceof RecyclerView)) {
            cardView = (View) cardView.getParent();
        }
        RecyclerView list = (RecyclerView) cardView;
        NativeBookStoreRecyclerAdapter adapter = (NativeBookStoreRecyclerAdapter) list.getAdapter();
        assertEquals(7, adapter.getDataCount());

        scrollToEnd(list);
        // Each scroll to the end loads one more page: 7 becomes 9, then 10.
        waitFor(100, () -> adapter.getDataCount() == 9);
        scrollToEnd(list);
        waitFor(100, () -> adapter.getDataCount() == 10);
        scrollToEnd(list);
        // A third scroll leaves the count at 10, because the last page said there is no next one.
        assertEquals(10, adapter.getDataCount());
        // Positions 7 to 9 are the cards appended by the two later pages, in page order.
        assertEquals(Arrays.asList("The River Road", "Salt and Iron", "A Garden of Clocks"), titles(adapter.getDataList().subList(7, 10)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_load_end).getVisibility());
    }

    private static void scrollToEnd(RecyclerView list) throws InterruptedException {
        // Scrolls to the adapter's last item, which can be a footer past the data cards, then
        // settles 5 so the next page can arrive.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(5);
    }

    private static List<String> titles(List<BaseDataItem> cards) {
        List<String> titles = new ArrayList<>();
        for (BaseDataItem card : cards) {
            // A card's title is the title of its first element.
            titles.add(((DataItemBean) card.getData()).getElements().get(0).getTitle());
        }
        return titles;
    }
}
