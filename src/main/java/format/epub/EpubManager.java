package format.epub;

import format.epub.common.book.BookEPub;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the EPUB books the engine has open, so they can all be closed at once (on exit).
 */
public class EpubManager {
    private static EpubManager instance;

    private final List<BookEPub> openBooks = new ArrayList<BookEPub>();

    public static synchronized EpubManager getInstance() {
        if (instance == null) {
            instance = new EpubManager();
        }
        return instance;
    }

    /**
     * Remembers a book the engine opened, so release closes it.
     */
    public synchronized void add(BookEPub book) {
        if (book != null && !openBooks.contains(book)) {
            openBooks.add(book);
        }
    }

    /**
     * Closes every open book and forgets them.
     */
    public synchronized void release() {
        for (BookEPub book : openBooks) {
            book.release();
        }
        openBooks.clear();
    }
}
