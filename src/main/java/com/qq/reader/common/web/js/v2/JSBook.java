package com.qq.reader.common.web.js.v2;

import android.app.Activity;

import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.cservice.onlineread.OnlineBookHelper;
import com.qq.reader.web.js.bridge.JsMethodRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page bridge "JSBook": the books on the shelf, as a page reads and changes them.
 */
public class JSBook extends JsMethodRegistry.JsHandler {
    private Activity activity;

    public JSBook() {
    }

    public JSBook(Activity activity) {
        this.activity = activity;
    }

    /** The shelf as a JSON array of {bid, name, author, cover}. */
    public String getLocalBookList() {
        JSONArray books = new JSONArray();
        for (Mark mark : MarkDbHandler.getInstance().getBookMarks()) {
            JSONObject book = new JSONObject();
            try {
                book.put("bid", mark.getBookId());
                book.put("name", mark.getBookName());
                book.put("author", mark.getAuthor());
                book.put("cover", mark.getCoverUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            books.put(book);
        }
        return books.toString();
    }

    public void addBook(final String bid) {
        if (activity != null) {
            activity.runOnUiThread(() -> new OnlineBookHelper(bid).addToShelf(true));
        } else {
            new OnlineBookHelper(bid).addToShelf(false);
        }
    }

    /** "1" when the book was on the shelf and is taken off. */
    public String delBook(String bid) {
        Mark mark = MarkDbHandler.getInstance().queryMark(bid, true);
        if (mark == null) {
            return "0";
        }
        return MarkDbHandler.getInstance().deleteMark(mark.getMarkId()) ? "1" : "0";
    }

    /** "1" when the book is on the shelf. */
    public String findBook(String bid) {
        return MarkDbHandler.getInstance().queryMark(bid, true) != null ? "1" : "0";
    }
}
