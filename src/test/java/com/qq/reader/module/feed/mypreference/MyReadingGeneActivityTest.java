/*
 * Covers the reading gene screen and the tag parsing behind it. The first test taps the gene entry
 * while signed out, signs in by setting the login fields, and reports a status change to the main
 * activity's pending login task. It then builds the gene activity from the intent that follows,
 * checks the header texts, the grid order and the checked cells, toggles two tags and saves. The
 * other tests feed JSON straight to PreferenceItems: a reply without tags must keep the loaded
 * ones, and an unknown id must find no address. An @After hook clears the account id.
 */
package com.qq.reader.module.feed.mypreference;

import static com.qq.reader.testing.Screens.settle;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.testing.TestServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J49: the profile tab's reading gene entry shows the signed-in user's gene and every tag, the
 * reader's own channel first; picked tags are kept with the gene.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class MyReadingGeneActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        // Clearing the account id leaves the next test signed out.
        LoginConfig.setUin("");
    }

    @Test
    public void profileEntryShowsTheGeneAndKeepsPickedTags() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        // the entry waits for a login, then opens
        main.findViewById(R.id.rl_gene).performClick();
        settle(4);
        // This drops the activity started by the signed-out tap, so the intent awaited below is
        // the one that follows the login.
        shadowOf(main).getNextStartedActivity();
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        // Status 1, after the fields above are set, resumes the task that was waiting for a login.
        main.mLoginNextTask.onStatusChanged(1);
        Intent[] started = new Intent[1];
        waitFor(40, () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MyReadingGeneActivity.class.getName(), started[0].getComponent().getClassName());

        MyReadingGeneActivity gene = Robolectric.buildActivity(MyReadingGeneActivity.class, started[0]).setup().get();
        GridView grid = (GridView) gene.findViewById(R.id.gene_tag_grid);
        // The grid's adapter fills only after the server replies, so the test waits for a first
        // cell.
        waitFor(40, () -> grid.getAdapter().getCount() > 0);
        assertEquals("Reading preference: male channel", text(gene, R.id.gene_sex));
        assertEquals("My tags: Fantasy, Mystery", text(gene, R.id.gene_tags));
        // male tags, then the ones for both, then female
        assertEquals(Arrays.asList("Fantasy", "Immortals", "City", "Mystery", "History", "Romance", "Palace", "Campus"),
                cells(grid, false));
        // Only the user's current tags are checked when the screen opens.
        assertEquals(Arrays.asList("Fantasy", "Mystery"), cells(grid, true));

        // Position 5 is Romance in the order asserted above, and 21 is its tag id, as in the JSON
        // of the second test.
        grid.performItemClick(null, 5, 21L); // Romance
        // Position 0 with id 11 is Fantasy; clicking a checked cell unchecks it.
        grid.performItemClick(null, 0, 11L); // Fantasy off
        gene.findViewById(R.id.gene_save).performClick();
        // The saved tags are listed in grid order: Mystery, at position 3, comes before Romance,
        // at position 5.
        assertEquals("My tags: Mystery, Romance", text(gene, R.id.gene_tags));
        // The cached gene holds exactly the two picked tags.
        assertEquals(2, ReadingGeneCache.getInstance().getCachedGene().tags.size());
    }

    /** A tag list reply without tags keeps the tags there were, also once the reading channel changes. */
    @Test
    public void aTagListReplyWithoutTagsKeepsTheTags() {
        PreferenceItems.parseItems("{\"code\":0,\"tags\":[{\"id\":11,\"name\":\"Fantasy\",\"sex\":1},{\"id\":21,\"name\":\"Romance\",\"sex\":2}]}");
        // A reply with code 0 and no tags array must not clear the tags from the first reply.
        PreferenceItems.parseItems("{\"code\":0}");
        // This flips the reading channel: 2 becomes 1 and any other value becomes 2.
        AutoPayUtil.setReadingSex(AutoPayUtil.getReadingSex() == 2 ? 1 : 2);
        // Both tags, one for each channel, are still counted after the flip, giving 2.
        assertEquals(2, new PreferenceItems(RuntimeEnvironment.getApplication(), null).size());
    }

    /** A tag id that no loaded tag has finds no address. */
    @Test
    public void anUnknownTagIdFindsNoAddress() {
        PreferenceItems.parseItems("{\"code\":0,\"tags\":[{\"id\":11,\"name\":\"Fantasy\",\"sex\":1}]}");
        // Only id 11 was loaded, so "99" finds no address.
        assertNull(PreferenceItems.getUrlById("99"));
    }

    private static String text(MyReadingGeneActivity gene, int id) {
        return ((TextView) gene.findViewById(id)).getText().toString();
    }

    /** The grid's tag names, all or only the checked ones. */
    private static List<String> cells(GridView grid, boolean checkedOnly) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh cell each time; every cell is a
            // CheckedTextView.
            CheckedTextView cell = (CheckedTextView) grid.getAdapter().getView(i, null, grid);
            if (!checkedOnly || cell.isChecked()) {
                out.add(cell.getText().toString());
            }
        }
        return out;
    }
}
