/*
 * A ReadMark that collects several text offsets under one summary text, starting with the
 * constructor's offset, and hands out increasing sequence numbers from 1.
 */
package com.qq.reader.common.bookmark;

import java.util.ArrayList;

public class ChapterMark extends ReadMark {

    int sequence = 1;

    ArrayList<Long> offsets = new ArrayList<Long>();

    public ChapterMark(long offset, String orignalText) {
        super();
        setSummary(orignalText);
        offsets.add(offset);
    }

    public ArrayList<Long> getOffsets() {
        return offsets;
    }


    public void addOffset(long offset) {
        offsets.add(offset);
    }

    /**
     * Post-increment, so the first call returns 1, the next 2, and so on.
     */
    public int nextSequence() {
        return sequence++;
    }
}
