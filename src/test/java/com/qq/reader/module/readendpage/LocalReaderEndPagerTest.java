/*
 * Writes a thirty-paragraph text book into the book folder, opens it from the shelf and turns
 * pages until the reader refuses, then checks the end page that takes over. The end page's cards
 * load asynchronously, so the test polls the list adapter while advancing the main looper before
 * it reads any card. Card rows are built directly through the adapter's getView, without layout.
 * The end page's back button must then finish the activity.
 */
package com.qq.reader.module.readendpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J16: paging past the last page of a local book shows its end page with the online edition and recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class LocalReaderEndPagerTest {

    /**
     * TestServer.baseUrl runs once, before any activity is built; its result is discarded, so the
     * call is made only for its effect.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Running the same cleanup before and after each test keeps the book written here from staying
     * on the shelf for other tests.
     */
    @Before
    @After
    public void emptyShelf() {
        Shelf.empty();
    }

    /**
     * Advances the main looper's clock by 100 ms and runs every task that falls due in that
     * window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pagingPastTheLastPageShowsTheBooksOnlineEditionAndRecommendations() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < 30; p++) {
            text.append("The ferry waited on the near bank while the river ran high, paragraph ").append(p).append(".\n");
        }
        File f = new File(ReaderConfig.ebookDirPath, "The River Road.txt");
        Files.write(f.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // The reader is opened from the intent produced by tapping the shelf's first book; get()
        // hands back the activity.
        ReaderPageActivity reader = Shelf.openReader(Shelf.tapFirstBook(50)).get();

        int pages = 0;
        // nextPage returns false once no page follows, so the loop counts turns up to the last
        // page; thirty paragraphs must give at least one turn.
        while (reader.nextPage()) {
            pages++;
        }
        assertTrue(pages > 0);
        View end = reader.findViewById(R.id.end_page_layout);
        assertNotNull("the end page is shown past the last page", end);
        ListView list = reader.findViewById(R.id.list_view);
        // Polls for up to 100 rounds, each a real 50 ms sleep plus 100 ms of looper time, until
        // the adapter holds rows besides its footers.
        for (int i = 0; i < 100 && list.getAdapter().getCount() - list.getFooterViewsCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        // the edition of "The River Road" (3 chapters, read to chapter 0) with the search tip, then
        // the two other books as recommendations; the author has no other book
        ListAdapter cards = list.getAdapter();
        // Footers are subtracted so only cards count: 3 is the edition card plus the two
        // recommendations.
        assertEquals(3, cards.getCount() - list.getFooterViewsCount());
        View edition = cards.getView(0, null, list);
        assertEquals(reader.getString(R.string.authentic_books_end_page_title_1),
                ((TextView) edition.findViewById(R.id.card_title)).getText().toString());
        assertEquals("The River Road", ((TextView) edition.findViewById(R.id.book_name)).getText().toString());
        assertEquals(View.VISIBLE, edition.findViewById(R.id.search_tips).getVisibility());
        // A group's title shows on its first row and its footer on its last, so row 1 has a title
        // and no footer, and row 2 the reverse.
        View first = cards.getView(1, null, list);
        assertEquals(reader.getString(R.string.guess_you_like),
                ((TextView) first.findViewById(R.id.card_title)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.card_footer).getVisibility());
        View last = cards.getView(2, null, list);
        assertEquals(View.GONE, last.findViewById(R.id.card_title).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.card_footer).getVisibility());
        // With cards in the list, the end page's own footer and its empty view both stay hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.end_page_footer).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.end_page_empty).getVisibility());

        // the end page's back button leaves the book
        reader.findViewById(R.id.end_page_back).performClick();
        assertTrue(reader.isFinishing());
    }
}
