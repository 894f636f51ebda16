/*
 * Opens the search option picker with the query finished=1 and recreates it, as a configuration
 * change would. The test then checks that the fragment manager holds one fragment and that tapping
 * done returns a query that still contains finished=1.
 */
package com.qq.reader.module.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The search option picker keeps one option list, and its selection, when it is recreated (e.g. on rotation). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class FeedSearchOptionActivityTest {

    @Test
    public void aRecreatedPickerShowsOneOptionListAndReturnsTheSelection() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedSearchOptionActivity.class)
                .putExtra(FeedSearchOptionActivity.EXTRA_QUERY, "finished=1");
        ActivityController<FeedSearchOptionActivity> c = Robolectric.buildActivity(FeedSearchOptionActivity.class, intent).setup();
        // After recreate, the fragment manager restores the earlier fragment, so a count of one
        // shows the picker did not add a second list.
        c.recreate();
        FeedSearchOptionActivity picker = c.get();
        assertEquals(1, picker.getSupportFragmentManager().getFragments().size());
        picker.findViewById(R.id.search_option_done).performClick();
        String query = shadowOf(picker).getResultIntent().getStringExtra(FeedSearchOptionActivity.EXTRA_QUERY);
        // The returned query is split on &, so parameter order does not matter; the query itself
        // is the failure message.
        assertTrue(query, Arrays.asList(query.split("&")).contains("finished=1"));
    }
}
