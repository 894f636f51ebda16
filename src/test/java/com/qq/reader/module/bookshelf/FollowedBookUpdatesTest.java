/*
 * Runs the followed-book update job against TestServer while MainActivity is open, then checks
 * where the result appears. With the shelf shown, the updated book's row shows its new chapter and
 * no notification is posted. With the shelf on another tab, one notification names only that book,
 * and its tap brings the shelf back. With alerts off, only the stored mark changes. Each test
 * starts from two marks, a time zone set so local time reads midday, and poll(), which calls the
 * job's onStartJob directly. waitFor pumps the main looper until a condition holds. A last test
 * sends the database-update broadcast and checks the stored mark.
 */
package com.qq.reader.module.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.cservice.bookfollow.service.OrderBookScheduleJobService;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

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

/**
 * J48: the half-hourly check of followed books, run while the app is open: on the shown shelf the updated book
 * shows its new chapter; on another tab one notification names it, and its tap opens the shelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class FollowedBookUpdatesTest {

    // The stand-in server's books: 100001 has a chapter after 1761000000000, 100002 none after 1763500000000.
    private static final long RIVER_CH2 = 1761000000000L;
    /**
     * The update time the first book's mark takes after a poll; the alerts-off test waits for it.
     */
    private static final long RIVER_LAST = 1762000000000L;
    /**
     * The second book has no chapter after this time, so a poll leaves its row as it was.
     */
    private static final long SALT_LAST = 1763500000000L;

    private MarkDbHandler db;
    /**
     * The default zone before the test, put back in restore because setDefault changes it for the
     * whole JVM.
     */
    private TimeZone zone;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /** The check skips 02:00-06:59 local time: the test's clock reads midday. */
    @Before
    public void shelf() {
        zone = TimeZone.getDefault();
        // The offset is 12 minus the current UTC hour, so local time is always hour 12. For
        // example, at 09:xx UTC the offset is +3, giving 12:xx; at 23:xx UTC it is -11, also
        // 12:xx. The offsets range from -11 to +12, all valid.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        db = MarkDbHandler.getInstance();
        // Deletes every stored mark so the shelf holds only the two books seeded next.
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
        riverAtChapter2();
        db.saveMark(new Mark().setBookId(100002).setBookName("Salt and Iron").setUpdateTime(SALT_LAST)
                .setLastChapterName("Chapter 2 Tidewater").setMarkTime(1));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        // Put back on because the alerts-off test turns it off and the flag outlives the test.
        AutoPayUtil.setBookUpdateOn(true);
    }

    /**
     * Used by the setup and again mid-test, to put the first book back at chapter 2 so the second
     * poll sees it as updated once more.
     */
    private void riverAtChapter2() {
        db.saveMark(new Mark().setBookId(100001).setBookName("The River Road").setUpdateTime(RIVER_CH2)
                .setLastChapterName("Chapter 2 Low Water").setMarkTime(2));
    }

    /** The job the scheduler runs every half hour (id 23333). */
    private static void poll() {
        // Builds and creates the job service and calls onStartJob itself. The parameters hold job
        // id 23333 and empty bundles, and nothing goes through a scheduler.
        Robolectric.buildService(OrderBookScheduleJobService.class).create().get().onStartJob(
                new JobParameters(null, null, 23333, new PersistableBundle(), new Bundle(), null, 0,
                        false, false, false, null, null, null));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 50 rounds: sleep 100 ms so background threads can work, then run 200 ms of
        // main-looper tasks. That is about 5 s of real time before the final assert fails.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The content line of the shelf row of that book. */
    private static String content(ListView list, String name) {
        // getView with a null convertView builds a fresh row for each adapter position, so rows
        // that are off screen are read too; returns null when no title matches.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void theShownShelfShowsTheNewChapterElseOneNotificationNamesOnlyTheUpdatedBook() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        // Waits for the first load to show chapter 2, so the later change can only come from the
        // poll.
        waitFor(() -> "Chapter 2 Low Water".equals(content(list, "The River Road")));

        poll();
        waitFor(() -> "Chapter 3 The Far Bank".equals(content(list, "The River Road")));
        assertEquals("Chapter 2 Tidewater", content(list, "Salt and Iron"));
        // While the shelf is shown, the update goes into the row and no notification is posted.
        assertEquals(0, shadowOf(notifications()).size());

        // The mark goes back to chapter 2 so the next poll again finds a newer chapter.
        riverAtChapter2();
        main.findViewById(R.id.main_tab_bookstore).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("bookShelf").isHidden());
        poll();
        waitFor(() -> shadowOf(notifications()).size() > 0);
        // After the first notification appears, a further sleep and idle give a second one time to
        // arrive, so the count of exactly 1 means something.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).size());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // names are cut to 13 characters, as in the app's other notifications
        assertEquals("\u300AThe River Ro\u2026\u300B", text);
        assertEquals(main.getString(R.string.shelf_books_updated, 1), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the tap brings the main screen back on the shelf
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // The tap intent targets MainActivity; newIntent hands it to the running activity rather
        // than building a new one.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        controller.newIntent(tap);
        // The fragment is looked up once, so the wait checks that same instance becoming shown.
        Fragment shelf = main.getSupportFragmentManager().findFragmentByTag("bookShelf");
        waitFor(() -> !shelf.isHidden());
    }

    @Test
    public void withUpdateAlertsOffAnUpdateOffTheShelfPostsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the profile tab hides the shelf fragment, which is the case where a notification
        // would be posted.
        main.findViewById(R.id.main_tab_profile).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("bookShelf").isHidden());
        AutoPayUtil.setBookUpdateOn(false);

        poll();
        // The stored update time reaching RIVER_LAST proves the job ran and saved the update even
        // though alerts are off.
        waitFor(() -> db.queryMark("100001", true).getUpdateTime() == RIVER_LAST);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** A local book's mark changed in another part of the app reaches the shelf table through the manifest receiver. */
    @Test
    public void theDbUpdateBroadcastStoresAShelfBooksMark() throws Exception {
        // The path is only the mark's key; the test never writes the file.
        File file = new File(ReaderConfig.ebookDirPath, "Tide Tables.txt");
        // A local mark (type 1) keyed by its file path. With the two seeded books, the table now
        // holds 3 marks.
        db.saveMark(new Mark().setType(1).setFilePath(file.getPath()).setBookName("Tide Tables.txt").setMarkTime(3));
        // The broadcast carries a mark with the same path but a new name and top time 7.
        Intent changed = new Intent(ReaderConfig.dbUpdateAction).putExtra("com.qq.reader.mark",
                new Mark().setType(1).setFilePath(file.getPath()).setBookName("Tide Tables").setTopTime(7));
        RuntimeEnvironment.getApplication().sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        Mark stored = db.queryMark(file.getPath(), false);
        assertEquals("Tide Tables", stored.getBookName());
        assertEquals(7, stored.getTopTime());
        // Still 3 marks, so the broadcast updated the row keyed by that path instead of adding
        // one.
        assertEquals(3, db.getAllMarks().size());
    }
}
