package format.epub.common.helper;

import format.epub.common.book.BookEPub;

/**
 * Lifetime helpers for opened EPUB books.
 */
public class EPubHelper {

    /**
     * Closes the book's file. The book keeps the metadata already read.
     */
    public static void release(BookEPub book) {
        if (book != null) {
            book.release();
        }
    }
}
