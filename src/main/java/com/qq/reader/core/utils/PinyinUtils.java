package com.qq.reader.core.utils;

import android.icu.text.Transliterator;

/**
 * Writes Chinese characters in pinyin (plain ASCII letters, no tones), so that names sort and
 * index by their Latin letters. Other characters stay as they are.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    private static synchronized Transliterator transliterator() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator;
    }

    /** The text with each Chinese character replaced by its pinyin; "" for null. */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                sb.append(transliterator().transliterate(String.valueOf(c)).trim());
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The key a name sorts by: its pinyin in lower case. */
    public static String toSortKey(String text) {
        return toPinyin(text).toLowerCase();
    }
}
