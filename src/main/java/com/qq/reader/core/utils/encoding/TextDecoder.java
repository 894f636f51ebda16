package com.qq.reader.core.utils.encoding;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Turns the bytes of a local text book into text. A book's encoding is kept as a code:
 * 1 UTF-16LE, 8 UTF-16BE, 2/12/14 UTF-8, 4/10 and any other GBK.
 */
public class TextDecoder {

    public static final int UTF16LE = 1;
    public static final int UTF8 = 2;
    public static final int GBK = 4;
    public static final int UTF16BE = 8;

    public static String getCharsetName(int code) {
        switch (code) {
        case 1:
            return "UTF-16LE";
        case 8:
            return "UTF-16BE";
        case 2:
        case 12:
        case 14:
            return "UTF-8";
        default:
            return "GBK";
        }
    }

    public static String decode(byte[] bytes, int code) {
        return new String(bytes, Charset.forName(getCharsetName(code)));
    }

    /**
     * The code of the encoding the bytes at the head of a file are in: by byte order mark, then
     * UTF-8 when they decode as UTF-8, else GBK.
     */
    public static int detect(byte[] head, int length) {
        if (length >= 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xfe) {
            return UTF16LE;
        }
        if (length >= 2 && (head[0] & 0xff) == 0xfe && (head[1] & 0xff) == 0xff) {
            return UTF16BE;
        }
        if (length >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf) {
            return UTF8;
        }
        // The head may end inside a character: a cut at the end is not an error.
        int end = length;
        for (int back = 0; back < 3 && end > 0 && (head[end - 1] & 0xc0) == 0x80; back++) {
            end--;
        }
        if (end > 0 && (head[end - 1] & 0xc0) == 0xc0) {
            end--;
        }
        try {
            Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(head, 0, end));
            return UTF8;
        } catch (CharacterCodingException e) {
            return GBK;
        }
    }

    /**
     * Length of the byte order mark the bytes start with, 0 when there is none.
     */
    public static int getBomLength(byte[] head, int length, int code) {
        if ((code == UTF16LE || code == UTF16BE) && length >= 2
                && ((head[0] & 0xff) == 0xff || (head[0] & 0xff) == 0xfe)) {
            return 2;
        }
        if (code == UTF8 && length >= 3 && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb
                && (head[2] & 0xff) == 0xbf) {
            return 3;
        }
        return 0;
    }
}
