/*
 * Reads the whole file into memory in the constructor and detects the encoding from at most the
 * first 4096 bytes using TextDecoder. It then skips any byte-order mark and decodes the rest. It
 * also builds byteOffsets, a table from each character index to its byte offset, by re-encoding
 * the text one character at a time with the detected charset. getByteOffset and getCharIndex both
 * answer from that table and clamp input that falls outside it. All fields are final and set only
 * in the constructor.
 */
package com.qq.reader.readengine.fileparse;

import com.qq.reader.core.utils.encoding.TextDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A local TXT book, read whole. Its encoding is found from the file's head (see TextDecoder).
 */
public class TxtFileParser extends FileParser {

    private final String path;
    private final int encodingCode;
    private final String text;
    private final long length;
    /** Byte offset of each character, and of the end of the file after the last one. */
    private final long[] byteOffsets;

    public TxtFileParser(String path) throws IOException {
        this.path = path;
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked, so this loops until the array is full or the
            // stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        length = bytes.length;
        int headLength = Math.min(bytes.length, 4096);
        encodingCode = TextDecoder.detect(bytes, headLength);
        // The mark's bytes are cut off before decoding, so the first character's offset is the
        // mark's length, not 0.
        int bom = TextDecoder.getBomLength(bytes, headLength, encodingCode);
        text = TextDecoder.decode(Arrays.copyOfRange(bytes, bom, bytes.length), encodingCode);
        byteOffsets = new long[text.length() + 1];
        Charset charset = Charset.forName(getEncoding());
        long offset = bom;
        // Each character is encoded on its own and its byte count added. In UTF-8 with no mark,
        // "a中b" gives offsets 0, 1 and 4.
        for (int i = 0; i < text.length(); i++) {
            byteOffsets[i] = offset;
            int end = i + 1;
            if (Character.isHighSurrogate(text.charAt(i)) && end < text.length()) {
                // A pair is one character in the file: both halves start at the same byte.
                byteOffsets[i + 1] = offset;
                end++;
                // Both halves of a pair are encoded together, because a lone surrogate does not
                // encode to the file's bytes.
                offset += text.substring(i, end).getBytes(charset).length;
                i++;
                continue;
            }
            offset += text.substring(i, end).getBytes(charset).length;
        }
        // The end slot is the file length rather than the summed offset, so the end always matches
        // getLength.
        byteOffsets[text.length()] = length;
    }

    public String getPath() {
        return path;
    }

    /**
     * The encoding as TextDecoder's code.
     */
    public int getEncodingCode() {
        return encodingCode;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public String getEncoding() {
        return TextDecoder.getCharsetName(encodingCode);
    }

    @Override
    public long getByteOffset(int charIndex) {
        // A negative index maps to the first character's offset, which is the mark's length.
        if (charIndex <= 0) {
            return byteOffsets[0];
        }
        if (charIndex >= text.length()) {
            return length;
        }
        return byteOffsets[charIndex];
    }

    @Override
    public int getCharIndex(long offset) {
        if (offset >= length) {
            return text.length();
        }
        // The search covers only character starts and leaves out the end slot; the starts never
        // decrease.
        int index = Arrays.binarySearch(byteOffsets, 0, text.length(), offset);
        if (index < 0) {
            // Between two starts: the character that began before it.
            index = -index - 2;
        }
        index = Math.max(0, Math.min(index, text.length()));
        // The two halves of a pair share one offset, so the search can land on the low half; this
        // steps back to the pair's start.
        if (index > 0 && index < text.length() && Character.isLowSurrogate(text.charAt(index))
                && Character.isHighSurrogate(text.charAt(index - 1))) {
            index--;
        }
        return index;
    }
}
