package format.epub.common.book;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An EPUB file opened for its metadata: title and authors from the package document that
 * META-INF/container.xml points at. Release it (EPubHelper.release) to close the file.
 */
public class BookEPub {
    private final String path;
    private final long bookId;
    private ZipFile zip;
    private String bookName;
    private final List<BookAuthor> authors = new ArrayList<BookAuthor>();

    private BookEPub(String path, long bookId, ZipFile zip) {
        this.path = path;
        this.bookId = bookId;
        this.zip = zip;
    }

    /**
     * Null when the file is missing or not a zip archive.
     */
    public static BookEPub createBookForFile(String path, long bookId) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return new BookEPub(path, bookId, new ZipFile(path));
        } catch (IOException e) {
            return null;
        }
    }

    public String getPath() {
        return path;
    }

    public long getBookId() {
        return bookId;
    }

    /**
     * Reads title and authors; a book without a readable package document keeps neither.
     */
    public void readMetaInfo() {
        if (zip == null) {
            return;
        }
        authors.clear();
        try {
            String opfPath = findPackagePath();
            if (opfPath == null) {
                return;
            }
            ZipEntry entry = zip.getEntry(opfPath);
            if (entry == null) {
                return;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                boolean inMetadata = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        String tag = localName(parser.getName());
                        if ("metadata".equals(tag)) {
                            inMetadata = true;
                        } else if (inMetadata && "title".equals(tag) && bookName == null) {
                            bookName = parser.nextText().trim();
                        } else if (inMetadata && "creator".equals(tag)) {
                            String fileAs = attribute(parser, "file-as");
                            String name = parser.nextText().trim();
                            if (name.length() > 0) {
                                authors.add(new BookAuthor(name, fileAs != null ? fileAs : name));
                            }
                        }
                    } else if (event == XmlPullParser.END_TAG && "metadata".equals(localName(parser.getName()))) {
                        break;
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            bookName = null;
        }
    }

    private String findPackagePath() throws Exception {
        ZipEntry container = zip.getEntry("META-INF/container.xml");
        if (container == null) {
            return null;
        }
        InputStream in = zip.getInputStream(container);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "rootfile".equals(localName(parser.getName()))) {
                    return attribute(parser, "full-path");
                }
            }
        } finally {
            in.close();
        }
        return null;
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        return colon >= 0 ? name.substring(colon + 1) : name;
    }

    private static String attribute(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(localName(parser.getAttributeName(i)))) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    public String getBookName() {
        return bookName;
    }

    public List<BookAuthor> authors() {
        return authors;
    }

    public void release() {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException e) {
                // already closed
            }
            zip = null;
        }
    }
}
