/*
 * Drives the app's categories tab against the test server and checks both what it lists and where
 * a tile leads. The first test goes from the main screen to the category grid, then to the started
 * intent, then into the second-level books screen built from that intent. The second test binds a
 * recommend card straight through the tab's adapter to check that a tap on an empty slot starts
 * nothing. Each async step waits on a lambda that both stores what it finds in a one-element array
 * and tests it, because a lambda cannot assign a local variable.
 */
package com.qq.reader.module.bookstore.fragment;

import static com.qq.reader.testing.Screens.texts;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.fragment.stacktab.StackTabAdapter;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.StackTabRecommendCard;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.testing.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J23: the categories tab shows the server's category tiles; a tile opens that category's books. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class StackTabFragmentTest {

    /**
     * Runs once before any test in the class, so the test server is set up before any screen asks
     * it for data; the returned URL is not needed here.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Test
    public void tabShowsTheServersCategoriesAndATileOpensItsBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the categories tab is what adds the fragment tagged "stackTab" that
        // categoryGrid looks up.
        main.findViewById(R.id.main_tab_category).performClick();
        RecyclerView[] found = new RecyclerView[1];
        // More than 4 children means the recommend header plus all four category tiles are laid
        // out, so the names read on the next line are complete.
        waitFor(40, () -> (found[0] = categoryGrid(main)) != null && found[0].getChildCount() > 4);
        RecyclerView grid = found[0];

        // The server's categories that hold books, most books first; the recommend header first.
        assertEquals(Arrays.asList("Adventure", "Fantasy", "Mystery", "History"), texts(grid, R.id.tv_name));

        // Child 0 is the recommend header, so child 1 is the first tile, "Adventure"; that is why
        // the opened screen's title must read "Adventure".
        grid.getChildAt(1).findViewById(R.id.rl_category).performClick();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each intent can be read only
        // once.
        waitFor(40, () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(NativeBookStoreTwoLevelActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("classify", next[0].getStringExtra("KEY_JUMP_PAGENAME"));

        // Robolectric records the start but does not launch it, so the books screen is built by
        // hand from the captured intent.
        Activity books = Robolectric.buildActivity(NativeBookStoreTwoLevelActivity.class, next[0]).setup().get();
        ViewGroup list = books.findViewById(R.id.native_page_list);
        // The title assertion waits until the list has at least one book title, so it does not run
        // against a page still loading.
        waitFor(40, () -> !texts(list, R.id.tv_classicalpage_title).isEmpty());
        assertEquals("Adventure", ((TextView) books.findViewById(R.id.native_two_level_title)).getText().toString());
        assertEquals(Arrays.asList("Salt and Iron", "The River Road"), texts(list, R.id.tv_classicalpage_title));
    }

    @Test
    public void aTapOnAnEmptyRecommendSlotDoesNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StackTabRecommendCard card = new StackTabRecommendCard("recommend");
        // Only two items are given, so the card has fewer books than it has slots and at least one
        // slot stays unfilled.
        card.fillData(new JSONObject("{\"type\":\"recommend\",\"items\":[{\"id\":\"100001\",\"title\":\"Salt and Iron\"},"
                + "{\"id\":\"100002\",\"title\":\"The River Road\"}]}"));
        List<BookstoreCard> cards = new ArrayList<>();
        cards.add(card);
        StackTabAdapter adapter = new StackTabAdapter(main, "stacktab");
        adapter.setData(cards);
        // A null parent is passed because the holder is never attached to a RecyclerView; the view
        // type comes from the single card at position 0.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(null, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        // Throws away every start left over from MainActivity's setup, so the null checked after
        // the click can only come from the click.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        holder.itemView.findViewById(R.id.rl_four_recommend).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The category tab's own grid (other tabs' lists share its id). */
    private static RecyclerView categoryGrid(MainActivity main) {
        // Other tabs' lists use the same recycler_view id, so the lookup stays inside this
        // fragment's view; it returns null until the fragment is added and its view exists.
        android.support.v4.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag("stackTab");
        return tab == null || tab.getView() == null ? null : tab.getView().findViewById(R.id.recycler_view);
    }
}
