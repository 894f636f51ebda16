package com.qq.reader.module.bookchapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base of the chapter list adapters: the rows are a book's chapters, one of them the chapter
 * being read, some of them bought.
 */
public abstract class ChapterBaseAdapter extends BaseAdapter {

    /**
     * The row of the current chapter, or -1 when it is not in the list.
     */
    public abstract long getCurrentPosition(long position);

    public abstract void clear();

    public abstract void setData(Collection<? extends Object> data);

    public abstract void addData(Object data);

    public abstract void setCurrentChapterId(int chapterId);

    /**
     * The bought chapters, by 1-based chapter number.
     */
    public abstract void setPurchasedChapters(ArrayList<Integer> chapters);
}
