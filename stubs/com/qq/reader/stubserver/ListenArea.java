// Stand-in for the app's servers: the listen zone's pages (audio genres, audio books of a genre, the hot list).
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

/**
 * <ul>
 * <li>GET /android/queryOperation (AudioCategoryPage): {"code","expireTime" (s),
 * "topicinfo":{"elements":[{"type"},{"type"}]}, "boyAudioCategoryList":[{"categoryName","actionId",
 * "bids"}], "girlAudioCategoryList":[...]}. The genres of GENRES; "bids" lists the books of the
 * genre's audio books. The girl list comes first when the request's "gselect" header is 2.</li>
 * <li>GET /android/listDispatch?action=audiocategory&amp;actionId=&lt;genre&gt; (AudioBookListPage):
 * {"code","expireTime","bookList":[{"mediaBookId","bid","audioName","anchor","intro","num"}]}, the
 * genre's audio books, most played first (none for an unknown genre).</li>
 * <li>GET /android/listDispatch with neither action nor actionId (the listen zone's hot list,
 * SingleBookListPage): the HOT_SIZE most played audio books, with their "discount".</li>
 * </ul>
 * An audio book's name and anchor are taken from the data set's book of the same bid when there is
 * one.
 */
class ListenArea implements StubServer.Area {

    private static final String CATEGORY_PATH = "/android/queryOperation";
    private static final String LIST_PATH = "/android/listDispatch";
    private static final long EXPIRE_SECONDS = 300;
    private static final int HOT_SIZE = 5;

    /** actionId, name, gender (1 boy, 2 girl). */
    private static final String[][] GENRES = {
            {"101", "玄幻", "1"},
            {"102", "仙侠", "1"},
            {"103", "都市", "1"},
            {"104", "灵异", "1"},
            {"201", "古代言情", "2"},
            {"202", "现代言情", "2"},
            {"203", "玄幻言情", "2"},
            {"204", "仙侠奇缘", "2"},
    };

    /** mediaBookId, bid, genre actionId, name, anchor, intro, plays, discount (percent). */
    private static final Object[][] AUDIO_BOOKS = {
            {9001L, "100001", "103", "The River Road", "Lan Qing", "A ferryman's daughter follows the river.", 128000L, 100},
            {9002L, "100002", "101", "Salt and Iron", "Old Zhou", "Two smiths and a forged crown.", 56300L, 80},
            {9003L, "100003", "104", "A Garden of Clocks", "Mei", "Every clock in the garden stops at midnight.", 9100L, 100},
            {9004L, "", "102", "Cloud Sword", "Bai Feng", "A sword that only cuts clouds.", 304000L, 50},
            {9005L, "", "201", "The Palace Garden", "Su Yan", "A maid, a prince and a locked gate.", 77000L, 100},
            {9006L, "", "202", "Coffee at Nine", "Xiao Yu", "Every morning, the same order.", 0L, 100},
            {9007L, "", "204", "Fox of the Peaks", "Lin Ran", "A fox spirit learns to keep a promise.", 45500L, 70},
    };

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (path.equals(CATEGORY_PATH)) {
            boolean girlFirst = "2".equals(ex.getRequestHeaders().getFirst("gselect"));
            StubServer.sendJson(ex, categories(girlFirst));
            return true;
        }
        if (path.equals(LIST_PATH)) {
            Map<String, String> params = StubServer.requestParams(ex);
            String action = params.get("action");
            String actionId = params.get("actionId");
            if ("audiocategory".equals(action)) {
                StubServer.sendJson(ex, bookList(data, actionId, Integer.MAX_VALUE, false));
                return true;
            }
            if (isEmpty(action) && isEmpty(actionId)) {
                StubServer.sendJson(ex, bookList(data, null, HOT_SIZE, true));
                return true;
            }
        }
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private JsonObject categories(boolean girlFirst) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("expireTime", System.currentTimeMillis() / 1000 + EXPIRE_SECONDS);
        JsonArray elements = new JsonArray();
        String[] order = girlFirst
                ? new String[]{"girlAudioCategoryList", "boyAudioCategoryList"}
                : new String[]{"boyAudioCategoryList", "girlAudioCategoryList"};
        for (String type : order) {
            JsonObject element = new JsonObject();
            element.addProperty("type", type);
            elements.add(element);
        }
        JsonObject topicInfo = new JsonObject();
        topicInfo.add("elements", elements);
        out.add("topicinfo", topicInfo);
        out.add("boyAudioCategoryList", genreList("1"));
        out.add("girlAudioCategoryList", genreList("2"));
        return out;
    }

    private JsonArray genreList(String gender) {
        JsonArray list = new JsonArray();
        for (String[] genre : GENRES) {
            if (!genre[2].equals(gender)) {
                continue;
            }
            StringBuilder bids = new StringBuilder();
            for (Object[] book : AUDIO_BOOKS) {
                if (genre[0].equals(book[2]) && !((String) book[1]).isEmpty()) {
                    if (bids.length() > 0) {
                        bids.append(',');
                    }
                    bids.append(book[1]);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("categoryName", genre[1]);
            o.addProperty("actionId", genre[0]);
            o.addProperty("bids", bids.toString());
            list.add(o);
        }
        return list;
    }

    /**
     * The audio books of the genre (all when genre is null), most played first, at most limit.
     */
    private JsonObject bookList(JsonObject data, String genre, int limit, boolean withDiscount) {
        List<Object[]> books = new ArrayList<>();
        for (Object[] book : AUDIO_BOOKS) {
            if (genre == null || genre.equals(book[2])) {
                books.add(book);
            }
        }
        books.sort(Comparator.comparingLong((Object[] b) -> (Long) b[6]).reversed());
        JsonArray list = new JsonArray();
        for (Object[] book : books) {
            if (list.size() >= limit) {
                break;
            }
            String bid = (String) book[1];
            JsonObject source = bid.isEmpty() ? null : findBook(data, bid);
            JsonObject o = new JsonObject();
            o.addProperty("mediaBookId", (Long) book[0]);
            if (!bid.isEmpty()) {
                o.addProperty("bid", Long.parseLong(bid));
            }
            o.addProperty("audioName", source != null ? StubServer.str(source, "title") : (String) book[3]);
            o.addProperty("anchor", (String) book[4]);
            String author = source != null ? StubServer.str(source, "author") : null;
            o.addProperty("intro", author != null ? book[5] + " (" + author + ")" : (String) book[5]);
            o.addProperty("num", String.valueOf(book[6]));
            if (withDiscount) {
                o.addProperty("discount", (Integer) book[7]);
            }
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("expireTime", System.currentTimeMillis() / 1000 + EXPIRE_SECONDS);
        out.add("bookList", list);
        return out;
    }

    private static JsonObject findBook(JsonObject data, String bid) {
        JsonArray books = data.getAsJsonArray("books");
        if (books == null) {
            return null;
        }
        for (JsonElement e : books) {
            JsonObject o = e.getAsJsonObject();
            if (bid.equals(StubServer.str(o, "bid"))) {
                return o;
            }
        }
        return null;
    }
}
