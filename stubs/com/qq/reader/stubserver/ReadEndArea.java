// Stand-in for the book server's match of a local book at its end page: the online edition of the book, the author's other books and recommendations.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * GET /book/localbook/match?name=&amp;author=&amp;md5=&amp;chapter=: the stored books whose title is
 * the local book's name (ignoring case) make up "books" (the online edition); the other books of
 * its author (by the edition's author, else the given one) "authorBooks"; every remaining book
 * "recommendBooks". Each book: id, title, author, intro (its latest chapter), lastChapter (the
 * number of chapters), finished (0: still written). Columns booksMoreCid 11, booksSameCid 12,
 * authorBooksCid 13. code -1 without a name.
 */
class ReadEndArea implements StubServer.Area {

    private static final String PATH = "/book/localbook/match";

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.equals(PATH)) {
            return false;
        }
        Map<String, String> params = StubServer.requestParams(ex);
        StubServer.sendJson(ex, match(data.getAsJsonArray("books"), params.get("name"), params.get("author")));
        return true;
    }

    private static JsonObject match(JsonArray all, String name, String author) {
        JsonObject answer = new JsonObject();
        if (name == null || name.trim().isEmpty()) {
            answer.addProperty("code", -1);
            return answer;
        }
        String wanted = name.trim().toLowerCase(Locale.ROOT);
        JsonArray books = new JsonArray();
        String bookAuthor = author == null ? "" : author.trim();
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if (StubServer.str(b, "title").toLowerCase(Locale.ROOT).equals(wanted)) {
                books.add(book(b));
                bookAuthor = StubServer.str(b, "author");
            }
        }
        JsonArray authorBooks = new JsonArray();
        JsonArray recommendBooks = new JsonArray();
        for (JsonElement e : all) {
            JsonObject b = e.getAsJsonObject();
            if (StubServer.str(b, "title").toLowerCase(Locale.ROOT).equals(wanted)) {
                continue;
            }
            if (!bookAuthor.isEmpty() && StubServer.str(b, "author").equals(bookAuthor)) {
                authorBooks.add(book(b));
            } else {
                recommendBooks.add(book(b));
            }
        }
        answer.addProperty("code", 0);
        answer.addProperty("booksMoreCid", 11);
        answer.addProperty("booksSameCid", 12);
        answer.addProperty("authorBooksCid", 13);
        answer.add("books", books);
        answer.add("authorBooks", authorBooks);
        answer.add("recommendBooks", recommendBooks);
        return answer;
    }

    private static JsonObject book(JsonObject b) {
        JsonArray chapters = b.getAsJsonArray("chapters");
        JsonObject book = new JsonObject();
        book.addProperty("id", StubServer.str(b, "bid"));
        book.addProperty("title", StubServer.str(b, "title"));
        book.addProperty("author", StubServer.str(b, "author"));
        book.addProperty("intro", chapters.size() == 0 ? ""
                : StubServer.str(chapters.get(chapters.size() - 1).getAsJsonObject(), "name"));
        book.addProperty("lastChapter", chapters.size());
        book.addProperty("finished", 0);
        return book;
    }
}
