/*
 * Shows one book in the localbook_match_book_card layout. parseData reads the book with
 * Book.parse, and attachView binds the title, search tip, name, author, intro, chapter line and
 * divider, then hides the footer; a tap on the card opens the book's detail page through openBook.
 * attachView reads the flags set by the setters and dereferences book, so the setters and a
 * successful parseData must both come before it.
 */
package com.qq.reader.module.readendpage.card;

import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;

import org.json.JSONObject;

/**
 * One book: the online edition of the local book (with how far the reader got and how far it is
 * written, and the search tip), or an author's only other book.
 */
public class LocalBookMatchDefCard extends LocalBookMatchBaseCard {
    private boolean showSearchTips;
    private String searchTips;
    private boolean showChapter;
    private boolean showCardDivider;
    private Book book;

    public LocalBookMatchDefCard(String cardId) {
        super(cardId);
    }

    public void setShowSearchTips(boolean showSearchTips) {
        this.showSearchTips = showSearchTips;
    }

    public void setSearchTips(String searchTips) {
        this.searchTips = searchTips;
    }

    public void setShowChapter(boolean showChapter) {
        this.showChapter = showChapter;
    }

    public void setShowCardDivider(boolean showCardDivider) {
        this.showCardDivider = showCardDivider;
    }

    @Override
    protected boolean parseData(JSONObject json) {
        book = Book.parse(json);
        // org.json's optString gives an empty string for a missing id, so a book without an id is
        // rejected here rather than shown with nothing to open.
        return book.id.length() > 0;
    }

    @Override
    public int getCardType() {
        return TYPE_DEF;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.localbook_match_book_card;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        bindTitle((TextView) root.findViewById(R.id.card_title));
        TextView tips = root.findViewById(R.id.search_tips);
        // The tip shows only when the flag is on and there is text; the text is set either way and
        // stays hidden when the view is GONE.
        tips.setVisibility(showSearchTips && searchTips != null ? View.VISIBLE : View.GONE);
        tips.setText(searchTips);
        ((TextView) root.findViewById(R.id.book_name)).setText(book.title);
        ((TextView) root.findViewById(R.id.book_author)).setText(book.author);
        ((TextView) root.findViewById(R.id.book_intro)).setText(book.intro);
        TextView chapter = root.findViewById(R.id.book_chapter);
        chapter.setVisibility(showChapter ? View.VISIBLE : View.GONE);
        // The format gets currentChapter first and the book's lastChapter second: currentChapter
        // 12 and lastChapter 300 fill its two arguments in that order. The text is set even when
        // the line is hidden.
        chapter.setText(root.getContext().getString(R.string.local_book_match_chapter, currentChapter, book.lastChapter));
        root.findViewById(R.id.card_divider).setVisibility(showCardDivider ? View.VISIBLE : View.GONE);
        // The layout is shared with the recommend card, which uses the footer; this card never
        // shows it.
        root.findViewById(R.id.card_footer).setVisibility(View.GONE);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // book is read when the tap happens, so the tap uses the book from the latest
                // parse.
                openBook(book.id);
            }
        });
    }
}
