/*
 * Drives MainActivity under Robolectric to check two sets of bookshelf popups. The first is the
 * top-bar menu's update-alert dialog and its on/off switch. The second is edit mode's "more" tool:
 * a one-time tip bubble, then the more dialog, whose private-shelf line waits for a login. Each
 * test opens the screen through openShelf, which waits for the list to hold the expected number of
 * books. It then reads each popup as ShadowDialog's latest dialog, so every tap must be settled
 * before the next dialog is fetched. The update-alert flag lives in AutoPayUtil and outlives a
 * test, so a test that changes it turns it back on.
 */
package com.qq.reader.module.bookshelf;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;
import com.qq.reader.view.AlertDialog;
import com.qq.reader.widget.CooperateSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J9: the shelf's popups from the main screen: the top-bar menu's update-alert switch, the tip bubble and the
 * private shelf (the menu's import row is LocalBookActivityTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookshelfPopupsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before the first test of the class, so TestServer is set up before any
        // activity is built.
        TestServer.baseUrl();
    }

    /**
     * Runs both before and after each test, so every test starts on an empty shelf and leaves no
     * marks to the next one.
     */
    @Before
    @After
    public void emptyShelf() {
        Shelf.empty();
    }

    /**
     * Builds MainActivity through setup, then settles up to 50 times until the book rows equal
     * count. Header rows are subtracted because they are not books: with one header and count 1,
     * it waits for getCount() to reach 2. The assert fails the test if the shelf never gets there.
     */
    private static MainActivity openShelf(int count) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.bookshelf_list);
        for (int i = 0; i < 50 && list.getCount() - list.getHeaderViewsCount() != count; i++) {
            settle(3);
        }
        assertEquals(count, list.getCount() - list.getHeaderViewsCount());
        return main;
    }

    /** Opens the top bar's menu and taps its row of that label. */
    private static void topMenu(MainActivity main, int label) throws InterruptedException {
        // The top bar's right image opens the menu, which then is the latest dialog.
        main.findViewById(R.id.profile_header_right_image).performClick();
        settle(3);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = menu.findViewById(R.id.menulist);
        for (int i = 0; i < items.getCount(); i++) {
            // Rows are matched by comparing the label's string with the adapter item, so the
            // menu's items must be those strings; no match falls through to the AssertionError.
            if (main.getString(label).equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, items.getItemIdAtPosition(i));
                settle(3);
                // Choosing a row must also close the menu before the caller reads the next dialog.
                assertFalse(menu.isShowing());
                return;
            }
        }
        throw new AssertionError("no menu row " + main.getString(label));
    }

    /**
     * Update alerts start on. The track-book row opens a dialog reading "opened", and its
     * container opens a second dialog whose switch writes straight to AutoPayUtil.
     */
    @Test
    public void topBarMenuTracksBooksThroughTheUpdateAlertSwitch() throws Exception {
        MainActivity main = openShelf(0);

        assertTrue(AutoPayUtil.isBookUpdateOn());
        topMenu(main, R.string.bookshelf_menu_trackbook);
        Dialog alerts = ShadowDialog.getLatestDialog();
        assertTrue(alerts.isShowing());
        assertEquals(main.getString(R.string.book_update_opened),
                ((TextView) alerts.findViewById(R.id.tv_switch)).getText().toString());
        // This tap must both close the alerts dialog and show the switch dialog, which becomes the
        // latest one.
        alerts.findViewById(R.id.container).performClick();
        settle(3);
        assertFalse(alerts.isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        CooperateSwitch onOff = tip.findViewById(R.id.switch_button);
        assertTrue(onOff.isChecked());
        // setChecked changes AutoPayUtil at once, with no settle between the toggle and the check.
        onOff.setChecked(false);
        assertFalse(AutoPayUtil.isBookUpdateOn());
        onOff.setChecked(true);
        assertTrue(AutoPayUtil.isBookUpdateOn());
        onOff.setChecked(false);
        // opened again, the shelf's one dialog tells the switched-off state
        topMenu(main, R.string.bookshelf_menu_trackbook);
        // Reads the alerts dialog captured earlier, so this passes only if the menu shows that
        // same dialog again with refreshed text.
        assertEquals(main.getString(R.string.book_update_closee),
                ((TextView) alerts.findViewById(R.id.tv_switch)).getText().toString());
        assertTrue(alerts.isShowing());
        // Turned back on because the flag outlives the test and this test's first assert expects
        // it on.
        AutoPayUtil.setBookUpdateOn(true);
    }

    /** The reader action bar's "more" tool in edit mode. */
    private static void moreTool(MainActivity main) throws InterruptedException {
        // Scans the action bar's children for the one whose title is the "more" string.
        // contentEquals is used because getText returns a CharSequence. The tool must be enabled,
        // and a missing tool ends in the AssertionError.
        ViewGroup items = main.findViewById(R.id.reader_action_bar);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView label = items.getChildAt(i).findViewById(R.id.action_item_title);
            if (label != null && main.getString(R.string.shelf_tool_more).contentEquals(label.getText())) {
                assertTrue(items.getChildAt(i).isEnabled());
                items.getChildAt(i).performClick();
                settle(3);
                return;
            }
        }
        throw new AssertionError("no more tool");
    }

    /**
     * The first "more" shows the tip bubble, the next the more dialog; opening the private shelf
     * while logged out waits for the login, and the same account then makes the book private.
     */
    @Test
    public void moreShowsTheTipOnceThenPrivateShelfOpensAfterLogin() throws Exception {
        MarkDbHandler db = MarkDbHandler.getInstance();
        // One mark, book 41, so openShelf(1) sees exactly one book.
        db.saveMark(new Mark().setBookId(41).setBookName("Online").setMarkTime(1));
        // The same uin is set on LoginConfig after the login below; this is the "same account"
        // case in which the book is made private.
        AutoPayUtil.setUin("10001");
        MainActivity main = openShelf(1);
        ListView list = main.findViewById(R.id.bookshelf_list);
        int row = list.getHeaderViewsCount();
        // The long click on the first book row enters edit mode. The position and id are both the
        // header count, which is that row's adapter position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        settle(3);

        moreTool(main);
        Dialog bubble = ShadowDialog.getLatestDialog();
        assertTrue(bubble.isShowing());
        assertEquals(main.getString(R.string.private_feature_tip),
                ((TextView) bubble.findViewById(android.R.id.text1)).getText().toString());
        // Tapping the bubble's root must close it; only then does the next "more" show the more
        // dialog.
        bubble.findViewById(com.qq.reader.res.R.id.root).performClick();
        settle(3);
        assertFalse(bubble.isShowing());

        moreTool(main);
        Dialog more = ShadowDialog.getLatestDialog();
        // The second tap gives a new dialog, showing that the tip appears only once.
        assertNotSame(bubble, more);
        TextView privateLine = more.findViewById(R.id.second_line_title);
        assertEquals(main.getString(R.string.bookshelf_private_open_action), privateLine.getText().toString());
        privateLine.performClick();
        settle(3);
        // Logged out, the private line leaves edit mode (editState 0) and stores a task to run
        // after login instead of opening the shelf.
        assertEquals(0, main.editState);
        assertNotNull(main.mLoginNextTask);

        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        // A login is simulated by filling LoginConfig and calling the stored task with status 1.
        main.mLoginNextTask.onStatusChanged(1);
        settle(3);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // In this confirm dialog the negative button is the one that goes on; after it, mark 41 is
        // private and a toast counts one book.
        first.findButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(3);
        assertTrue(db.queryMark("41", true).isPrivate());
        assertEquals(main.getString(R.string.shelf_private_opened, 1), ShadowToast.getTextOfLatestToast());
    }
}
