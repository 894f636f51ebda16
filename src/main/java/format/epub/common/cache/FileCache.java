/*
 * Keeps one zip archive open for the whole process. open returns it again for the same path and
 * closes it before opening a different one, and clear closes it.
 */
package format.epub.common.cache;

import java.util.zip.ZipFile;
import java.io.IOException;

/**
 * The EPUB archive that is open for reading; clear closes it.
 */
public class FileCache {
    private static String path;
    private static ZipFile zip;

    public static synchronized ZipFile open(String filePath) throws IOException {
        if (zip == null || !filePath.equals(path)) {
            clear();
            zip = new ZipFile(filePath);
            path = filePath;
        }
        return zip;
    }

    public static synchronized void clear() {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                // already closed
            }
        }
        zip = null;
        path = null;
    }
}
