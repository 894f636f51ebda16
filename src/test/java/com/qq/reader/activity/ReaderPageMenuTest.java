/*
 * Robolectric tests of the reader's menu, which a tap on the middle of the page opens as a grid
 * dialog whose entries open further dialogs. As used here, position 0 lists marks, 1 sets font
 * size and font, 2 picks the page colour, 3 toggles night mode, 4 edits a note and 5 is the e-ink
 * switch. Each test writes the same 60-line TXT book, opens it through the shelf, and after each
 * tap takes the newest dialog from ShadowDialog.getLatestDialog. Several tests destroy the
 * activity and open the same intent again to check that a choice is kept; static channel and e-ink
 * settings are reset after every test.
 */
package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.db.handle.UserMarkDbHandler;
import com.qq.reader.common.inkscreen.InkScreenConfig;
import com.qq.reader.common.inkscreen.InkScreenManager2;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.FontUtil;
import com.qq.reader.config.AppConfig;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.readengine.kernel.ReadPager;
import com.qq.reader.readengine.kernel.engine.BookPageLayout;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J14: a tap on the middle of the page opens the reader's menu; font size and night mode change the page and stay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReaderPageMenuTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test; only the call's effect on TestServer is wanted.
        TestServer.baseUrl();
    }

    @After
    public void commonChannel() {
        // AppConfig.channel and the e-ink flag are static and are changed by the e-ink test, so
        // they are put back after every test to keep later tests in the common channel.
        AppConfig.channel = "common";
        InkScreenConfig.setInkScreen(false);
    }

    @Before
    @After
    public void emptyShelf() {
        // Runs before and after each test, so the book written by tapBook is the only one on the
        // shelf when it is tapped.
        Shelf.empty();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * 60 numbered lines, enough for the notes test to turn forward three times; the name
     * "River.txt" is reused, so reopening the same intent finds the same book.
     */
    private static Intent tapBook() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < 60; p++) {
            sb.append("The ferry waited on the near bank while the river ran high, paragraph ").append(p).append(".\n");
        }
        File f = new File(ReaderConfig.ebookDirPath, "River.txt");
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        return Shelf.tapFirstBook(200);
    }

    /**
     * A down and an up at the same point 80 ms apart, then a 100 ms idle so that any dialog opened
     * by the tap is showing before the caller looks it up.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Chooses the menu entry at position in the shown menu's grid. */
    private static void choose(Dialog menu, int position) {
        // Builds a fresh item view from the grid's adapter and taps it at (1, 1), so the entry's
        // own handler runs without the grid having been laid out.
        GridView grid = menu.findViewById(R.id.gridview);
        View item = grid.getAdapter().getView(position, null, grid);
        tap(item, 1, 1);
    }

    /**
     * Searches only the direct children of the decor view for an ImageView holding a
     * ColorDrawable; null means no night mask is shown.
     */
    private static ImageView nightMask(ReaderPageActivity reader) {
        ViewGroup decor = (ViewGroup) reader.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof ColorDrawable) {
                return (ImageView) v;
            }
        }
        return null;
    }

    @Test
    public void aMiddleTapOpensTheMenuWhoseFontAndNightEntriesChangeThePageAndPersist() throws Exception {
        Intent intent = tapBook();
        ActivityController<ReaderPageActivity> c = Shelf.openReader(intent);
        ReaderPageActivity reader = c.get();
        ReadPager pager = reader.getEngine().getPageLayout();
        // The stored size before any zoom, used as the baseline the enlarged font must exceed.
        float size = AutoPayUtil.getFontSize();

        View page = reader.pageSwitcher.getChildAt(0);
        // One centre tap opens both the grid menu and the top bar; the top bar's bookmark button
        // stores a mark for the current page without turning it, so the index stays 0.
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertTrue(reader.getTopBarDialog().isShowing());
        View bookmark = reader.getTopBarDialog().findView(R.id.readpage_bookmark);
        bookmark.performClick();
        assertTrue(bookmark.isSelected());
        assertTrue(MarkDbHandler.getInstance().isMarkExist(reader.getCurrentUserMark()));
        assertEquals(0, pager.getPageIndex());
        GridView grid = menu.findViewById(R.id.gridview);
        // Five entries in the common channel; the e-ink test, run under another channel, chooses
        // position 5.
        assertEquals(5, grid.getAdapter().getCount());

        // Entry 1 closes the menu and opens the zoom dialog. Four clicks on zoomoutButton must
        // raise the stored size above the baseline, and the page's text paint must use that size
        // with no relayout still pending.
        choose(menu, 1);
        assertFalse(menu.isShowing());
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        for (int i = 0; i < 4; i++) {
            zoom.findViewById(R.id.zoomoutButton).performClick();
        }
        idle();
        float larger = AutoPayUtil.getFontSize();
        assertTrue(larger > size);
        assertEquals(larger, reader.getEngine().getReadPage().getTextPaint().getTextSize(), 0.01F);
        assertFalse(((BookPageLayout) pager).needsRelayout());

        // The earlier menu reference is reused after this second centre tap, both for choosing the
        // night entry and for checking the mask is absent beforehand.
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        assertNull(nightMask(reader));
        choose(menu, 3);
        assertTrue(AutoPayUtil.isNightMode(reader));
        assertNotNull(nightMask(reader));
        c.pause().stop().destroy();

        // A reopened activity must paint text at the enlarged size and show the mask again; entry
        // 3 then turns night mode off and removes the mask.
        ActivityController<ReaderPageActivity> again = Shelf.openReader(intent);
        assertEquals(larger, again.get().getEngine().getReadPage().getTextPaint().getTextSize(), 0.01F);
        assertNotNull(nightMask(again.get()));
        View againPage = again.get().pageSwitcher.getChildAt(0);
        tap(againPage, againPage.getWidth() / 2F, againPage.getHeight() / 2F);
        choose(ShadowDialog.getLatestDialog(), 3);
        assertFalse(AutoPayUtil.isNightMode(again.get()));
        assertNull(nightMask(again.get()));
    }

    /** A colour chosen for the page paints it and is kept; cancelling the picker drops only a colour still under the finger. */
    @Test
    public void aChosenPageColourIsKeptAndACancelledPreviewIsDropped() throws Exception {
        ReaderPageActivity reader = Shelf.openReader(tapBook()).get();
        int before = reader.getEngine().getReadPage().getColor();
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        choose(ShadowDialog.getLatestDialog(), 2);
        Dialog picker = ShadowDialog.getLatestDialog();
        View colors = picker.findViewById(R.id.colorview);
        // The colour strip was never laid out, so it is given a 600 × 48 frame to make touch x map
        // onto it: x 150 falls at a quarter of its width and x 350 at about 58%.
        colors.layout(0, 0, 600, 48);
        tap(colors, 150, 20);
        int chosen = reader.getEngine().getReadPage().getColor();
        assertTrue(chosen != before);

        long t = SystemClock.uptimeMillis();
        // Only a down at x 350: while the finger stays, the page previews a different colour.
        // Cancelling the picker then goes back to the colour chosen by the full tap, and
        // ChannelHelper holds that colour.
        colors.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 20, 0));
        assertTrue(reader.getEngine().getReadPage().getColor() != chosen);
        picker.cancel();
        idle();
        assertEquals(chosen, reader.getEngine().getReadPage().getColor());
        assertEquals(chosen, ChannelHelper.ReaderSettings.getPageBackgroundColor(reader));
    }

    /** The font grows up to the channel's largest size and no further: the larger button turns off there. */
    @Test
    public void theFontStopsAtTheLargestSize() throws Exception {
        ReaderPageActivity reader = Shelf.openReader(tapBook()).get();
        // Starts one step below the maximum, so one click lands exactly on it (for example, max 40
        // with step 4 goes 36 → 40) and disables the button; a further click leaves both the
        // stored size and the paint size at the maximum.
        float max = ChannelHelper.ReaderSettings.getMaxFontSize(reader);
        int step = reader.getResources().getDimensionPixelSize(R.dimen.zoom_font_step_size);
        AutoPayUtil.setFontSize(max - step);
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        choose(ShadowDialog.getLatestDialog(), 1);
        View larger = ShadowDialog.getLatestDialog().findViewById(R.id.zoomoutButton);
        larger.performClick();
        assertEquals(max, AutoPayUtil.getFontSize(), 0.01F);
        assertFalse(larger.isEnabled());
        larger.performClick();
        assertEquals(max, AutoPayUtil.getFontSize(), 0.01F);
        assertEquals(max, reader.getEngine().getReadPage().getTextPaint().getTextSize(), 0.01F);
    }

    /** Menu, note entry: writes the text in the editor and saves it. */
    private static void writeNote(ReaderPageActivity reader, String text) {
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        choose(ShadowDialog.getLatestDialog(), 4);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.remark_edit_text)).setText(text);
        editor.findViewById(R.id.profile_header_right_button).performClick();
        // Idles 600 ms, longer than tap's 100 ms, before checking that the editor has closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(editor.isShowing());
    }

    /** J13: notes written from the menu on pages 2 and 4 are listed with the bookmarks; one is deleted there; an empty one is not kept. */
    @Test
    public void notesWrittenFromTheMenuAreListedAndDeletedThere() throws Exception {
        ReaderPageActivity reader = Shelf.openReader(tapBook()).get();
        UserMarkDbHandler marks = UserMarkDbHandler.getInstance();
        // Deletes every mark left for this book so the counts below start from zero.
        for (UserMark old : marks.getMarks(reader.getMark().getMarkId(), UserMark.TYPE_ALL)) {
            marks.deleteMark(old);
        }
        // nextPage returns true when it turned, so the first note sits at index 1 and, after two
        // more turns, the others at index 3.
        assertTrue(reader.nextPage());
        writeNote(reader, "  high water  ");
        assertTrue(reader.nextPage() && reader.nextPage());
        // A whitespace-only note is not kept, and padded text is stored trimmed, so "  high water
        // " is saved as "high water"; the list is ordered by start point, with the earlier page
        // first.
        writeNote(reader, "   ");
        writeNote(reader, "the ferry waits");
        List<UserMark> notes = marks.getMarks(reader.getMark().getMarkId(), UserMark.TYPE_ALL);
        assertEquals(2, notes.size());
        assertEquals("high water", notes.get(0).getRemark());
        assertEquals("the ferry waits", notes.get(1).getRemark());
        assertTrue(notes.get(0).getStartPoint() < notes.get(1).getStartPoint());

        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        // Entry 0 opens a dialog whose list is found by a search from its decor view. The first
        // row's view holds three children, and a long press on the one at index 1 removes "high
        // water", leaving only the later note.
        choose(ShadowDialog.getLatestDialog(), 0);
        ListView rows = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ViewGroup group = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        assertEquals(3, group.getChildCount());
        group.getChildAt(1).performLongClick();
        notes = marks.getMarks(reader.getMark().getMarkId(), UserMark.TYPE_ALL);
        assertEquals(1, notes.size());
        assertEquals("the ferry waits", notes.get(0).getRemark());
    }

    /**
     * Depth-first search that returns the first ListView at or under v, or null when there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Menu, e-ink entry: the switch, showing the mode's state. */
    private static Dialog inkSwitch(ReaderPageActivity reader, boolean on) {
        // Opens the menu, chooses entry 5, and checks that the switch's icon was created from the
        // open icon when on is true and from the close icon otherwise; the dialog is returned so
        // the caller can tap its switch row.
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        choose(ShadowDialog.getLatestDialog(), 5);
        Dialog ink = ShadowDialog.getLatestDialog();
        assertTrue(ink.isShowing());
        ImageView icon = ink.findViewById(R.id.img_ink_screen);
        assertEquals(on ? R.drawable.ic_open_ink_screen : R.drawable.ic_close_ink_screen,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        return ink;
    }

    /** J17: in the Huawei channel the reader's e-ink switch turns the mode on, off, and on again after reopening. */
    @Test
    public void theEInkSwitchTurnsTheModeOnAndOffAndTheChoiceStays() throws Exception {
        // The channel is set before the book opens, and commonChannel resets it afterwards.
        AppConfig.channel = "huawei";
        Intent intent = tapBook();
        ActivityController<ReaderPageActivity> c = Shelf.openReader(intent);
        Dialog ink = inkSwitch(c.get(), false);
        View touch = ink.findViewById(R.id.ll_ink_screen);
        // Each tap on the switch row closes the dialog and flips the mode: on, then off, then on
        // again before the activity is destroyed. After reopening, the icon shows on, one tap
        // turns InkScreenConfig off and a second turns it back on.
        tap(touch, 1, 1);
        assertFalse(ink.isShowing());
        assertTrue(InkScreenManager2.getInstance().isInkScreenOn());
        tap(inkSwitch(c.get(), true).findViewById(R.id.ll_ink_screen), 1, 1);
        assertFalse(InkScreenManager2.getInstance().isInkScreenOn());
        tap(inkSwitch(c.get(), false).findViewById(R.id.ll_ink_screen), 1, 1);
        c.pause().stop().destroy();

        ActivityController<ReaderPageActivity> again = Shelf.openReader(intent);
        tap(inkSwitch(again.get(), true).findViewById(R.id.ll_ink_screen), 1, 1);
        assertFalse(InkScreenConfig.isInkScreen());
        tap(inkSwitch(again.get(), false).findViewById(R.id.ll_ink_screen), 1, 1);
        assertTrue(InkScreenConfig.isInkScreen());
    }

    /** Menu, font, the font row: returns the page's typeface after the switch. */
    private static Typeface switchFont(ReaderPageActivity reader, String expected) {
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        choose(ShadowDialog.getLatestDialog(), 1);
        Dialog zoom = ShadowDialog.getLatestDialog();
        zoom.findViewById(R.id.choose_font_rl_view).performClick();
        idle();
        assertFalse(zoom.isShowing());
        assertEquals(expected, AutoPayUtil.getFontName());
        assertEquals(reader.getString(R.string.cur_font) + expected,
                ((TextView) zoom.findViewById(R.id.choose_font_tv)).getText().toString());
        assertFalse(((BookPageLayout) reader.getEngine().getPageLayout()).needsRelayout());
        return reader.getEngine().getReadPage().getTextPaint().getTypeface();
    }

    /** J51: the font row switches the page to the installed font and back; the book reopens in the chosen one. */
    @Test
    public void theFontRowSwitchesBetweenTheSystemAndTheInstalledFontAndTheChoiceStays() throws Exception {
        // Turns off the privacy check, sets up the splash screen, then polls up to 50 × 100 ms
        // until FontUtil finds a file for font "99", which the switch below needs.
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 50 && FontUtil.findFontFile("99") == null; i++) {
            Thread.sleep(100);
            idle();
        }
        Intent intent = tapBook();
        ActivityController<ReaderPageActivity> c = Shelf.openReader(intent);
        // Typefaces are compared by identity, so the page must be using exactly
        // Typeface.SANS_SERIF before the switch and not afterwards.
        assertSame(Typeface.SANS_SERIF, c.get().getEngine().getReadPage().getTextPaint().getTypeface());
        Typeface installed = switchFont(c.get(), "99");
        assertNotSame(Typeface.SANS_SERIF, installed);
        c.pause().stop().destroy();

        ActivityController<ReaderPageActivity> again = Shelf.openReader(intent);
        assertNotSame(Typeface.SANS_SERIF, again.get().getEngine().getReadPage().getTextPaint().getTypeface());
        // The reopened book must keep the installed font; switching back must return exactly
        // Typeface.SANS_SERIF.
        assertSame(Typeface.SANS_SERIF, switchFont(again.get(), ""));
    }

    /** A stored font whose file is gone: the book opens in the system font. */
    @Test
    public void aChosenFontWhoseFileIsGoneFallsBackToTheSystemFont() throws Exception {
        // The stored name still refers to "99", but its file is deleted before the book opens, so
        // the page must paint with Typeface.SANS_SERIF.
        AutoPayUtil.setFontName("99");
        new File(FontUtil.getFontPath("99")).delete();
        ReaderPageActivity reader = Shelf.openReader(tapBook()).get();
        assertSame(Typeface.SANS_SERIF, reader.getEngine().getReadPage().getTextPaint().getTypeface());
    }

    /** J45: the top bar that the middle tap opens asks for its ad and shows it as a card. */
    @Test
    public void theTopBarShowsItsAdCard() throws Exception {
        ReaderPageActivity reader = Shelf.openReader(tapBook()).get();
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        ViewGroup ads = (ViewGroup) reader.getTopBarDialog().findView(R.id.ad_container);
        // Polls up to 50 × 100 ms (5 s) for the ad container to get a child, then expects exactly
        // one card with the text "The River Road" somewhere inside it.
        for (int i = 0; i < 50 && ads.getChildCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, ads.getChildCount());
        assertTrue(hasText(ads, "The River Road"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; views that are
     * neither a TextView nor a ViewGroup add nothing to the search.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
