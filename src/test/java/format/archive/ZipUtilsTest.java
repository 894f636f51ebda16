/*
 * Builds a small ZIP on external storage and walks it through ZipUtils. listChildren returns the
 * entries directly under one folder, including folders known only from deeper paths, and leaves
 * out hidden names, the __MACOSX folder and paths that leave the archive. extractFile writes one
 * entry to a file and returns its path.
 */
package format.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.config.ReaderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Listing a ZIP folder by folder, leaving out hidden, system and unsafe entries, and extracting one book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ZipUtilsTest {

    private static TreeMap<String, FileItem> list(String zip, String folder) {
        TreeMap<String, FileItem> byName = new TreeMap<String, FileItem>();
        List<FileItem> items = ZipUtils.listChildren(zip, folder, false);
        for (FileItem item : items) {
            byName.put(item.mFileName, item);
        }
        // Equal sizes mean no name came back twice, since the TreeMap would have merged
        // duplicates.
        assertEquals(items.size(), byName.size());
        return byName;
    }

    @Test
    public void listsEachFolderOnceAndExtractsABook() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "shelf.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : new String[]{"books/", "books/a.txt", "books/deep/b.txt", "top.txt", ".hidden.txt",
                "__MACOSX/books/._a.txt", "../evil.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            // Folder entries, ending in "/", get no data; each file holds "text of " plus its own
            // name, so sizes and extracted content can be checked.
            if (!name.endsWith("/")) {
                out.write(("text of " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        out.close();

        TreeMap<String, FileItem> top = list(zip.getPath(), "");
        // .hidden.txt, the __MACOSX entry and ../evil.txt are left out; the TreeMap gives the keys
        // in sorted order.
        assertEquals("[books, top.txt]", top.keySet().toString());
        assertTrue(top.get("books").isDirectory);
        assertEquals(1, top.get("books").mSubFileNum);
        assertFalse(top.get("top.txt").isDirectory);
        // A file's size is the length of the text written for it: 15 for "text of top.txt".
        assertEquals("text of top.txt".length(), top.get("top.txt").mFileSize);

        TreeMap<String, FileItem> books = list(zip.getPath(), "books");
        // deep has no entry of its own; it appears only because books/deep/b.txt lies under it.
        assertEquals("[a.txt, deep]", books.keySet().toString());
        assertTrue(books.get("deep").isDirectory);
        // mInterfolderPath holds the path inside the archive, folder prefix included.
        assertEquals("books/a.txt", books.get("a.txt").mInterfolderPath);

        // extractFile needs the temp folder to exist.
        new File(ReaderConfig.qTempDirPath).mkdirs();
        String extracted = ZipUtils.extractFile(zip.getPath(), books.get("a.txt").mAbsolutePath);
        assertEquals("text of books/a.txt", new String(Files.readAllBytes(new File(extracted).toPath()),
                StandardCharsets.UTF_8));
        // The archive's own path names no entry, so nothing is extracted and the result is null.
        assertNull(ZipUtils.extractFile(zip.getPath(), zip.getPath()));

        // a file that is no ZIP lists nothing
        File notZip = new File(Environment.getExternalStorageDirectory(), "plain.zip");
        Files.write(notZip.toPath(), "no archive".getBytes(StandardCharsets.UTF_8));
        // A file that is not a ZIP gives an empty list rather than an exception.
        assertTrue(ZipUtils.listChildren(notZip.getPath(), "", false).isEmpty());
    }
}
