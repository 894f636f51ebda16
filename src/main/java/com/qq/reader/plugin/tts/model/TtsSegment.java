package com.qq.reader.plugin.tts.model;

import com.qq.reader.common.mark.MarkPosition;

/**
 * A stretch of the book read aloud in one go, and whether the pager found it on its pages.
 */
public class TtsSegment {

    private MarkPosition startPosition;
    private MarkPosition endPosition;
    private boolean found;
    private int rangeIndex;

    public TtsSegment(MarkPosition startPosition, MarkPosition endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    public MarkPosition getStartPosition() {
        return startPosition;
    }

    public MarkPosition getEndPosition() {
        return endPosition;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }

    public int getRangeIndex() {
        return rangeIndex;
    }

    public void setRangeIndex(int rangeIndex) {
        this.rangeIndex = rangeIndex;
    }
}
