package format.epub.common.book;

/**
 * One author (dc:creator) of an EPUB book. sortKey is the "file-as" form when the book gives one.
 */
public class BookAuthor {
    public final String name;
    public final String sortKey;

    public BookAuthor(String name, String sortKey) {
        this.name = name;
        this.sortKey = sortKey;
    }
}
