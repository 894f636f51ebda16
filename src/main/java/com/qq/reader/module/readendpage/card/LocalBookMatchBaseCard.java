package com.qq.reader.module.readendpage.card;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card of the end page of a local book (LocalReaderEndPager): the online edition of the book,
 * the author's other books or a recommended book. A book is a JSON object with id, title,
 * author, intro, lastChapter and finished; a tap on a book opens its detail page.
 */
public abstract class LocalBookMatchBaseCard extends BookstoreCard {
    public static final int TYPE_DEF = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_RECOMMEND = 2;

    protected int currentChapter;
    protected boolean showCardTitle;
    protected String cardTitle;
    protected String columnId;
    protected String actionId;
    protected boolean isPortrait = true;
    protected boolean visible;

    public LocalBookMatchBaseCard(String cardId) {
        super(cardId);
    }

    /** The adapter's view type: one of TYPE_DEF, TYPE_GROUP, TYPE_RECOMMEND. */
    public abstract int getCardType();

    /**
     * Fills the card from a book (JSONObject) or a list of books (JSONArray).
     */
    public boolean fillData(Object data) {
        if (data instanceof JSONObject) {
            return fillData((JSONObject) data);
        }
        if (data instanceof JSONArray) {
            JSONObject wrapper = new JSONObject();
            try {
                wrapper.put("books", data);
            } catch (Exception e) {
                return false;
            }
            return fillData(wrapper);
        }
        return false;
    }

    public void setCurrentChapter(int currentChapter) {
        this.currentChapter = currentChapter;
    }

    public void setShowCardTitle(boolean showCardTitle) {
        this.showCardTitle = showCardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /** The book the card's list belongs to (the online edition of the local book). */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setIsOrientationPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Reports that the card was shown, with its column. */
    public void statExposure() {
        if (!visible) {
            return;
        }
        new ShownEvent.ShownEventBuilder("Import_readEnd").setDataType("column").setDataId(columnId)
                .setPosition(getPosition()).build().report();
    }

    /** Shows the card's title when it has one to show. */
    protected void bindTitle(TextView title) {
        if (showCardTitle && cardTitle != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(cardTitle);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /** Opens the book's detail page from the end page. */
    protected void openBook(String bookId) {
        Activity activity = getEventListener() == null ? null : getEventListener().getHostActivity();
        if (activity != null) {
            statClick("bid", bookId, getPosition());
            JumpUtils.goToBookDetail(activity, bookId, "local_reader_end_page", null, null);
        }
    }

    /** One book of the server's answer. */
    protected static class Book {
        String id;
        String title;
        String author;
        String intro;
        int lastChapter;
        boolean finished;

        static Book parse(JSONObject json) {
            Book book = new Book();
            book.id = json.optString("id");
            book.title = json.optString("title");
            book.author = json.optString("author");
            book.intro = json.optString("intro");
            book.lastChapter = json.optInt("lastChapter", 0);
            book.finished = json.optInt("finished", 0) > 0;
            return book;
        }
    }
}
