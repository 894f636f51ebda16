package com.qq.reader.readengine.kernel.engine;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.readengine.kernel.ReadSettings;

import format.epub.view.TextElementArea;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a text book: the text of characters [startIndex, endIndex), where each
 * character is drawn (charCoords: x, baseline y) and where it starts in the file (charOffsets).
 */
public class LayoutPage extends PageItem {

    public float[] charCoords;
    public long[] charOffsets;
    public int chapterIndex;
    private final String text;
    private final int startIndex;
    private final int endIndex;
    private final long endOffset;
    /** Index in the page text of the first character of each line. */
    private final int[] lineStarts;
    private final List<TextElementArea> elementAreas = new ArrayList<TextElementArea>();
    private MarkPosition[] charPositions;

    public LayoutPage(ReadSettings settings, String text, int startIndex, int endIndex, long endOffset,
            float[] charCoords, long[] charOffsets, int[] lineStarts) {
        super(settings);
        this.text = text;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.endOffset = endOffset;
        this.charCoords = charCoords;
        this.charOffsets = charOffsets;
        this.lineStarts = lineStarts;
    }

    public ReadSettings getLayoutInfo() {
        return layoutSettings;
    }

    public String getText() {
        return text;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Byte offset in the file where the page starts.
     */
    public long getStartOffset() {
        return charOffsets.length > 0 ? charOffsets[0] : endOffset;
    }

    /**
     * Byte offset in the file just after the page.
     */
    public long getEndOffset() {
        return endOffset;
    }

    public int getLineCount() {
        return lineStarts.length;
    }

    public int getLineStart(int line) {
        return lineStarts[line];
    }

    public List<TextElementArea> getElementAreas() {
        return elementAreas;
    }

    public void setCharPositions(MarkPosition[] charPositions) {
        this.charPositions = charPositions;
    }

    public MarkPosition[] getCharPositions() {
        return charPositions;
    }
}
