package com.qq.reader.common.protocol;

import com.qq.reader.common.exception.ErrorMessages;

/**
 * The read-online protocol's answers: the outcome of loading one chapter of an online book
 * (OnlineReadTask), and the chapter files an online read hands to its listener.
 */
public class ReadOnline {

    /**
     * The outcome of one chapter load: 0 loaded, 1 the chapter must be bought first, or an error
     * code of ErrorMessages (1001 the chapter could not be had, 1002 the answer could not be read).
     */
    public static class ReadOnlineResult {
        private final int resultCode;

        public ReadOnlineResult(int resultCode) {
            this.resultCode = resultCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        /** The text that tells the reader of an error code, null for 0 and 1. */
        public String getErrorMessage() {
            return ErrorMessages.getErrorMessage(resultCode);
        }
    }

    /** A chapter file of an online book, as an online read hands it on. */
    public static class ReadOnlineFile {
    }
}
