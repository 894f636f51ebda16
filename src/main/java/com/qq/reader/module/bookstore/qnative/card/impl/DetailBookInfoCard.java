package com.qq.reader.module.bookstore.qnative.card.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.cservice.onlineread.OnlineBookHelper;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;

import org.json.JSONObject;

/**
 * The head of a book's detail page, from the detail's "book" object (the book's intro): its
 * title, author, intro and chapter count, with the actions on the book. Add to shelf and read go
 * through OnlineBookHelper, built from that object; the chapter count opens the chapter list.
 */
public class DetailBookInfoCard extends BookstoreCard {

    private JSONObject bookInfo;
    private OnlineBookHelper helper;

    public DetailBookInfoCard(String cardId) {
        super(cardId);
    }

    /**
     * The book's detail object; null before the page has loaded.
     */
    public JSONObject getBookInfo() {
        return bookInfo;
    }

    @Override
    protected boolean parseData(JSONObject json) throws Exception {
        if (json == null) {
            return false;
        }
        bookInfo = json;
        helper = new OnlineBookHelper(json);
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.detail_book_info_card;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        if (bookInfo == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.detail_book_name)).setText(bookInfo.optString("title"));
        ((TextView) root.findViewById(R.id.detail_book_author)).setText(bookInfo.optString("author"));
        ((TextView) root.findViewById(R.id.detail_book_intro)).setText(bookInfo.optString("intro"));
        TextView chapters = (TextView) root.findViewById(R.id.detail_book_chapters);
        chapters.setText(root.getResources().getString(R.string.detail_book_chapters, bookInfo.optInt("totalChapters")));
        chapters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openChapterPage(getActivity());
            }
        });
        root.findViewById(R.id.detail_book_add_shelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.addToShelf(true);
            }
        });
        root.findViewById(R.id.detail_book_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.readBook(getActivity());
            }
        });
    }

    private Activity getActivity() {
        return getEventListener().getHostActivity();
    }
}
