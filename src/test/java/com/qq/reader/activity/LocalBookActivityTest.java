/*
 * Tests importing books from the shelf's top-bar popup. Without a login, the online item starts
 * the login screen. The local item opens LocalBookActivity, where a TXT from external storage and
 * a TXT inside a ZIP are each checked and imported. Back then steps out of the ZIP and closes the
 * screen with RESULT_OK, and the shelf ends up listing exactly those two books. `importItem`
 * drives the popup menu and the chooser dialog, while `row` and `view` find file entries by their
 * displayed name.
 */
package com.qq.reader.activity;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.login.NewLoginActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.filebrowser.view.FileEntry;
import com.qq.reader.testing.TestServer;
import com.qq.reader.view.PopupMenuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

/** J7: import a book from the shelf's top-bar popup: online needs a login, local browses storage and a ZIP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class LocalBookActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Called for its effect of bringing the test server up before any activity is built; the
        // URL is discarded.
        TestServer.baseUrl();
    }

    /**
     * Runs both before and after the test: leftover marks would break the final count of exactly
     * two books, and these books would otherwise leak into later tests.
     */
    @Before
    @After
    public void emptyShelf() {
        MarkDbHandler db = MarkDbHandler.getInstance();
        for (Mark m : db.getAllMarks()) {
            db.deleteMark(m.getMarkId());
        }
    }

    /** Taps the shelf's "more" button, then "Import books", then the import dialog's item. */
    private static void importItem(MainActivity main, int which) throws InterruptedException {
        // Opens the shelf's "more" menu, which shows as a dialog.
        main.findViewById(R.id.profile_header_right_image).performClick();
        settle(3);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        PopupMenuDialog.MenuAdapter items = (PopupMenuDialog.MenuAdapter) menu.getAdapter();
        int pos = -1;
        // Finds the import item by its label rather than its position, so reordering the menu does
        // not break the test.
        for (int i = 0; i < items.getCount(); i++) {
            if (main.getString(R.string.bookshelf_menu_import).equals(items.getLabel(i))) {
                pos = i;
            }
        }
        menu.performItemClick(null, pos, items.getItemId(pos));
        settle(3);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(R.id.alert_list);
        // `which` picks a chooser row: the test passes 0 for online import and 1 for local import.
        list.performItemClick(list.getChildAt(which), which, which);
        settle(3);
    }

    /**
     * Linear search by display name; the AssertionError names the missing file, which makes a
     * failure easy to read.
     */
    private static int row(ListView files, String name) {
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(((FileEntry) files.getItemAtPosition(i)).getDisplayName())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Builds a fresh row through the adapter instead of taking a laid-out child, so it works
     * whether or not the row is on screen.
     */
    private static View view(ListView files, String name) {
        int i = row(files, name);
        return files.getAdapter().getView(i, null, files);
    }

    @Test
    public void onlineAsksForLoginAndLocalAddsAFileAndABookFromAZip() throws Exception {
        // The files go into the storage root, which the browser shows first; the later path check
        // relies on this.
        File root = Environment.getExternalStorageDirectory();
        File txt = new File(root, "Harbour.txt");
        Files.write(txt.toPath(), "The harbour lights.\n".getBytes(StandardCharsets.UTF_8));
        File zip = new File(root, "Pack.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("inner/Lighthouse.txt"));
        out.write("The lighthouse keeper.\n".getBytes(StandardCharsets.UTF_8));
        // A non-book entry inside the ZIP; the folder listing later holds only the TXT, with a
        // count of 1.
        out.putNextEntry(new ZipEntry("inner/cover.jpg"));
        out.write(new byte[]{1, 2, 3});
        // Closing writes the ZIP's central directory, without which the archive cannot be listed.
        out.close();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle(3);

        // online import without a login leads to the login screen, not the online list
        assertFalse(LoginManager.isLogin());
        importItem(main, 0);
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the login screen, nothing else was started, so the online list did not open.
        assertNull(shadowOf(main).getNextStartedActivity());

        importItem(main, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalBookActivity.class.getName(), next.getComponent().getClassName());
        LocalBookActivity local = Robolectric.buildActivity(LocalBookActivity.class, next).setup().get();
        ListView files = local.findViewById(R.id.localbook_list);
        View button = local.findViewById(R.id.localbook_import);

        // check the TXT and add it: its row shows as imported
        view(files, "Harbour.txt").performClick();
        button.performClick();
        // The stored entry state and the row's imported marker are both checked, so data and
        // display must agree.
        assertEquals(3, ((FileEntry) files.getItemAtPosition(row(files, "Harbour.txt"))).getState());
        assertEquals(View.VISIBLE, view(files, "Harbour.txt").findViewById(R.id.file_imported).getVisibility());

        // the ZIP opens on its folder, the folder lists only its book
        files.performItemClick(null, row(files, "Pack.zip"), 0);
        files.performItemClick(null, row(files, "inner"), 0);
        assertEquals(1, files.getCount());
        view(files, "Lighthouse.txt").performClick();
        button.performClick();
        assertEquals(3, ((FileEntry) files.getItemAtPosition(0)).getState());

        // back climbs out of the ZIP, then leaves the screen with a result
        local.onBackPressed();
        local.onBackPressed();
        assertEquals(root.getPath(), ((TextView) local.findViewById(R.id.localbook_path)).getText().toString());
        // With nothing left to climb, back finishes the screen and sets the result the shelf waits
        // for.
        local.onBackPressed();
        assertTrue(local.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());

        // back on the shelf both books are listed
        controller.pause().resume();
        ListView shelf = main.findViewById(R.id.bookshelf_list);
        // Polls up to 30 settles until at least two book rows appear after the headers.
        for (int i = 0; i < 30 && shelf.getCount() - shelf.getHeaderViewsCount() < 2; i++) {
            settle(3);
        }
        StringBuilder names = new StringBuilder();
        for (int i = shelf.getHeaderViewsCount(); i < shelf.getCount(); i++) {
            names.append(((Mark) shelf.getItemAtPosition(i)).getBookName()).append(';');
        }
        // Names are joined with ';' so that a failure message shows the whole shelf.
        assertTrue(names.toString(), names.toString().contains("Harbour.txt;")
                && names.toString().contains("Lighthouse.txt;"));
        assertEquals(2, shelf.getCount() - shelf.getHeaderViewsCount());
    }
}
