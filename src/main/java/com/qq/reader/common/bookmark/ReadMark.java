/*
 * A reading mark over a span of a book that holds its position in two forms: start and end offsets
 * as text, and chapter indexes with offsets inside the chapter. getStartPos and getEndPos turn
 * these into MarkPosition objects according to type and offsetValid. The ChapterMark group is what
 * MarkIndex uses to file and remove the mark.
 */
package com.qq.reader.common.bookmark;

import com.qq.reader.common.mark.MarkPosition;

public class ReadMark {
    private long markId;
    private long bookId;
    private String summary = null;
    private String startOffsetText = null;
    private String endOffsetText = null;
    private String extra = null;
    private String note = null;
    private long progress;

    private int state = 1;
    private ChapterMark group;

    private int startChapterIndex = 0;
    private long startOffset = 0;
    private int endChapterIndex = 0;
    private long endOffset = 0;

    private long timestamp;
    private int type = 0;

    /**
     * Created once per mark and updated in place by getStartPos and getEndPos, so every call
     * returns the same object, and earlier callers see later updates.
     */
    MarkPosition startPos = new MarkPosition();
    MarkPosition endPos = new MarkPosition();
    /**
     * Starts false, so type-1 marks use the offset text until setOffsetValid(true) is called.
     */
    private boolean offsetValid = false;

    public ReadMark() {
    }

    /**
     * Null strings are stored as empty strings. startOffset and endOffset here are the text forms,
     * while startOffset2 and endOffset2 are the offsets within a chapter.
     */
    public ReadMark(long markId, long bookId, String summary, String startOffset, String endOffset, String extra,
                    String note, long progress, int startChapterIndex, long startOffset2, int endChapterIndex,
                    long endOffset2, long timestamp, int type) {
        super();
        this.markId = markId;
        this.bookId = bookId;
        this.summary = summary == null ? "" : summary;
        this.startOffsetText = startOffset == null ? "" : startOffset;
        this.endOffsetText = endOffset == null ? "" : endOffset;
        this.extra = extra == null ? "" : extra;
        this.note = note == null ? "" : note;
        this.progress = progress;
        this.startChapterIndex = startChapterIndex;
        this.startOffset = startOffset2;
        this.endChapterIndex = endChapterIndex;
        this.endOffset = endOffset2;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * Sets markId to -1 and stores the two long offsets as decimal text, so 1024 becomes "1024".
     * getStartPos and getEndPos can then parse them back. Summary, extra and note become empty
     * strings, and progress becomes 0.
     */
    public ReadMark(long startOffset, long endOffset, long timestamp, int startChapterIndex, long startOffset2,
                    int endChapterIndex, long endOffset2, int type) {
        super();
        markId = -1;
        summary = "";
        this.startOffsetText = String.valueOf(startOffset);
        this.endOffsetText = String.valueOf(endOffset);
        this.startChapterIndex = startChapterIndex;
        this.startOffset = startOffset2;
        this.endChapterIndex = endChapterIndex;
        this.endOffset = endOffset2;
        this.timestamp = timestamp;
        this.extra = "";
        this.note = "";
        this.progress = 0;
        this.type = type;
    }

    public void setOffsetValid(boolean valid){
        offsetValid = valid;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getSummary() {
        return summary;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * setNote may store null, so this getter maps null to an empty string.
     */
    public String getNote() {
        return note == null ? "" : note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getMarkId() {
        return markId;
    }

    public void setMarkId(long markId) {
        this.markId = markId;
    }

    public String getStartOffsetText() {
        return startOffsetText;
    }

    public String getEndOffsetText() {
        return endOffsetText;
    }

    public void setStartOffsetText(String startOffsetText) {
        this.startOffsetText = startOffsetText;
    }

    public void setEndOffsetText(String endOffsetText) {
        this.endOffsetText = endOffsetText;
    }

    public long getProgress() {
        return progress;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ChapterMark getGroup() {
        return group;
    }

    public void setGroup(ChapterMark group) {
        this.group = group;
    }

    /**
     * Widens the stored int index to long.
     */
    public long getStartChapterIndex() {
        return startChapterIndex;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public long getEndChapterIndex() {
        return endChapterIndex;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setStartChapterIndex(int startChapterIndex) {
        this.startChapterIndex = startChapterIndex;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndChapterIndex(int endChapterIndex) {
        this.endChapterIndex = endChapterIndex;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    // 类型1在偏移有效时按章节索引与偏移定位，否则按文本中的位置定位
    public MarkPosition getStartPos() {
        // Type 1 uses the chapter form only when the index is above 0 and offsetValid is true. For
        // example, index 3 with offsetValid false falls back to parsing startOffsetText. Whenever
        // the text path is taken, the text must hold a decimal long, or Long.valueOf throws
        // NumberFormatException. Any type other than 1 or 2 returns startPos unchanged from its
        // last state.
        if (type == 1) {
            if(startChapterIndex>0 && offsetValid){
                startPos.setIndexAndTime(startChapterIndex, startOffset);
            }else{
                startPos.setPosition(Long.valueOf(startOffsetText));
            }
        } else if (type == 2) {
            startPos.setPosition(Long.valueOf(startOffsetText));
        }
        return startPos;
    }

    public MarkPosition getEndPos() {
        // Mirrors getStartPos using the end fields, endChapterIndex, endOffset and endOffsetText,
        // with the same fallback and the same parse rule.
        if (type == 1) {
            if(endChapterIndex>0 && offsetValid)
                endPos.setIndexAndTime(endChapterIndex, endOffset);
            else{
                endPos.setPosition(Long.valueOf(endOffsetText));
            }
        } else if(type == 2) {
            endPos.setPosition(Long.valueOf(endOffsetText));
        }
        return endPos;
    }


}
