/*
 * Opens an EPUB file as a zip archive and reads the package document that META-INF/container.xml
 * names. readMetaInfo takes the title and authors from its metadata, and readSpine turns the
 * spine's idrefs into archive paths through the manifest. readEntry returns an entry's bytes
 * through ResourceCache. findPackagePath, localName and attribute serve both parsers, and they
 * match names by the part after any prefix. Every reader goes through the one ZipFile opened in
 * createBookForFile. After release that ZipFile is null, so readMetaInfo and readSpine do nothing,
 * while readEntry still serves entries already cached.
 */
package format.epub.common.book;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import com.qq.reader.readengine.model.IBook;

import format.epub.common.cache.ResourceCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An EPUB file opened for its metadata: title and authors from the package document that
 * META-INF/container.xml points at. Release it (EPubHelper.release) to close the file.
 */
public class BookEPub implements IBook {
    private final String path;
    private final long bookId;
    /**
     * Not final because release sets it to null, and every reader checks for that before touching
     * the archive.
     */
    private ZipFile zip;
    private String bookName;
    private final List<BookAuthor> authors = new ArrayList<BookAuthor>();

    /**
     * Reached only through createBookForFile, so zip is set until release.
     */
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
            // The ZipFile constructor throws for a file that is not a zip archive, and that ends
            // in the catch below.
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
        // Authors are cleared on each read, but bookName is set only while still null, so a second
        // call keeps the title found first.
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
                // With namespaces off, names keep their prefixes; "dc:title" reaches localName and
                // becomes "title".
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                // A null encoding lets the parser take the encoding from the XML declaration or
                // the bytes.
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
                            // Read before nextText, which moves the parser past the start tag and
                            // its attributes.
                            String fileAs = attribute(parser, "file-as");
                            String name = parser.nextText().trim();
                            if (name.length() > 0) {
                                // A creator without file-as sorts by its own name; a creator
                                // "Anonymous" with no file-as gets sortKey "Anonymous".
                                authors.add(new BookAuthor(name, fileAs != null ? fileAs : name));
                            }
                        }
                    } else if (event == XmlPullParser.END_TAG && "metadata".equals(localName(parser.getName()))) {
                        // Stops at the end of metadata, so the manifest and spine are not parsed
                        // here.
                        break;
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A parse failure drops the title, but authors added before the failure stay in the
            // list.
            bookName = null;
        }
    }

    /**
     * File length in bytes.
     */
    @Override
    public long getLength() {
        // File.length gives 0 when the file no longer exists.
        return new File(path).length();
    }

    /**
     * A local file: 0.
     */
    @Override
    public int getReadType() {
        return 0;
    }

    @Override
    public long getBookNetId() {
        return 0;
    }

    @Override
    public String getBookShortName() {
        return bookName;
    }

    /**
     * The first author's name; empty when the book names none.
     */
    @Override
    public String getAuthor() {
        return authors.isEmpty() ? "" : authors.get(0).name;
    }

    /**
     * The archive paths of the spine's chapters in reading order. Manifest hrefs are relative to
     * the package document's folder. Null when the container or the package document is missing.
     */
    public List<String> readSpine() {
        if (zip == null) {
            return null;
        }
        try {
            String opfPath = findPackagePath();
            if (opfPath == null) {
                return null;
            }
            ZipEntry entry = zip.getEntry(opfPath);
            if (entry == null) {
                return null;
            }
            // Idrefs are joined to paths only after the whole document is read, so the result does
            // not depend on whether the manifest comes before the spine.
            Map<String, String> manifest = new HashMap<String, String>();
            List<String> spine = new ArrayList<String>();
            InputStream in = zip.getInputStream(entry);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String tag = localName(parser.getName());
                    if ("item".equals(tag)) {
                        String id = attribute(parser, "id");
                        String href = attribute(parser, "href");
                        if (id != null && href != null) {
                            // A later item with the same id replaces the earlier one.
                            manifest.put(id, resolve(opfPath, href));
                        }
                    } else if ("itemref".equals(tag)) {
                        String ref = attribute(parser, "idref");
                        if (ref != null) {
                            spine.add(ref);
                        }
                    }
                }
            } finally {
                in.close();
            }
            List<String> chapters = new ArrayList<String>();
            for (String ref : spine) {
                String chapterPath = manifest.get(ref);
                // An idref with no manifest item is left out, so the list can be shorter than the
                // spine.
                if (chapterPath != null) {
                    chapters.add(chapterPath);
                }
            }
            return chapters;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The href's archive path: relative to the folder of base, with "." and ".." steps applied,
     * %-escapes decoded and any #fragment dropped.
     */
    static String resolve(String base, String href) {
        int hash = href.indexOf('#');
        if (hash >= 0) {
            href = href.substring(0, hash);
        }
        try {
            // Turning "+" into %2B keeps a literal plus, which URLDecoder would otherwise read as
            // a space; an invalid escape leaves the whole href undecoded.
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            // keep the href as written
        }
        LinkedList<String> parts = new LinkedList<String>();
        int slash = base.lastIndexOf('/');
        // A leading "/" means a path from the archive root; otherwise the base's folder, with its
        // trailing slash, goes in front.
        String joined = href.startsWith("/") ? href.substring(1)
                : (slash >= 0 ? base.substring(0, slash + 1) : "") + href;
        // Empty steps from doubled slashes and "." steps are dropped, and ".." removes the last
        // folder but never goes above the root. Base "OEBPS/content.opf" with href
        // "../Text/ch%201.xhtml#p3" joins to "OEBPS/../Text/ch 1.xhtml" and ends as "Text/ch
        // 1.xhtml".
        for (String part : joined.split("/")) {
            if (part.length() == 0 || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!parts.isEmpty()) {
                    parts.removeLast();
                }
            } else {
                parts.add(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * The archive entry's bytes, or null when it is missing or unreadable.
     */
    public byte[] readEntry(String entryPath) {
        // The key joins the book's file path and the entry path, so equal entry paths in different
        // books get separate slots. The cache is checked before zip, so cached entries are still
        // served after release.
        byte[] cached = ResourceCache.get(path + "!" + entryPath);
        if (cached != null) {
            return cached;
        }
        if (zip == null) {
            return null;
        }
        try {
            ZipEntry entry = zip.getEntry(entryPath);
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // A read returning 0 or -1 ends the copy.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                byte[] data = out.toByteArray();
                // Each entry read stays in ResourceCache until ResourceCache.clear.
                ResourceCache.put(path + "!" + entryPath, data);
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the first rootfile's full-path, or null when container.xml or a rootfile is missing.
     * Read errors go to the caller's catch.
     */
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

    /**
     * Matches on the local name, so "opf:file-as" is found as "file-as"; returns null when the
     * attribute is absent.
     */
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

    /**
     * The live list, which the next readMetaInfo clears and refills.
     */
    public List<BookAuthor> authors() {
        return authors;
    }

    /**
     * A second call does nothing, because zip is null after the first.
     */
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
