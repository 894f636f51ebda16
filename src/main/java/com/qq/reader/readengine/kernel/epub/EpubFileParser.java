/*
 * File parser for EPUB books: the constructor creates the book from a path and fingerprint, and
 * load builds the text model once and registers the book with the EPUB application and manager.
 * release tears the model down along with several static EPUB caches. Length queries and getText
 * read through the loaded model, so they need a successful load first. Byte offsets and character
 * indices are the same number here, and hasCachedModel and clearCache derive the same cache
 * directory from a path.
 */
package com.qq.reader.readengine.kernel.epub;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.utils.FileUtils;
import com.qq.reader.readengine.fileparse.FileParser;
import com.tencent.mars.xlog.Log;

import format.epub.EpubManager;
import format.epub.app.EpubApplication;
import format.epub.app.EpubContext;
import format.epub.common.book.BookEPub;
import format.epub.common.bookmodel.BookModel;
import format.epub.common.cache.FileCache;
import format.epub.common.cache.ResourceCache;
import format.epub.common.text.model.TextModel;
import format.epub.view.ElementCache;
import format.epub.view.TextLayoutCache;
import format.epub.view.style.StyleCache;

import java.io.File;

public class EpubFileParser extends FileParser {

    public EpubFileParser(String pPath, long pFingerPrint) {
        book = BookEPub.createBookForFile(pPath, pFingerPrint);
    }

    /**
     * Set only by a load that built a model; a failed load leaves it false, so the next call tries
     * again.
     */
    boolean loaded = false;

    @Override
    public FileParser getParser() {
        return this;
    }

    BookModel epubBook;

    /**
     * Reads the book's chapters into the text model; false when the file is no readable EPUB.
     */
    public synchronized boolean load() {
        // Synchronized, so concurrent callers build the model at most once.
        if (!loaded) {
            epubBook = BookModel.createModel((BookEPub) book);
            loaded = epubBook != null;
            if (loaded) {
                // Registration happens only after the model was built.
                EpubApplication.getInstance().setCurrentBook((BookEPub) book);
                EpubManager.getInstance().add((BookEPub) book);
            }
        }
        return loaded;
    }

    public TextModel getTextModel() {
        if (epubBook != null) {
            return epubBook.textModel;
        }
        return null;
    }

    public long getTextLength() {
        // Total length is the model's text length up to the last paragraph index; epubBook is null
        // until load() succeeds.
        return epubBook.textModel.getTextLength(epubBook.textModel.getParagraphCount() - 1);
    }

    public int getParagraphCount() {
        return epubBook.textModel.getParagraphCount();
    }

    /**
     * The directory name is the path's hashCode followed by the encoded file name, e.g.
     * "/books/a.epub" uses pureName "a.epub", and a path without '/' is used whole. Returns true
     * only if newmodel.t exists in that directory under ReaderConfig.epubDir.
     */
    public boolean hasCachedModel(String pPath) {
        int pos = pPath.lastIndexOf('/');
        String pureName = pPath;
        if (pos != -1) {
            pureName = pPath.substring(pos + 1);
        }
        String fileName = pPath.hashCode() + ResourceUtil.encodeName(pureName);
        File f = FileUtils.getExistingFile(ReaderConfig.epubDir + fileName + "/newmodel.t");
        return f != null && f.exists();
    }

    /**
     * Deletes the whole per-book cache directory found by the same naming as hasCachedModel.
     */
    public void clearCache(String pPath) {
        int pos = pPath.lastIndexOf('/');
        String pureName = pPath;
        if (pos != -1) {
            pureName = pPath.substring(pos + 1);
        }
        String fileName = pPath.hashCode() + ResourceUtil.encodeName(pureName);
        String bookPath = ReaderConfig.epubDir + fileName + "/";
        if (bookPath != null) {
            FileUtils.deleteRecursively(new File(bookPath));
        }
    }

    @Override
    public boolean isPlainText() {
        return false;
    }

    @Override
    public void release() {
        Log.e("EPubInput", "release");
        // The model is released before its text model is cleared and the reference dropped; the
        // static caches below are cleared even when no model was loaded.
        if (epubBook != null) {
            epubBook.release();
            epubBook.textModel.clear();
            epubBook = null;
        }
        ResourceCache.clear();
        FileCache.clear();
        EpubApplication.getInstance().releaseResources();
        TextLayoutCache.clear();
        StyleCache.clear();
        EpubContext.reset();
        ElementCache.clear();
    }

    @Override
    public boolean isStructuredFormat() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The book's text, paragraphs separated by '\n'; empty until loaded. Character indices of
     * this text are the EPUB parser's offsets.
     */
    @Override
    public String getText() {
        TextModel model = getTextModel();
        StringBuilder sb = new StringBuilder();
        if (model != null) {
            for (int c = 0; c < model.getChapterCount(); c++) {
                for (int p = 0; p < model.getParagraphCount(c); p++) {
                    // The separator goes before every paragraph but the first, so the text has no
                    // leading or trailing newline.
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(model.getParagraph(c, p));
                }
            }
        }
        return sb.toString();
    }

    @Override
    public long getLength() {
        // Returns the book file's length, which differs from the model-based getTextLength.
        return getFileLength();
    }

    /**
     * The chapters are read as UTF-8 or as their XML declaration says; the text is Java text.
     */
    @Override
    public String getEncoding() {
        return "UTF-8";
    }

    @Override
    public long getByteOffset(int charIndex) {
        // Identity mapping, since this parser's offsets are character indices; 120 maps to 120
        // both ways.
        return charIndex;
    }

    @Override
    public int getCharIndex(long offset) {
        return (int) offset;
    }

    @Override
    public long getFileLength() {
        return book.getLength();
    }
}
