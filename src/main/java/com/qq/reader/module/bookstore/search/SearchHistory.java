package com.qq.reader.module.bookstore.search;

import com.dravovel.nyb.R;

/**
 * A past search: the time it was made (also its id), the keyword, its type and the qurl that
 * opens it again.
 */
public class SearchHistory extends AbsSearchWords {
    private String qurl;

    public SearchHistory(long time, String keyWord, int type) {
        this.mId = time;
        this.mKeyWord = keyWord;
        this.mType = type;
    }

    public String getQurl() {
        return qurl;
    }

    public void setQurl(String qurl) {
        this.qurl = qurl;
    }

    @Override
    public int[] getIconResIds() {
        return new int[]{R.drawable.search_history_icon, 0};
    }
}
