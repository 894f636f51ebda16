package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.readengine.kernel.ReadPager;
import com.qq.reader.readengine.kernel.engine.BookPageLayout;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J14: a tap on the middle of the page opens the reader's menu; font size and night mode change the page and stay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ReaderPageMenuTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Before
    @After
    public void emptyShelf() {
        File dir = new File(ReaderConfig.ebookDirPath);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        MarkDbHandler db = MarkDbHandler.getInstance();
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Intent tapBook() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int p = 0; p < 60; p++) {
            sb.append("The ferry waited on the near bank while the river ran high, paragraph ").append(p).append(".\n");
        }
        File f = new File(ReaderConfig.ebookDirPath, "River.txt");
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        for (int i = 0; i < 200 && list.getCount() - list.getHeaderViewsCount() < 1; i++) {
            Thread.sleep(100);
            idle();
        }
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityController<ReaderPageActivity> open(Intent intent) throws InterruptedException {
        ActivityController<ReaderPageActivity> c = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup();
        for (int i = 0; i < 50 && !c.get().getEngine().isReady(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(c.get().getEngine().isReady());
        return c;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Chooses the menu entry at position in the shown menu's grid. */
    private static void choose(Dialog menu, int position) {
        GridView grid = menu.findViewById(R.id.gridview);
        View item = grid.getAdapter().getView(position, null, grid);
        tap(item, 1, 1);
    }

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
        ActivityController<ReaderPageActivity> c = open(intent);
        ReaderPageActivity reader = c.get();
        ReadPager pager = reader.getEngine().getPageLayout();
        float size = AutoPayUtil.getFontSize();

        View page = reader.pageSwitcher.getChildAt(0);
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
        assertEquals(4, grid.getAdapter().getCount());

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

        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        assertNull(nightMask(reader));
        choose(menu, 3);
        assertTrue(AutoPayUtil.isNightMode(reader));
        assertNotNull(nightMask(reader));
        c.pause().stop().destroy();

        ActivityController<ReaderPageActivity> again = open(intent);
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
        ReaderPageActivity reader = open(tapBook()).get();
        int before = reader.getEngine().getReadPage().getColor();
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        choose(ShadowDialog.getLatestDialog(), 2);
        Dialog picker = ShadowDialog.getLatestDialog();
        View colors = picker.findViewById(R.id.colorview);
        colors.layout(0, 0, 600, 48);
        tap(colors, 150, 20);
        int chosen = reader.getEngine().getReadPage().getColor();
        assertTrue(chosen != before);

        long t = SystemClock.uptimeMillis();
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
        ReaderPageActivity reader = open(tapBook()).get();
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

    /** J45: the top bar that the middle tap opens asks for its ad and shows it as a card. */
    @Test
    public void theTopBarShowsItsAdCard() throws Exception {
        ReaderPageActivity reader = open(tapBook()).get();
        View page = reader.pageSwitcher.getChildAt(0);
        tap(page, page.getWidth() / 2F, page.getHeight() / 2F);
        ViewGroup ads = (ViewGroup) reader.getTopBarDialog().findView(R.id.ad_container);
        for (int i = 0; i < 50 && ads.getChildCount() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(1, ads.getChildCount());
        assertTrue(hasText(ads, "The River Road"));
    }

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
