package com.qq.reader.common.db.handle;

import com.qq.reader.core.utils.PrefsHelper;

/**
 * Keeps each online book's copyright line (from its intro) by book id.
 */
public class CopyrightHandler {

    private static final String STORE = "BOOK_COPYRIGHT";
    private static CopyrightHandler instance;

    public static synchronized CopyrightHandler getInstance() {
        if (instance == null) {
            instance = new CopyrightHandler();
        }
        return instance;
    }

    private CopyrightHandler() {
    }

    public void saveCopyright(String bookId, String copyright) {
        PrefsHelper.putString(STORE, bookId, copyright);
    }
}
