// Stand-in for the app's book intro, book detail, book download, chapter list, chapter content and cloud shelf endpoints as OnlineBookHelper, NativeLocalDetailPage, the chapter list and the online reader use them, computed from StubData's books.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Paths:
 * <ul>
 * <li>GET /book/intro?bid=: the book's intro: id, title, author, intro, totalChapters,
 * lastChapterName, updateDate (of the newest chapter), finished (0), resType (0), copyright,
 * origin and stat_params, downloadinfo (the download info as a string, as the shelf mark keeps
 * it), downloadType (0) and downloadInfo {openType 1, downloadUrl of the TXT file, versionTag
 * (changes with the newest chapter)}; asked with a chapter sync's version= it also has version
 * (the newest chapter's time), status (2 when chapters are sold, else 0) and chapters (as below).
 * 404 for an unknown book.</li>
 * <li>GET /book/chapter/content?bookId=&amp;scids=&amp;uid=: one chapter (1-based) {code 0,
 * chapterId, chapterName, text}; code 1 with its price when uid has not bought it (PayArea's
 * purchases; the first chapter is free); code -1 for an unknown book or chapter.</li>
 * <li>POST /book/chapter/feedback {data}: a report of outdated bookmarks: {code, count}.</li>
 * <li>POST /book/detail/&lt;bid&gt; {sex}: the book's detail page {code, book (its intro, as above)}.
 * 404 for an unknown book.</li>
 * <li>GET /book/download/&lt;bid&gt;.txt: the book as one text file, every chapter's title and
 * text; .trial gives the first chapter only. The chapter text is made from the book's data.</li>
 * <li>GET /book/chapters?bid=: the book's chapter list {code, bid, chapters [{chapterId (1-based),
 * chapterName, uuid, free (the first chapter only), price (0 when free, else 10 + chapterId),
 * updateTime}]}. 404 for an unknown book.</li>
 * <li>POST /cloud/book/add {uid, bid, chapterId, offset, readTime}: puts the book on the user's
 * cloud shelf; answers {code, books} (the shelf's book ids); code -1 for an unknown book, -2
 * without a uid.</li>
 * </ul>
 */
class OnlineBookArea implements StubServer.Area {

    private static final String INTRO = "/book/intro";
    private static final String DOWNLOAD = "/book/download/";
    private static final String CLOUD_ADD = "/cloud/book/add";
    private static final String CHAPTERS = "/book/chapters";
    private static final String DETAIL = "/book/detail/";
    private static final String CONTENT = "/book/chapter/content";
    private static final String FEEDBACK = "/book/chapter/feedback";

    /** The pay server, for what each user has bought. */
    private final PayArea pay;

    OnlineBookArea(PayArea pay) {
        this.pay = pay;
    }

    /** Each user's cloud shelf: book ids by uid. */
    private final Map<String, Set<String>> cloudShelves = new HashMap<>();

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (path.equals(INTRO)) {
            JsonObject book = book(data, StubServer.requestParams(ex).get("bid"));
            if (book == null) {
                notFound(ex, path);
            } else {
                JsonObject intro = intro(book, StubServer.base(ex));
                if (StubServer.requestParams(ex).containsKey("version")) {
                    JsonObject list = chapters(book);
                    intro.addProperty("version", newestChapter(book).get("updateTime").getAsLong());
                    intro.addProperty("status", list.getAsJsonArray("chapters").size() > 1 ? 2 : 0);
                    intro.add("chapters", list.getAsJsonArray("chapters"));
                }
                StubServer.sendJson(ex, intro);
            }
            return true;
        }
        if (path.equals(CONTENT)) {
            Map<String, String> params = StubServer.requestParams(ex);
            StubServer.sendJson(ex, content(book(data, params.get("bookId")), params.get("scids"), params.get("uid")));
            return true;
        }
        if (path.equals(FEEDBACK)) {
            JsonObject json = new JsonObject();
            JsonObject report = StubServer.readJson(StubServer.readBody(ex));
            json.addProperty("code", report != null && report.has("data") ? 0 : -1);
            json.addProperty("count", report != null && report.has("data") ? report.getAsJsonArray("data").size() : 0);
            StubServer.sendJson(ex, json);
            return true;
        }
        if (path.equals(CHAPTERS)) {
            JsonObject book = book(data, StubServer.requestParams(ex).get("bid"));
            if (book == null) {
                notFound(ex, path);
            } else {
                StubServer.sendJson(ex, chapters(book));
            }
            return true;
        }
        if (path.startsWith(DETAIL)) {
            JsonObject book = book(data, path.substring(DETAIL.length()));
            if (book == null) {
                notFound(ex, path);
            } else {
                JsonObject json = new JsonObject();
                json.addProperty("code", 0);
                json.add("book", intro(book, StubServer.base(ex)));
                StubServer.sendJson(ex, json);
            }
            return true;
        }
        if (path.startsWith(DOWNLOAD)) {
            String file = path.substring(DOWNLOAD.length());
            int dot = file.lastIndexOf('.');
            JsonObject book = dot < 0 ? null : book(data, file.substring(0, dot));
            String format = dot < 0 ? "" : file.substring(dot + 1);
            if (book == null || !(format.equals("txt") || format.equals("trial"))) {
                notFound(ex, path);
            } else {
                StubServer.send(ex, 200, "text/plain; charset=utf-8",
                        text(book, format.equals("trial") ? 1 : Integer.MAX_VALUE).getBytes(StandardCharsets.UTF_8));
            }
            return true;
        }
        if (path.equals(CLOUD_ADD)) {
            StubServer.sendJson(ex, cloudAdd(data, StubServer.requestParams(ex)));
            return true;
        }
        return false;
    }

    private static void notFound(HttpExchange ex, String path) throws IOException {
        StubServer.send(ex, 404, "text/plain; charset=utf-8", ("no such book: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject book(JsonObject data, String bid) {
        return bid == null ? null : StubServer.book(data, bid.trim());
    }

    private static JsonObject newestChapter(JsonObject book) {
        JsonObject newest = null;
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            JsonObject c = e.getAsJsonObject();
            if (newest == null || c.get("updateTime").getAsLong() >= newest.get("updateTime").getAsLong()) {
                newest = c;
            }
        }
        return newest;
    }

    private static JsonObject intro(JsonObject book, String server) {
        String bid = StubServer.str(book, "bid");
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonObject newest = newestChapter(book);
        long updated = newest.get("updateTime").getAsLong();
        String title = StubServer.str(book, "title");
        String author = StubServer.str(book, "author");

        JsonObject info = new JsonObject();
        info.addProperty("openType", 1);
        info.addProperty("downloadUrl", server + DOWNLOAD + bid + ".txt");
        info.addProperty("versionTag", bid + "-" + chapters.size() + "-" + updated);

        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("id", Long.parseLong(bid));
        json.addProperty("title", title);
        json.addProperty("author", author);
        json.addProperty("intro", title + " by " + author + ", " + chapters.size()
                + (chapters.size() == 1 ? " chapter" : " chapters") + " so far.");
        json.addProperty("totalChapters", chapters.size());
        json.addProperty("lastChapterName", StubServer.str(newest, "name"));
        json.addProperty("updateDate", updated);
        json.addProperty("finished", 0);
        json.addProperty("resType", 0);
        json.addProperty("copyright", "(c) " + year(updated) + " " + author);
        json.addProperty("origin", "{\"bid\":\"" + bid + "\",\"from\":\"intro\"}");
        json.addProperty("stat_params", "{\"bid\":\"" + bid + "\",\"from\":\"chapters\"}");
        json.addProperty("downloadinfo", info.toString());
        json.addProperty("downloadType", 0);
        json.add("downloadInfo", info);
        return json;
    }

    private static JsonObject chapters(JsonObject book) {
        String bid = StubServer.str(book, "bid");
        JsonArray chapters = book.getAsJsonArray("chapters");
        JsonArray list = new JsonArray();
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            boolean free = i == 0;
            JsonObject item = new JsonObject();
            item.addProperty("chapterId", i + 1);
            item.addProperty("chapterName", StubServer.str(c, "name"));
            item.addProperty("uuid", Long.parseLong(bid) * 1000 + i + 1);
            item.addProperty("free", free);
            item.addProperty("price", free ? 0 : 10 + i + 1);
            item.addProperty("updateTime", c.get("updateTime").getAsLong());
            list.add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("bid", bid);
        json.add("chapters", list);
        return json;
    }

    private JsonObject content(JsonObject book, String scid, String uid) {
        JsonObject json = new JsonObject();
        int cid;
        try {
            cid = Integer.parseInt(scid.trim());
        } catch (RuntimeException e) {
            cid = 0;
        }
        if (book == null || cid < 1 || cid > book.getAsJsonArray("chapters").size()) {
            json.addProperty("code", -1);
            return json;
        }
        String bid = StubServer.str(book, "bid");
        if (!pay.owns(uid, bid, cid)) {
            json.addProperty("code", 1);
            json.addProperty("price", 10 + cid);
            return json;
        }
        String all = text(book, cid);
        json.addProperty("code", 0);
        json.addProperty("chapterId", cid);
        json.addProperty("chapterName", StubServer.str(book.getAsJsonArray("chapters").get(cid - 1).getAsJsonObject(), "name"));
        json.addProperty("text", cid == 1 ? all : all.substring(text(book, cid - 1).length()));
        return json;
    }

    private static String year(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /**
     * The first count chapters, each its title and a paragraph naming the book, its author, the
     * chapter's place and the day it came out.
     */
    static String text(JsonObject book, int count) {
        SimpleDateFormat day = new SimpleDateFormat("d MMMM yyyy", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonArray chapters = book.getAsJsonArray("chapters");
        String title = StubServer.str(book, "title");
        StringBuilder sb = new StringBuilder();
        sb.append(title).append("\n").append(StubServer.str(book, "author")).append("\n\n");
        for (int i = 0; i < chapters.size() && i < count; i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            sb.append(StubServer.str(c, "name")).append("\n\n");
            sb.append("This is chapter ").append(i + 1).append(" of ").append(chapters.size())
                    .append(" of ").append(title).append(", by ").append(StubServer.str(book, "author"))
                    .append(". It came out on ").append(day.format(new Date(c.get("updateTime").getAsLong())))
                    .append(".\n\n");
        }
        return sb.toString();
    }

    private synchronized JsonObject cloudAdd(JsonObject data, Map<String, String> params) {
        JsonObject json = new JsonObject();
        String uid = params.get("uid");
        String bid = params.get("bid");
        if (uid == null || uid.isEmpty()) {
            json.addProperty("code", -2);
            return json;
        }
        Set<String> shelf = cloudShelves.computeIfAbsent(uid, k -> new TreeSet<>());
        if (book(data, bid) == null) {
            json.addProperty("code", -1);
        } else {
            shelf.add(bid.trim());
            json.addProperty("code", 0);
        }
        JsonArray books = new JsonArray();
        for (String id : shelf) {
            books.add(id);
        }
        json.add("books", books);
        return json;
    }
}
