package com.qq.reader.core.utils.codec;

import android.util.Base64;

/**
 * Bytes as text for request parameters.
 */
public class ByteEncoder {

    /**
     * Base64 of the bytes, on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
