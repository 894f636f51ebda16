package com.qq.reader.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.config.ReaderConfig;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The shelf as the reader's tests reach it: emptied, its first book tapped on the main screen, the reader opened. */
public final class Shelf {

    private Shelf() {
    }

    /** Deletes every file in the book folder and every mark; returns the folder. */
    public static File empty() {
        File dir = new File(ReaderConfig.ebookDirPath);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        MarkDbHandler db = MarkDbHandler.getInstance();
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
        return dir;
    }

    /**
     * Opens the main screen, waits at most {@code rounds} times 100 ms (and 100 ms of the main looper) for a
     * book on the shelf and taps the first; returns the intent that the tap starts.
     */
    public static Intent tapFirstBook(int rounds) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        for (int i = 0; i < rounds && list.getCount() - list.getHeaderViewsCount() < 1; i++) {
            Thread.sleep(100);
            idle();
        }
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Sets up the reader for the intent and waits at most 50 times 20 ms (and 100 ms idle) until its engine is ready. */
    public static ActivityController<ReaderPageActivity> openReader(Intent intent) throws InterruptedException {
        ActivityController<ReaderPageActivity> c = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup();
        for (int i = 0; i < 50 && !c.get().getEngine().isReady(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(c.get().getEngine().isReady());
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
