/*
 * Exercises the EPUB reading path under Robolectric by writing small EPUB archives to disk and
 * opening them. Each archive has a mimetype entry, a container.xml naming an OPF package, and a
 * manifest and spine that list XHTML chapters. Two tests put the book on the shelf, tap it and
 * read in ReaderPageActivity; the others build the engine directly with ReadEngineFactory and
 * EpubFileParser, as the reader does. Together they cover a damaged or deleted file closing the
 * reader with the right toast, spine order and href resolution, paging into the next chapter with
 * bookmarks, and the reading position surviving a reopen.
 */
package com.qq.reader.readengine.kernel.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.db.handle.UserMarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.common.mark.MarkFactory;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.ReadEngineFactory;
import com.qq.reader.testing.Shelf;
import com.qq.reader.testing.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J11: an EPUB book is parsed, its first page laid out, and the reader turns on into the next chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class EpubReadEngineTest {

    /**
     * Starts the server once per JVM before any test runs, because the app's hosts point at it
     * through a system property; the returned URL is not needed here.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * The single %s is the OPF path inside the archive, e.g. String.format(CONTAINER,
     * "OEBPS/content.opf"), which is where the parser is told to find the package document.
     */
    private static final String CONTAINER = "<?xml version=\"1.0\"?><container version=\"1.0\""
            + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
            + "<rootfile full-path=\"%s\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";

    /**
     * The title appears twice, in the head title and as an h1, and each paragraph becomes its own
     * p element with zero margin. The tests expect the laid-out text to begin with the h1 text,
     * followed by each paragraph on its own line.
     */
    private static String chapter(String title, String... paragraphs) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title>"
                + "<style>p { margin: 0 }</style></head><body><h1>" + title + "</h1>");
        // Paragraph text is inserted as-is, so callers pass plain text that is already valid XHTML
        // content.
        for (String p : paragraphs) {
            sb.append("<p>").append(p).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    /** Writes an EPUB to a temporary file; entries go in as name, content, name, content... */
    private static File epub(String... entries) throws Exception {
        // The file goes into the default temporary folder; each test deletes it at its end.
        return epub(File.createTempFile("book", ".epub"), entries);
    }

    /**
     * The mimetype entry is written first, where the EPUB container format places it; the caller's
     * pairs follow in the order given.
     */
    private static File epub(File f, String... entries) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
        zip.putNextEntry(new ZipEntry("mimetype"));
        zip.write("application/epub+zip".getBytes(StandardCharsets.US_ASCII));
        // Steps by two: entries[i] is an entry name and entries[i + 1] its content. An odd-length
        // array throws ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry(entries[i]));
            zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // Closing writes the zip central directory; without it the archive could not be read back.
        zip.close();
        return f;
    }

    /**
     * Title and creator are fixed. The shelf test reads them back as the book's name and author,
     * so both names must change together. Manifest items and spine itemrefs are inserted verbatim.
     */
    private static String opf(String manifest, String spine) {
        return "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
                + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>The Two Rivers</dc:title>"
                + "<dc:creator>Ann Reed</dc:creator></metadata><manifest>" + manifest + "</manifest>"
                + "<spine>" + spine + "</spine></package>";
    }

    /** As ReaderPageActivity opens a book: the factory's engine, the loaded parser, the saved start. */
    private static EpubReadEngine open(File f) throws Exception {
        // Mirrors the reader's own steps: the factory engine, then a parser built on the file path
        // and loaded, attached, and positioned at an empty MarkPosition, which these tests treat
        // as the book's start.
        BaseReadEngine engine = ReadEngineFactory.createEngine(true);
        EpubFileParser parser = new EpubFileParser(f.getPath(), 0);
        parser.load();
        engine.setFileParser(parser);
        engine.gotoPosition(new MarkPosition(), false, true, false);
        // The cast relies on the factory returning an EpubReadEngine for this argument; any other
        // engine type would throw ClassCastException.
        return (EpubReadEngine) engine;
    }

    /**
     * Moves the main looper's clock 100 ms ahead and runs the tasks due in that window. Callers
     * pair it with Thread.sleep so background loading threads also make progress.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A broken EPUB tapped on the shelf: the reader says the file cannot be opened (it is there) and closes. */
    @Test
    public void aBrokenEpubTappedOnTheShelfSaysItCannotBeOpened() throws Exception {
        // Clears the book folder and every mark, so the first book on the shelf is the one this
        // test adds.
        File dir = Shelf.empty();
        File f = new File(dir, "torn.epub");
        // The file has an .epub name and exists, but its bytes are not a zip archive.
        Files.write(f.toPath(), "not a zip archive".getBytes(StandardCharsets.US_ASCII));
        MarkDbHandler db = MarkDbHandler.getInstance();
        // Saving the mark is what puts the file on the shelf list that tapFirstBook waits for.
        assertTrue(db.saveMark(MarkFactory.createFromLocalFile(f.getName(), f.getPath())));
        Intent intent = Shelf.tapFirstBook(50);
        ReaderPageActivity reader = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup().get();
        // The reader finishes itself during setup, and the toast text tells the broken case apart
        // from the missing case.
        assertTrue(reader.isFinishing());
        assertEquals(reader.getString(R.string.reader_file_broken), ShadowToast.getTextOfLatestToast());

        // gone by the time the reader opens it: missing, not broken
        f.delete();
        // The same intent and mark are reused; only the file is gone, so the reader must report it
        // as missing rather than broken.
        reader = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup().get();
        assertTrue(reader.isFinishing());
        assertEquals(reader.getString(R.string.shelf_file_missing), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The user imported the EPUB (LocalBookActivity saves MarkFactory's Mark), opens the main screen,
     * taps the book on the shelf and reads: the first page shows chapter one, turning pages leads
     * into chapter two.
     */
    @Test
    public void anImportedEpubTappedOnTheShelfOpensAndPagesIntoTheNextChapter() throws Exception {
        // 300 copies of a 57-character sentence give 17,100 characters. That makes chapter one
        // many pages long, leaving room for the paging and percent checks.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            longText.append("The river ran on past the mill and the old stone bridge. ");
        }
        File dir = Shelf.empty();
        // container.xml points at OEBPS/content.opf, and the chapter hrefs are relative to OEBPS.
        // The spine lists c1 then c2, so Spring is chapter index 0 and Summer index 1.
        File f = epub(new File(dir, "rivers.epub"), "META-INF/container.xml", String.format(CONTAINER, "OEBPS/content.opf"),
                "OEBPS/content.opf", opf(
                        "<item id=\"c1\" href=\"text/one.xhtml\" media-type=\"application/xhtml+xml\"/>"
                                + "<item id=\"c2\" href=\"text/two.xhtml\" media-type=\"application/xhtml+xml\"/>",
                        "<itemref idref=\"c1\"/><itemref idref=\"c2\"/>"),
                "OEBPS/text/one.xhtml", chapter("Spring", "First light on the water.", longText.toString()),
                "OEBPS/text/two.xhtml", chapter("Summer", "Low water under the bridge."));
        MarkDbHandler db = MarkDbHandler.getInstance();
        assertTrue(db.saveMark(MarkFactory.createFromLocalFile(f.getName(), f.getPath())));

        Intent intent = Shelf.tapFirstBook(50);
        // setup runs create, start and resume. The engine becomes ready asynchronously, so the
        // loop polls up to 50 times, each time sleeping 20 ms and idling the looper for 100 ms.
        ActivityController<ReaderPageActivity> controller = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup();
        ReaderPageActivity reader = controller.get();
        for (int i = 0; i < 50 && !reader.getEngine().isReady(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Name and author come from the OPF metadata, replacing the file name the mark was created
        // with.
        assertEquals("The Two Rivers", reader.getMark().getBookName());
        assertEquals("Ann Reed", reader.getMark().getAuthor());
        EpubReadEngine engine = (EpubReadEngine) reader.getEngine();
        assertTrue(engine.isReady());
        assertEquals(2, engine.getChapterCount());
        // Chapter indexes are zero-based here, while the bookmark chapter ids checked below start
        // at 1.
        assertEquals(0, engine.getChapterIndex());
        String first = engine.getPageLayout().getPageText();
        // The page text is the message argument, so a failure prints what was actually shown.
        assertTrue(first, first.startsWith("Spring\nFirst light on the water.\nThe river ran on"));
        assertTrue("chapter one needs more than one page", engine.getPageLayout().getTotalPages() > 1);

        // a bookmark on page 3 keeps its chapter, and its percent is a percent
        assertTrue(reader.nextPage() && reader.nextPage());
        assertTrue(reader.addBookmark());
        // turns counts the turns made so far; the loop stops when the chapter changes or nextPage
        // returns false. If chapter one had only three pages, the third turn would enter chapter
        // two with turns still 3, so turns > 3 requires at least four pages.
        int turns = 2;
        while (engine.getChapterIndex() == 0 && reader.nextPage()) {
            turns++;
        }
        assertEquals(1, engine.getChapterIndex());
        assertTrue(turns > 3);
        // Chapter two is short enough to fit on a single page.
        assertEquals("Summer\nLow water under the bridge.", engine.getPageLayout().getPageText());
        assertTrue(reader.addBookmark());
        // The assertions that follow take the returned list to be in the order the bookmarks were
        // added.
        List<UserMark> marks = UserMarkDbHandler.getInstance().getMarks(reader.getMark().getMarkId(), UserMark.TYPE_ALL);
        assertEquals(2, marks.size());
        // Chapter index 0 is stored as chapter id 1, and index 1 as id 2.
        assertEquals(1, marks.get(0).getChapterId());
        assertEquals("Spring", marks.get(0).getChapterName());
        assertEquals(2, marks.get(1).getChapterId());
        assertEquals("Summer", marks.get(1).getChapterName());
        // The percent is stored as text with a % sign, which is stripped before parsing. Page
        // three of a long first chapter must fall strictly between 2 and 50, which rules out a 0–1
        // fraction or a page count.
        double page3 = Double.parseDouble(marks.get(0).getPercent().replace("%", ""));
        assertTrue(marks.get(0).getPercent(), page3 > 2 && page3 < 50);
        assertTrue(marks.get(1).getPercent(), Double.parseDouble(marks.get(1).getPercent().replace("%", "")) > 95);
        // On the book's last page nextPage returns false, and prevPage crosses back to chapter
        // one's last page.
        assertFalse(reader.nextPage());
        assertTrue(reader.prevPage());
        assertEquals(0, engine.getChapterIndex());

        // the reader leaves on chapter one's last page and comes back to it
        String last = engine.getPageLayout().getPageText();
        // Driving the lifecycle to destroy is what saves the progress into the shelf mark. Chapter
        // one's last page lies near the end of the book's text, hence the expected percent above
        // 90.
        controller.pause().stop().destroy();
        String shelfPercent = db.queryMark(reader.getMark().getMarkId()).getPercent();
        assertTrue(shelfPercent, Double.parseDouble(shelfPercent.replace("%", "")) > 90);
        // Reopens with the same intent and waits for readiness again; the first page shown must be
        // the page that was left.
        ReaderPageActivity again = Robolectric.buildActivity(ReaderPageActivity.class, intent).setup().get();
        for (int i = 0; i < 50 && !again.getEngine().isReady(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(last, again.getEngine().getPageLayout().getPageText());
        // Only the book file is removed; its marks stay until the next Shelf.empty.
        f.delete();
    }

    /** Manifest hrefs resolve against the OPF's folder (with "../" and %-escapes); chapters follow the spine. */
    @Test
    public void chaptersFollowSpineAndResolveAgainstPackageFolder() throws Exception {
        // The OPF sits in book/pkg. Item b climbs with ../ and uses %20, and item a uses ./ with a
        // #top fragment; the manifest lists b before a, but the spine orders a then b. The
        // root-level first.xhtml titled Wrong would be loaded if hrefs were resolved against the
        // archive root.
        File f = epub("META-INF/container.xml", String.format(CONTAINER, "book/pkg/content.opf"),
                "book/pkg/content.opf", opf(
                        "<item id=\"b\" href=\"../Text/second%20part.xhtml\" media-type=\"application/xhtml+xml\"/>"
                                + "<item id=\"a\" href=\"./first.xhtml#top\" media-type=\"application/xhtml+xml\"/>",
                        "<itemref idref=\"a\"/><itemref idref=\"b\"/>"),
                "book/pkg/first.xhtml", chapter("Alpha", "Alpha text."),
                "book/Text/second part.xhtml", chapter("Beta", "Beta text."),
                "first.xhtml", chapter("Wrong", "Not relative to the package."));
        // Opened straight through the engine, without the shelf or the activity.
        EpubReadEngine engine = open(f);
        assertEquals(2, engine.getChapterCount());
        assertEquals("Alpha", engine.getChapterTitle(0));
        assertEquals("Beta", engine.getChapterTitle(1));
        // gotoChapter returns true and lays out the first page of chapter index 1.
        assertTrue(engine.gotoChapter(1));
        assertEquals("Beta\nBeta text.", engine.getPageLayout().getPageText());
        f.delete();
    }

    /** A file without META-INF/container.xml is no readable EPUB: nothing loads, nothing is laid out. */
    @Test
    public void missingContainerLoadsNothing() throws Exception {
        // The OPF and chapter exist, but with no container.xml nothing points to them.
        File f = epub("OEBPS/content.opf", opf(
                "<item id=\"a\" href=\"a.xhtml\" media-type=\"application/xhtml+xml\"/>", "<itemref idref=\"a\"/>"),
                "OEBPS/a.xhtml", chapter("A", "Text."));
        // Opening still calls gotoPosition, and it must not throw on the unloaded parser.
        EpubReadEngine engine = open(f);
        assertFalse(engine.getFileParser().isLoaded());
        assertFalse(engine.getPageLayout().isLayoutReady());
        // With no layout, the page view refuses to turn.
        assertFalse(engine.getPageView().nextPage());
        f.delete();
    }
}
