package com.qq.reader.readengine.fileparse;

/**
 * The chapter a parser is reading. Read type 1 is a chapter read without page numbers.
 */
public class ChapterInfo {

    private int readType;

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }
}
