package com.qq.reader.common.utils;

/**
 * File names built from text that comes over the network.
 */
public class FileNameUtils {

    private static final String INVALID_FILE_CHARS = "\\/:*?\"<>|";

    /**
     * Drops the characters a file name may not hold (path separators, : * ? " < > | and
     * control characters) and returns the rest.
     */
    public static String removeInvalidFileChars(StringBuffer name) {
        if (name == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < 0x20 || INVALID_FILE_CHARS.indexOf(c) >= 0) {
                continue;
            }
            buf.append(c);
        }
        return buf.toString();
    }
}
