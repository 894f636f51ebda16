/*
 * Keeps an ordered list of chapter groups and, for each group, the marks filed under it. Removing
 * a mark also drops its group from both the list and the map once the group has no marks left.
 */
package com.qq.reader.common.bookmark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkIndex {

    private List<ChapterMark> chapters = new ArrayList<ChapterMark>();

    private Map<ChapterMark, List<ReadMark>> chapterMarks = new HashMap<ChapterMark, List<ReadMark>>();

    public MarkIndex() {}
    /**
     * Stores the given list and map themselves, not copies, so changes made through either side
     * show in the other.
     */
    public MarkIndex(List<ChapterMark> chapters, Map<ChapterMark, List<ReadMark>> chapterMarks) {
        super();
        this.chapters = chapters;
        this.chapterMarks = chapterMarks;
    }

    public List<ChapterMark> getChapters() {
        return chapters;
    }

    public Map<ChapterMark, List<ReadMark>> getChapterMarks() {
        return chapterMarks;
    }

    /**
     * Returns how many marks remain in the mark's group, or 0 when the mark has no group. A
     * grouped mark's group must be a key in the map here. When the count reaches 0, the group is
     * removed from both structures.
     */
    public int removeMark(ReadMark mark) {
        int result = 0;
        ChapterMark group = mark.getGroup();
        if (group != null) {
            chapterMarks.get(group).remove(mark);
            result = chapterMarks.get(group).size();
            if (result == 0) {
                chapters.remove(group);
                chapterMarks.remove(group);
            }
        }
        return result;
    }

}
