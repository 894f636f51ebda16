package format.epub.app;

import format.epub.common.book.BookEPub;

/**
 * The EPUB side's process-wide state: the book being read.
 */
public class EpubApplication {
    private static EpubApplication instance;

    private BookEPub currentBook;

    public static synchronized EpubApplication getInstance() {
        if (instance == null) {
            instance = new EpubApplication();
        }
        return instance;
    }

    public void setCurrentBook(BookEPub book) {
        currentBook = book;
    }

    public BookEPub getCurrentBook() {
        return currentBook;
    }

    /**
     * Closes the current book's archive and forgets it.
     */
    public void releaseResources() {
        if (currentBook != null) {
            currentBook.release();
            currentBook = null;
        }
    }
}
