/*
 * Chooses the reading engine by format, returning a new EpubReadEngine for EPUB books and a new
 * BookPageEngine for every other book on each call.
 */
package com.qq.reader.readengine.kernel;

import com.qq.reader.readengine.kernel.engine.BookPageEngine;
import com.qq.reader.readengine.kernel.epub.EpubReadEngine;

public final class ReadEngineFactory {

    public static BaseReadEngine createEngine(boolean pIsEpub) {
        if (!pIsEpub) {
            return new BookPageEngine();
        } else {
            return new EpubReadEngine();
        }
    }
}
