/*
 * Drives the audio book player through four cases: reaching it from a listen zone row, the sleep
 * timer, playing a downloaded chapter, and an unknown book. Before each test ShadowMediaPlayer
 * gets a provider that records every data source the player opens, so a test can check which
 * source was used. waitFor is used wherever a load is asynchronous, and values found inside its
 * lambdas are passed out through one-element arrays because captured locals must be effectively
 * final. Playback state is read through static calls on AudioBookCore.AudioBookCoreHolder.
 */
package com.qq.reader.plugin.audiobook;

import static com.qq.reader.testing.Screens.find;
import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.AudioBookDownloadActivity;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.dicovery.NativeListenZoneTabActivity;
import com.qq.reader.common.utils.BookFileUtils;
import com.qq.reader.plugin.audiobook.core.AudioBookCore;
import com.qq.reader.qurl.QUrlHelper;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * J46: a listen zone row opens the player, which lists the audio book's chapters and plays the
 * first; a tapped row plays that chapter; the sleep timer counts down and stops playback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class PlayerActivityTest {

    /**
     * Every DataSource the shadow media player is asked for, in order;
     * downloadedChapterPlaysFromItsFile compares the last entry with the chapter's file path.
     */
    private final List<DataSource> sources = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Before
    public void media() {
        // Robolectric's MediaPlayer plays nothing: every source is an hour of audio.
        sources.clear();
        // The list is cleared before the provider is replaced, so its entries come only from the
        // current test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(3600000, 0);
        });
    }

    @Test
    public void listenZoneRowOpensThePlayerOnItsFirstChapter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listen zone link starts another activity from the main screen; its intent is taken
        // from the shadow, and the activity is built by hand.
        QUrlHelper.openQurl(main, "unitecofree://nativepage/ting/listenzone");
        Intent[] started = new Intent[1];
        waitFor(40, () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        NativeListenZoneTabActivity zone = Robolectric.buildActivity(NativeListenZoneTabActivity.class, started[0]).setup().get();
        View[] row = new View[1];
        // The row is found by its book title and widened to its nearest clickable ancestor;
        // clickable passes a null through, so the wait keeps polling until the row exists.
        waitFor(40, () -> (row[0] = clickable(find(hotList(zone), "Cloud Sword"))) != null);
        row[0].performClick();
        waitFor(40, () -> (started[0] = shadowOf(zone).getNextStartedActivity()) != null);
        Intent next = started[0];
        // The row's click must start PlayerActivity.
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, next).setup().get();
        ListView list = (ListView) player.findViewById(R.id.player_chapter_list);
        waitFor(40, () -> list.getAdapter().getCount() > 0);
        // The book has six chapters, and setup alone starts playing the first, so the button
        // already reads Pause.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Cloud Sword", text(player, R.id.player_book_name));
        assertEquals("Bai Feng", text(player, R.id.player_anchor));
        assertEquals("Chapter 1", text(player, R.id.player_chapter_name));
        assertTrue(AudioBookCore.AudioBookCoreHolder.isPlaying());
        assertEquals(9004L, AudioBookCore.AudioBookCoreHolder.getCurrentSong().getBookId());
        assertEquals("Pause", text(player, R.id.player_play_pause));

        // a tapped row plays its chapter; play/pause pauses it
        list.performItemClick(null, 2, 2);
        // Position 2 is the third row and gives "Chapter 3" with chapter id 3: list positions are
        // zero-based while these chapter ids start at 1.
        assertEquals("Chapter 3", text(player, R.id.player_chapter_name));
        assertEquals(3, AudioBookCore.AudioBookCoreHolder.getCurrentSong().chapter.getChapterId());
        // the list marks the playing chapter's row, and only it
        for (int i = 0; i < 6; i++) {
            // Each row is built fresh through getView; only the playing row's audio icon is
            // visible.
            View cell = list.getAdapter().getView(i, null, list);
            assertEquals("row " + i, i == 2 ? View.VISIBLE : View.GONE,
                    cell.findViewById(R.id.imageView_audio_book_icon).getVisibility());
        }
        ((Button) player.findViewById(R.id.player_play_pause)).performClick();
        // Play/pause pauses playback and the label flips to Play.
        assertFalse(AudioBookCore.AudioBookCoreHolder.isPlaying());
        assertEquals("Play", text(player, R.id.player_play_pause));
    }

    @Test
    public void sleepTimerCountsDownThenStopsPlayback() throws Exception {
        // Started directly from an intent carrying mediaBookId, without going through the listen
        // zone.
        Intent intent = new Intent().putExtra("mediaBookId", 9001L);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        waitFor(40, () -> "Chapter 1 The Ferry".equals(text(player, R.id.player_chapter_name)));
        assertTrue(AudioBookCore.AudioBookCoreHolder.isPlaying());

        player.findViewById(R.id.player_sleep_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The options sit two levels below the dialog's content view (its first child, then that
        // child's first child), which holds 5 rows.
        ViewGroup options = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        options = (ViewGroup) options.getChildAt(0);
        assertEquals(5, options.getChildCount());
        options.getChildAt(1).performClick(); // 15 minutes
        // One minute of looper time after choosing 15 minutes leaves 15:00 − 1:00 = 14:00 on the
        // timer, with playback still on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("14:00", text(player, R.id.player_timer_text));
        assertTrue(AudioBookCore.AudioBookCoreHolder.isPlaying());

        // Fifteen more minutes pass the fourteen left, and idle() runs the tasks due at the new
        // time; playback must then be stopped, the timer text empty and the button labelled Play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioBookCore.AudioBookCoreHolder.isPlaying());
        assertEquals("", text(player, R.id.player_timer_text));
        assertEquals("Play", text(player, R.id.player_play_pause));

        // reopened, the panel has no timer left: "no timer" is the one checked
        player.findViewById(R.id.player_sleep_timer).performClick();
        // The same path as above, into the reopened dialog's rows.
        ViewGroup again = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // With no timer left, row 0 is the checked one and row 1 is not.
        assertTrue(((RadioButton) again.getChildAt(0).findViewById(R.id.player_clock_item_check)).isChecked());
        assertFalse(((RadioButton) again.getChildAt(1).findViewById(R.id.player_clock_item_check)).isChecked());
    }

    @Test
    public void downloadedChapterPlaysFromItsFile() throws Exception {
        Intent intent = new Intent().putExtra("mediaBookId", 9002L);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        waitFor(40, () -> "Chapter 1 The Forge".equals(text(player, R.id.player_chapter_name)));
        // The download button must start AudioBookDownloadActivity.
        player.findViewById(R.id.player_download).performClick();
        Intent[] started = new Intent[1];
        waitFor(40, () -> (started[0] = shadowOf(player).getNextStartedActivity()) != null);
        assertEquals(AudioBookDownloadActivity.class.getName(), started[0].getComponent().getClassName());

        AudioBookDownloadActivity downloads = Robolectric.buildActivity(AudioBookDownloadActivity.class, started[0]).setup().get();
        ListView list = (ListView) downloads.findViewById(R.id.audio_download_list);
        // The download list fills with all six chapters.
        waitFor(40, () -> list.getAdapter().getCount() == 6);
        // Position 1 in the download list is chapter 2 of book "9002"; its file must not exist
        // until that row is tapped.
        String path = BookFileUtils.getChapterFilePath("9002", 2);
        File file = new File(path);
        assertFalse(file.exists());
        list.performItemClick(null, 1, 1);
        waitFor(40, file::exists);
        // 44 + 2 × 8000 × 2 = 32044 bytes.
        assertEquals(44 + 2 * 8000 * 2, file.length()); // the server's two seconds of 8 kHz 16-bit audio
        // Downloaded rows take the payed colour and the others the unpayed one: row 0 is
        // untouched, row 1 was just downloaded.
        int downloaded = downloads.getResources().getColor(R.color.readpage_chapter_item_payed);
        int notDownloaded = downloads.getResources().getColor(R.color.readpage_chapter_item_unpayed);
        assertEquals(notDownloaded, chapterColor(list, 0));
        assertEquals(downloaded, chapterColor(list, 1));

        // the player takes the file for that chapter
        ((ListView) player.findViewById(R.id.player_chapter_list)).performItemClick(null, 1, 1);
        // Tapping position 1 in the player's list plays chapter 2, and the newest recorded data
        // source must equal the local file path.
        assertEquals("Chapter 2 Tidewater", text(player, R.id.player_chapter_name));
        assertTrue(AudioBookCore.AudioBookCoreHolder.isPlaying());
        assertEquals(DataSource.toDataSource(path), sources.get(sources.size() - 1));
    }

    /** An unknown audio book: the server's {"code":-1} takes the load-failed path, nothing plays. */
    @Test
    public void unknownBookShowsLoadFailed() throws Exception {
        Intent intent = new Intent().putExtra("mediaBookId", 424242L);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        String failed = player.getString(R.string.player_load_failed);
        // Waits until the latest toast shows the load-failed string.
        waitFor(40, () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // No chapters are listed for the failed book.
        assertEquals(0, ((ListView) player.findViewById(R.id.player_chapter_list)).getAdapter().getCount());
    }

    /**
     * Builds a fresh row for the position and returns the text colour of its tv text view.
     */
    private static int chapterColor(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv)).getCurrentTextColor();
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Scans the tab activity's support fragments for a BaseNativeFragment with a view whose
     * "key_data" bundle names the Listen_Zone page, and returns that fragment's native_page_list;
     * it returns null when no such fragment has a view yet.
     */
    private static View hotList(NativeListenZoneTabActivity zone) {
        for (Fragment f : zone.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseNativeFragment && f.getView() != null) {
                Bundle data = (Bundle) ((BaseNativeFragment) f).getHashArguments().get("key_data");
                if ("Listen_Zone".equals(data.getString("KEY_JUMP_PAGENAME"))) {
                    return f.getView().findViewById(R.id.native_page_list);
                }
            }
        }
        return null;
    }

    /** The view itself or its nearest parent that takes clicks. */
    private static View clickable(View view) {
        // The topmost view's parent is not a View, so the walk ends with null when no ancestor has
        // a click listener.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }
}
