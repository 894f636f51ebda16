package com.qq.reader.util;

public class Preconditions {
    /**
     * The message is formatted only when the check fails, and the failure is an
     * IllegalArgumentException.
     */
    static void checkArgument(boolean bTrue, String msg, Object... msgArgs) {
        if (!bTrue) {
            throw new IllegalArgumentException(String.format(msg, msgArgs));
        }
    }
}
