/*
 * Checks the search screens against the test server: hot words, suggestions while typing, results,
 * the filter panel on the results screen, and the saved history. The first test goes from the
 * bookstore tab through the search box into the search activity built from the captured intent.
 * The second builds the results screen directly with a search key and toggles filters, checking
 * the books that remain visible. The third saves words straight into the history and checks what
 * is kept. The local find only matches views that are shown, so what is checked is what is visible
 * on screen.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.search.SearchHistory;
import com.qq.reader.testing.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J28: the bookstore's search box opens the search page: hot words, suggestions, results, filters, history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NativeSearchToolMainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void searchBoxOpensSearchWithHotWordsSuggestionsResultsAndHistory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_bookstore).performClick();
        // The click waits until the search box has a click listener, since a click made earlier
        // would start nothing.
        waitFor(100, () -> main.findViewById(R.id.search_layout) != null && main.findViewById(R.id.search_layout).hasOnClickListeners());
        main.findViewById(R.id.search_layout).performClick();
        Intent[] next = new Intent[1];
        waitFor(100, () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(NativeSearchToolMainActivity.class.getName(), next[0].getComponent().getClassName());

        NativeSearchToolMainActivity search = Robolectric.buildActivity(NativeSearchToolMainActivity.class, next[0]).setup().get();
        // The most searched words of the server come first.
        waitFor(100, () -> texts(search.findViewById(R.id.search_hot_words)).size() == 4);
        assertEquals("River", texts(search.findViewById(R.id.search_hot_words)).get(0));

        TextView input = search.findViewById(R.id.search_input);
        // Setting the text is enough to ask for suggestions; no key press is needed.
        input.setText("salt");
        ListView suggestions = search.findViewById(R.id.search_suggest_list);
        waitFor(100, () -> suggestions.getVisibility() == View.VISIBLE && find(suggestions, "Salt and Iron") != null);

        search.findViewById(R.id.search_button).performClick();
        View results = search.findViewById(R.id.search_result_list);
        waitFor(100, () -> find(results, "Salt and Iron") != null);
        // Running the search hides the suggestion list, even though it was showing just before.
        assertEquals(View.GONE, suggestions.getVisibility());
        // The word just searched goes into the history, which may be written after the results
        // show, so it is waited for.
        waitFor(100, () -> texts(search.findViewById(R.id.search_history)).contains("salt"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void filtersCombineAndPagesFollow() throws Exception {
        Intent intent = new Intent().putExtra("searchkey", "r");
        NativeSearchResultsActivity search = Robolectric.buildActivity(NativeSearchResultsActivity.class, intent).setup().get();
        View results = search.findViewById(R.id.search_result_list);
        View empty = search.findViewById(R.id.search_empty);
        // All three books hold an "r": two come on the first page, the third on the next.
        waitFor(100, () -> bookTitles(results).size() == 3 && find(results, "Finished") != null);

        find(results, "Finished").performClick();
        waitFor(100, () -> bookTitles(results).equals(List.of("The River Road")));
        // The summary over the list and the pinned copy of the panel follow the choice.
        assertEquals("Best match/Finished", ((TextView) search.findViewById(R.id.top_selectedtext)).getText().toString());
        // Both filters hold at once: no finished book is free.
        find(results, "Free").performClick();
        // The empty view must be shown when the combined filters match no book.
        waitFor(100, () -> bookTitles(results).isEmpty() && empty.getVisibility() == View.VISIBLE);
        // Resetting the status keeps "Free" on, so the one free book, "A Garden of Clocks", is all
        // that remains.
        find(results, "Any status").performClick();
        waitFor(100, () -> bookTitles(results).equals(List.of("A Garden of Clocks")));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void historyKeepsEachWordOnceAndTheTenNewest() throws Exception {
        // Built without an intent, so only the history view is in play and no search runs.
        NativeSearchToolMainActivity search = Robolectric.buildActivity(NativeSearchToolMainActivity.class).setup().get();
        // Saves word0 to word11 with ids 0 to 11, then word5 again with id 20. That is twelve
        // different words; the repeat must move word5 to the top and not add a second copy.
        // Keeping the ten newest then drops word0 and word1, while word2 stays.
        for (int i = 0; i < 12; i++) {
            search.saveSearchHistory(new SearchHistory(i, "word" + i, 0));
        }
        search.saveSearchHistory(new SearchHistory(20, "word5", 0));
        waitFor(100, () -> texts(search.findViewById(R.id.search_history)).size() == 10
                && "word5".equals(texts(search.findViewById(R.id.search_history)).get(0)));
        List<String> shown = texts(search.findViewById(R.id.search_history));
        assertEquals(1, shown.stream().filter("word5"::equals).count());
        assertTrue(shown.contains("word2"));
        assertTrue(!shown.contains("word1") && !shown.contains("word0"));
    }

    /**
     * Reports which of the three known titles are shown, in this fixed order and not in list
     * order, so the equality checks compare membership.
     */
    private static List<String> bookTitles(View list) {
        List<String> titles = new ArrayList<>();
        for (String t : new String[] {"The River Road", "Salt and Iron", "A Garden of Clocks"}) {
            if (find(list, t) != null) {
                titles.add(t);
            }
        }
        return titles;
    }

    /**
     * Reads only direct children, and each child must be a TextView.
     */
    private static List<String> texts(View group) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            list.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
        }
        return list;
    }

    /**
     * Depth first in child order, returning the first shown TextView whose text matches exactly,
     * or null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
