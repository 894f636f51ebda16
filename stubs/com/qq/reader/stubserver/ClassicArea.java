// Stand-in for the app's servers: the classic books screen (its columns, the hall of fame's authors
// and the books of each) and the books of a category.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * <ul>
 * <li>GET /android/nativepage/classicSecondPage?sex=&amp;pageType=: the classic columns,
 * {"expireTime" (s), "cidsNames":[{"title","actionId","actionTag":"column","intro"}]}: the columns
 * of COLUMNS that hold at least one of the data set's books; for pageType "hot" the column with
 * the latest chapter first, else in id order.</li>
 * <li>GET /android/nativepage/hallOfFame?sex=: the hall of fame, the same form with one entry per
 * author of the data set's books (actionTag "author", actionId its place in name order from 1).</li>
 * <li>GET /android/listDispatch?action=column&amp;actionId=&amp;actionTag=: the books of a column or
 * (actionTag "author") of an author, {"expireTime","pagestamp","bookList":[book]}, latest chapter
 * first.</li>
 * <li>GET /android/category/books/get?actionId=: the books of a category (CategoryArea.CATEGORIES),
 * {"expireTime","bookList":[book],"info":{"pageNo","pageCount","total"}}.</li>
 * </ul>
 * A book is {"bid","title","author","intro" (its chapter count and latest chapter),"tag","desc"}.
 */
class ClassicArea implements StubServer.Area {

    private static final String SECOND_PAGE_PATH = "/android/nativepage/classicSecondPage";
    private static final String HALL_OF_FAME_PATH = "/android/nativepage/hallOfFame";
    private static final String LIST_PATH = "/android/listDispatch";
    private static final String CATEGORY_BOOKS_PATH = "/android/category/books/get";
    private static final long EXPIRE_SECONDS = 300;

    /** id, title, the bids of its books. */
    private static final Object[][] COLUMNS = {
            {1L, "Timeless Voyages", new String[]{"100001", "100002"}},
            {2L, "Quiet Classics", new String[]{"100003"}},
            {3L, "Lost Epics", new String[]{"100008"}},
            {4L, "Readers' Favourites", new String[]{"100002", "100003", "100001"}},
    };

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.equals(SECOND_PAGE_PATH) && !path.equals(HALL_OF_FAME_PATH) && !path.equals(LIST_PATH) && !path.equals(CATEGORY_BOOKS_PATH)) return false; // other areas' requests keep their body
        JsonArray books = data.getAsJsonArray("books");
        Map<String, String> params = StubServer.requestParams(ex);
        if (path.equals(SECOND_PAGE_PATH)) {
            StubServer.sendJson(ex, columns(books, "hot".equals(params.get("pageType"))));
            return true;
        }
        if (path.equals(HALL_OF_FAME_PATH)) {
            StubServer.sendJson(ex, authors(books));
            return true;
        }
        if (path.equals(LIST_PATH) && "column".equals(params.get("action"))) {
            long id = StubServer.parseLong(params.get("actionId"), -1);
            List<JsonObject> list = "author".equals(params.get("actionTag"))
                    ? booksOfAuthor(books, id) : booksOfColumn(books, id);
            JsonObject answer = answer();
            answer.addProperty("pagestamp", 1);
            answer.add("bookList", bookList(list, tagOf(params.get("actionTag"), id)));
            StubServer.sendJson(ex, answer);
            return true;
        }
        if (path.equals(CATEGORY_BOOKS_PATH)) {
            String id = params.get("actionId");
            List<JsonObject> list = new ArrayList<>();
            String name = "";
            for (Object[] c : CategoryArea.CATEGORIES) {
                if (c[0].equals(id)) {
                    name = (String) c[1];
                    list = find(books, (String[]) c[3]);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("pageNo", 1);
            info.addProperty("pageCount", 1);
            info.addProperty("total", list.size());
            JsonObject answer = answer();
            answer.add("bookList", bookList(list, name));
            answer.add("info", info);
            StubServer.sendJson(ex, answer);
            return true;
        }
        return false;
    }

    private static JsonObject answer() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("expireTime", System.currentTimeMillis() / 1000L + EXPIRE_SECONDS);
        return answer;
    }

    private JsonObject columns(JsonArray books, boolean hot) {
        List<Object[]> shown = new ArrayList<>();
        for (Object[] c : COLUMNS) {
            if (!find(books, (String[]) c[2]).isEmpty()) {
                shown.add(c);
            }
        }
        if (hot) {
            shown.sort(Comparator.comparingLong((Object[] c) -> -latest(find(books, (String[]) c[2]))));
        }
        JsonArray entries = new JsonArray();
        for (Object[] c : shown) {
            List<JsonObject> list = find(books, (String[]) c[2]);
            entries.add(entry((String) c[1], (Long) c[0], "column", list.size() + " books"));
        }
        JsonObject answer = answer();
        answer.add("cidsNames", entries);
        return answer;
    }

    private JsonObject authors(JsonArray books) {
        JsonArray entries = new JsonArray();
        long id = 1;
        for (Map.Entry<String, List<JsonObject>> e : byAuthor(books).entrySet()) {
            entries.add(entry(e.getKey(), id++, "author", e.getValue().size() + " books"));
        }
        JsonObject answer = answer();
        answer.add("cidsNames", entries);
        return answer;
    }

    private static JsonObject entry(String title, long actionId, String actionTag, String intro) {
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("actionId", actionId);
        entry.addProperty("actionTag", actionTag);
        entry.addProperty("intro", intro);
        return entry;
    }

    /** The data set's authors in name order, each with their books. */
    private static TreeMap<String, List<JsonObject>> byAuthor(JsonArray books) {
        TreeMap<String, List<JsonObject>> authors = new TreeMap<>();
        for (JsonElement e : books) {
            JsonObject book = e.getAsJsonObject();
            authors.computeIfAbsent(StubServer.str(book, "author"), k -> new ArrayList<>()).add(book);
        }
        return authors;
    }

    private static List<JsonObject> booksOfAuthor(JsonArray books, long id) {
        long i = 1;
        for (List<JsonObject> list : byAuthor(books).values()) {
            if (i++ == id) {
                return list;
            }
        }
        return new ArrayList<>();
    }

    private static List<JsonObject> booksOfColumn(JsonArray books, long id) {
        for (Object[] c : COLUMNS) {
            if ((Long) c[0] == id) {
                return find(books, (String[]) c[2]);
            }
        }
        return new ArrayList<>();
    }

    /** The tag the rows of a list show: the column's title, or "Author" for an author's books. */
    private static String tagOf(String actionTag, long id) {
        if ("author".equals(actionTag)) {
            return "Author";
        }
        for (Object[] c : COLUMNS) {
            if ((Long) c[0] == id) {
                return (String) c[1];
            }
        }
        return "";
    }

    private static JsonArray bookList(List<JsonObject> list, String tag) {
        List<JsonObject> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingLong((JsonObject b) -> -StubServer.lastUpdate(b)));
        JsonArray array = new JsonArray();
        for (JsonObject book : sorted) {
            JsonArray chapters = book.getAsJsonArray("chapters");
            String last = "";
            long lastTime = -1;
            for (JsonElement c : chapters) {
                JsonObject chapter = c.getAsJsonObject();
                if (chapter.get("updateTime").getAsLong() > lastTime) {
                    lastTime = chapter.get("updateTime").getAsLong();
                    last = StubServer.str(chapter, "name");
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("bid", StubServer.str(book, "bid"));
            item.addProperty("title", StubServer.str(book, "title"));
            item.addProperty("author", StubServer.str(book, "author"));
            item.addProperty("intro", chapters.size() + " chapters, latest: " + last);
            item.addProperty("tag", tag);
            item.addProperty("desc", "");
            array.add(item);
        }
        return array;
    }

    private static List<JsonObject> find(JsonArray books, String[] bids) {
        List<JsonObject> found = new ArrayList<>();
        for (String bid : bids) {
            for (JsonElement e : books) {
                JsonObject b = e.getAsJsonObject();
                if (bid.equals(StubServer.str(b, "bid"))) {
                    found.add(b);
                }
            }
        }
        return found;
    }

    /** The latest chapter time among the books. */
    private static long latest(List<JsonObject> books) {
        long last = 0;
        for (JsonObject book : books) {
            last = Math.max(last, StubServer.lastUpdate(book));
        }
        return last;
    }
}
