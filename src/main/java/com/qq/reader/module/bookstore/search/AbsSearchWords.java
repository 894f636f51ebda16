package com.qq.reader.module.bookstore.search;

import com.dravovel.nyb.R;

/**
 * A row of the search word list (a suggestion or a history entry): its keyword, id and type.
 * mTag carries what the row shows besides the word (a Mark for the direct-book rows).
 */
public abstract class AbsSearchWords {
    public int mType;
    public Object mTag;
    protected long mId;
    protected String mKeyWord;

    public String getKeyWord() {
        return mKeyWord;
    }

    public long getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    /**
     * [0] the left icon, [1] the label (0: none).
     */
    public int[] getIconResIds() {
        return new int[]{R.drawable.search_word_icon, 0};
    }
}
