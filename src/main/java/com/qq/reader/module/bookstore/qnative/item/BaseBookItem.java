package com.qq.reader.module.bookstore.qnative.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;

import org.json.JSONObject;

/**
 * A book row of a bookstore card: the book's fields from its JSON object ("bid", "title",
 * "author", "intro", "cover", "wordCount" in ten-thousands of words, "tag", "desc", "alg"). A tap
 * opens the book's detail page.
 */
public class BaseBookItem extends BaseStoreItemHolder {
    private long bookId;
    private String title;
    private String author;
    private String content;
    private String coverUrl;
    private String wordCount;
    private String tag;
    private String desc;
    private String alg;

    @Override
    public void parseData(JSONObject json) {
        bookId = json.optLong("bid");
        title = json.optString("title");
        author = json.optString("author");
        content = json.optString("intro");
        coverUrl = json.optString("cover");
        wordCount = json.optString("wordCount", "0");
        tag = json.optString("tag");
        desc = json.optString("desc");
        alg = json.optString("alg");
    }

    /** The default row (the classical book row's views): cover, title, author and intro. */
    @Override
    public void bindView(View view, int position, String imgTag) {
        ((TextView) view.findViewById(R.id.tv_classicalpage_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_classicalpage_contentline1)).setText(author);
        ((TextView) view.findViewById(R.id.tv_classicalpage_desc)).setText(content);
        ImageLoader.getInstance().displayImage(getCoverUrl(),
                (ImageView) view.findViewById(R.id.iv_classicalpage_scover),
                ImageLoaderHelper.getLocalstoreImageOptions(), 1);
    }

    @Override
    public void dispatchEvent(BookstoreCardHost host) {
        if (host != null && host.getActivity() != null) {
            JumpUtils.goToBookDetail(host.getActivity(), String.valueOf(bookId), null, null, null);
        }
    }

    public long getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    /** The book's intro. */
    public String getContent() {
        return content;
    }

    /** The cover the server names; else the one kept for the book id. */
    public String getCoverUrl() {
        return CommonUtility.isEmptyOrZero(coverUrl) ? CommonUtility.getCoverUrlByDensity(bookId) : coverUrl;
    }

    public String getWordCount() {
        return wordCount;
    }

    public String getTag() {
        return tag;
    }

    /** The recommendation line; may be empty. */
    public String getDesc() {
        return desc;
    }

    public String getAlg() {
        return alg;
    }

    public String getContentLine1() {
        return author;
    }

    public String getContentLine2() {
        return content;
    }

    /** Shown in place of an empty recommendation line: the book's author and tag. */
    public String getFallbackDesc() {
        return author + " · " + tag;
    }
}
