package com.qq.reader.readengine.fileparse;

import com.qq.reader.readengine.model.IBook;

/**
 * Reads a book file as text. Positions are byte offsets in the file; the text is indexed by
 * character.
 */
public abstract class FileParser {

    /**
     * The book the file holds, for parsers of book formats (EpubFileParser); null otherwise.
     */
    protected IBook book;

    public FileParser getParser() {
        return this;
    }

    /**
     * False for formats whose text is read out of a structure (EPUB).
     */
    public boolean isPlainText() {
        return true;
    }

    public boolean isStructuredFormat() {
        return false;
    }

    public boolean isLoaded() {
        return true;
    }

    public long getFileLength() {
        return getLength();
    }

    /**
     * Frees what the parser holds; closes the file.
     */
    public void release() {
        close();
    }

    public abstract String getText();

    /**
     * The file's length in bytes.
     */
    public abstract long getLength();

    /**
     * The name of the charset the file is in.
     */
    public abstract String getEncoding();

    /**
     * The byte offset in the file of the character at charIndex; the text's length gives the end
     * of the file.
     */
    public abstract long getByteOffset(int charIndex);

    /**
     * The index of the character that the byte at offset belongs to.
     */
    public abstract int getCharIndex(long offset);

    /**
     * The chapter being read; null for a book read as one file.
     */
    public ChapterInfo getChapterInfo() {
        return null;
    }

    public void close() {
    }
}
