package com.qq.reader.core.utils.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes a value that goes into a request's query or a page's JS call, so that quotes and other
 * special characters in it cannot break it.
 */
public class ValueEncoder {

    /** URL-encodes value as UTF-8; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
