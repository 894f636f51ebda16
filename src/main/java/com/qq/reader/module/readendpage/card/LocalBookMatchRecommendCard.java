/*
 * Shows one recommended book in the same layout as the single-book card. The search tip, chapter
 * line and divider are always hidden, the title follows bindTitle, and the footer follows
 * mIsShowFooter. A tap on the card opens the book through openBook.
 */
package com.qq.reader.module.readendpage.card;

import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;

import org.json.JSONObject;

/**
 * One recommended book; the first of the run shows the title, the last the footer.
 */
public class LocalBookMatchRecommendCard extends LocalBookMatchBaseCard {
    public boolean mIsShowFooter;
    private Book book;

    public LocalBookMatchRecommendCard(String cardId) {
        super(cardId);
    }

    public void setShowFooter(boolean showFooter) {
        mIsShowFooter = showFooter;
    }

    @Override
    protected boolean parseData(JSONObject json) {
        book = Book.parse(json);
        // An id missing from the JSON becomes an empty string, so such a book fails the parse.
        return book.id.length() > 0;
    }

    @Override
    public int getCardType() {
        return TYPE_RECOMMEND;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.localbook_match_book_card;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        bindTitle((TextView) root.findViewById(R.id.card_title));
        root.findViewById(R.id.search_tips).setVisibility(View.GONE);
        root.findViewById(R.id.book_chapter).setVisibility(View.GONE);
        root.findViewById(R.id.card_divider).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.book_name)).setText(book.title);
        ((TextView) root.findViewById(R.id.book_author)).setText(book.author);
        ((TextView) root.findViewById(R.id.book_intro)).setText(book.intro);
        // The footer is read at bind time, so setShowFooter has to be called before attachView to
        // take effect.
        root.findViewById(R.id.card_footer).setVisibility(mIsShowFooter ? View.VISIBLE : View.GONE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBook(book.id);
            }
        });
    }
}
