/*
 * Shows a row of books. parseData keeps each object in the "books" array; the base fillData puts a
 * plain JSONArray under that key. attachView then inflates one text item per book into book_list,
 * up to the orientation's limit, and a tap on an item opens that book through openBook.
 */
package com.qq.reader.module.readendpage.card;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The author's other books in a row: three upright, four across.
 */
public class LocalBookMatchGroupCard extends LocalBookMatchBaseCard {
    private final List<Book> books = new ArrayList<Book>();

    public LocalBookMatchGroupCard(String cardId) {
        super(cardId);
    }

    @Override
    protected boolean parseData(JSONObject json) {
        // Cleared first so that parsing again replaces the earlier books instead of adding to
        // them.
        books.clear();
        JSONArray array = json.optJSONArray("books");
        // When the key is missing, the null check ends the loop at once, books stays empty, and
        // parseData returns false.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (item != null) {
                books.add(Book.parse(item));
            }
        }
        return !books.isEmpty();
    }

    @Override
    public int getCardType() {
        return TYPE_GROUP;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.localbook_match_group_card;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        bindTitle((TextView) root.findViewById(R.id.card_title));
        LinearLayout list = root.findViewById(R.id.book_list);
        // Emptied so that binding again replaces the rows rather than stacking a second set.
        list.removeAllViews();
        // With 5 books this gives 3 when upright and 4 when across; with 2 books it gives 2 either
        // way.
        int count = Math.min(books.size(), isPortrait ? 3 : 4);
        for (int i = 0; i < count; i++) {
            // A final local for each item, so each listener opens its own book.
            final Book book = books.get(i);
            TextView item = (TextView) LayoutInflater.from(root.getContext())
                    .inflate(R.layout.localbook_match_group_item, list, false);
            item.setText(book.title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBook(book.id);
                }
            });
            list.addView(item);
        }
    }
}
