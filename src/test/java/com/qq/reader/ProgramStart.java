/*
 * Walks the app from a launcher tap through each screen it opens, under Robolectric with native
 * graphics. It first writes two books into the ebook folder, then builds the splash screen. For up
 * to ten screens it settles the looper, then prints and saves the screen. It taps the positive
 * button of any showing dialog and waits for the next activity the screen starts. When the main
 * screen starts nothing itself, it taps through the tabs and opens the first shelf book to keep
 * going. Every `show` call bumps the shared `shot` counter, so the saved PNGs sort in the order
 * they were taken.
 */
package com.qq.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): taps the launcher icon, follows every screen the app opens,
 * prints each screen's visible text and saves it as target/screens/NN-name.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    /**
     * Screenshot number, incremented by `show` before printing; it becomes the NN prefix of each
     * file name.
     */
    private int shot;

    @BeforeClass
    public static void startServer() throws Exception {
        // Called only for its effect of bringing the test server up before the first activity is
        // built; the returned URL is discarded.
        TestServer.baseUrl();
    }

    @Test
    public void start() throws Exception {
        // The books must exist before the splash screen runs, so that the shelf's scan of this
        // folder finds them.
        putBooks(new File(ReaderConfig.ebookDirPath));
        // Carries the same action, category and explicit component that a launcher icon tap sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dravovel.nyb", SplashActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Stops after ten screens at most, so an app that keeps opening screens cannot loop
        // forever.
        for (int screens = 0; activity != null && screens < 10; screens++) {
            settle(Duration.ofMillis(500));
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // `getLatestDialog` can return a dialog from an earlier screen that is already gone,
            // hence the `isShowing` check.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show("dialog", dialog.getWindow().getDecorView());
                System.out.println("-> the user taps the positive button");
                dialog.findViewById(com.dravovel.nyb.R.id.alert_button_positive).performClick();
            }
            Intent next = null;
            // Polls up to 20 times, each 200 ms of real sleep plus 500 ms of looper time, for a
            // started activity. It stops early once the screen is finishing.
            for (int waited = 0; next == null && waited < 20 && !activity.isFinishing(); waited++) {
                settle(Duration.ofMillis(500));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // When the screen was already finishing, the polling loop never ran, so an intent it
            // started before finishing is picked up here.
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Only the main screen has a way forward without a started activity; any other screen
            // that starts nothing ends the walk.
            if (next == null) {
                if (!(activity instanceof MainActivity)) {
                    break;
                }
                tapTabs(activity);
                next = openFirstBook(activity);
                if (next == null) {
                    break;
                }
            }
            // A screen that is finishing gets a second shot with the "-end" suffix before the next
            // screen is built.
            if (activity.isFinishing() || next.getComponent() == null) {
                show(activity.getClass().getSimpleName() + "-end", activity.getWindow().getDecorView());
            }
            System.out.println("-> the app opens " + next.getComponent());
            // `asSubclass` throws `ClassCastException` if the named component is not an Activity.
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent is passed on, so the new activity sees the same extras and data
            // it would on a device.
            activity = Robolectric.buildActivity(target, next).setup().get();
        }
    }

    /** The user taps each tab of the main screen in turn. */
    private void tapTabs(Activity main) throws Exception {
        // Tabs are visited in this order, so the walk ends on the profile tab; `openFirstBook`
        // then switches back to the shelf.
        int[] tabs = {R.id.main_tab_bookshelf, R.id.main_tab_bookstore, R.id.main_tab_category, R.id.main_tab_profile};
        for (int tab : tabs) {
            ViewGroup tabView = main.findViewById(tab);
            TextView label = null;
            // The first TextView child of the tab serves as its label.
            for (int i = 0; i < tabView.getChildCount() && label == null; i++) {
                if (tabView.getChildAt(i) instanceof TextView) {
                    label = (TextView) tabView.getChildAt(i);
                }
            }
            // Falls back to the numeric resource id when the tab has no text child.
            String name = label != null ? label.getText().toString() : String.valueOf(tab);
            System.out.println("-> the user taps the tab " + name);
            tabView.performClick();
            // Four settles give about 0.8 s of real time and 2 s of looper time for the tab's page
            // to load.
            for (int i = 0; i < 4; i++) {
                settle(Duration.ofMillis(500));
            }
            show(main.getClass().getSimpleName() + "-" + name, main.getWindow().getDecorView());
            // A tab page may raise its own pop-up; it is shot and cancelled so the next tab's
            // screenshot is not covered by it.
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != null && popup.isShowing()) {
                show("popup", popup.getWindow().getDecorView());
                System.out.println("-> the user closes the pop-up");
                popup.cancel();
                settle(Duration.ofMillis(500));
            }
        }
    }

    /** Back on the shelf, the user taps the first book; returns what the app starts. */
    private Intent openFirstBook(Activity main) throws Exception {
        main.findViewById(R.id.main_tab_bookshelf).performClick();
        settle(Duration.ofMillis(500));
        android.widget.ListView list = main.findViewById(R.id.bookshelf_list);
        // Header rows take the first list positions, so the first book sits at the header count;
        // with one header, the book is at position 1.
        int row = list.getHeaderViewsCount();
        // With no book rows, null is returned and the walk ends.
        if (list.getCount() <= row) {
            return null;
        }
        System.out.println("-> the user taps the book " + ((Mark) list.getItemAtPosition(row)).getBookName());
        // Uses the child index equal to the position, which matches only while the list is
        // scrolled to its top.
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    /** A TXT and an EPUB book in the book folder that the shelf scans, as a user would copy them there. */
    private static void putBooks(File dir) throws Exception {
        dir.mkdirs();
        StringBuilder txt = new StringBuilder();
        // Three chapters, each a heading plus 20 identical lines, give 63 lines of text.
        for (int chapter = 1; chapter <= 3; chapter++) {
            txt.append("Chapter ").append(chapter).append("\n");
            for (int line = 0; line < 20; line++) {
                txt.append("The river ran low that year, and the ferry waited on the near bank.\n");
            }
        }
        Files.write(new File(dir, "The Ferry.txt").toPath(), txt.toString().getBytes(StandardCharsets.UTF_8));
        // A minimal EPUB layout: `mimetype` first, then `container.xml` pointing at `content.opf`,
        // which lists one XHTML chapter in its manifest and spine.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "Salt and Iron.epub")))) {
            String[][] entries = {
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"content.opf", "<?xml version=\"1.0\"?><package version=\"2.0\" xmlns=\"http://www.idpf.org/2007/opf\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Salt and Iron</dc:title><dc:creator>Ivo Brandt</dc:creator></metadata><manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>"},
                {"c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Chapter 1</h1><p>The forge was cold.</p></body></html>"},
            };
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
    }

    /** Lets the app's own background threads work, then runs the main looper up to now + step. */
    private static void settle(Duration step) throws InterruptedException {
        // Real sleep lets the app's own worker threads progress, since idling the looper only
        // advances Robolectric's virtual clock.
        Thread.sleep(200);
        // Runs every main-thread task due up to the current virtual time plus the step.
        shadowOf(Looper.getMainLooper()).idleFor(step);
    }

    private void show(String name, View root) throws Exception {
        System.out.println("=== screen " + (++shot) + ": " + name);
        printText(root);
        // Zero-sized views are only printed, because `Bitmap.createBitmap` rejects a width or
        // height of 0.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // `%02d` gives names such as 03-MainActivity.png; a shot number above 99 simply widens
            // to three digits.
            File png = new File(String.format("target/screens/%02d-%s.png", shot, name));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("    saved " + png);
        }
    }

    private static void printText(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so only text a
        // user could see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Recurses depth first in child order, so the text comes out in layout order.
                printText(group.getChildAt(i));
            }
        }
    }
}
