package format.epub.view;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Line breaks of each paragraph (of a text model) for a line width and text size: the start element of every
 * line after the first.
 */
public class TextLayoutCache {
    private static final Map<String, int[]> breaks = new HashMap<String, int[]>();

    public static synchronized int[] getBreaks(ParagraphCursor paragraph, float width, Paint paint) {
        String key = System.identityHashCode(paragraph.model) + "/" + paragraph.chapter + "/" + paragraph.index + "/" + width + "/" + paint.getTextSize();
        int[] result = breaks.get(key);
        if (result == null) {
            result = breakLines(paragraph.getText(), width, paint);
            breaks.put(key, result);
        }
        return result;
    }

    /**
     * Breaks before the character that would overflow the width; a line holds at least one
     * character. Latin words are moved whole to the next line when they fit there.
     */
    static int[] breakLines(String text, float width, Paint paint) {
        List<Integer> starts = new ArrayList<Integer>();
        float x = 0;
        int lineStart = 0;
        for (int i = 0; i < text.length(); i++) {
            float w = ElementCache.getWidth(paint, text.charAt(i));
            if (x + w > width && i > lineStart) {
                int brk = i;
                int wordStart = i;
                while (wordStart > lineStart && isWordChar(text.charAt(wordStart - 1)) && isWordChar(text.charAt(i))) {
                    wordStart--;
                }
                if (wordStart > lineStart && wordStart < i) {
                    brk = wordStart;
                }
                starts.add(brk);
                lineStart = brk;
                x = 0;
                for (int k = brk; k <= i; k++) {
                    x += ElementCache.getWidth(paint, text.charAt(k));
                }
            } else {
                x += w;
            }
        }
        int[] result = new int[starts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = starts.get(i);
        }
        return result;
    }

    private static boolean isWordChar(char c) {
        return c < 0x2e80 && Character.isLetterOrDigit(c);
    }

    public static synchronized void clear() {
        breaks.clear();
    }
}
