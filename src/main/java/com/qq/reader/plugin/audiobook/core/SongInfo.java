package com.qq.reader.plugin.audiobook.core;

import com.qq.reader.common.mark.OnlineChapter;

/**
 * One playable chapter of an audio book: where to stream it from and, for a protected file, the
 * publish id its data is ciphered with.
 */
public class SongInfo {
    private final long bookId;
    private final String playUrl;
    private final int index;
    public final OnlineChapter chapter;
    public boolean encrypted;
    public String publishId;

    public SongInfo(long bookId, OnlineChapter chapter, String playUrl, int index) {
        this.bookId = bookId;
        this.chapter = chapter;
        this.playUrl = playUrl;
        this.index = index;
    }

    public long getBookId() {
        return bookId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * Position of the chapter in the book's play list; below 0 when it is played on its own.
     */
    public int getIndex() {
        return index;
    }
}
