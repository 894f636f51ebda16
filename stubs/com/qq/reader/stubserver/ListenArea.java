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
 * SingleBookListPage): the HOT_SIZE most played audio books, with their "discount"; and under "books"
 * their print books (bid, title, author, intro), the recommended books (BookRecommendPage).</li>
 * <li>GET /android/audio/chapters?mediaBookId=&lt;id&gt; (the player, AudioChapterListTask):
 * {"code","mediaBookId","audioName","anchor","chapters":[{"chapterId","chapterName","free","price",
 * "playUrl"}]}: the chapters of the data set's book of the same bid (by its chapter names), then
 * numbered ones up to AUDIO_CHAPTERS; the first FREE_AUDIO_CHAPTERS are free. code -1 for an
 * unknown book.</li>
 * <li>GET /android/audio/file?mediaBookId=&amp;chapterId= (a chapter's playUrl): a mono 8 kHz 16-bit
 * PCM WAV of silence, AUDIO_SECONDS long; 404 for an unknown chapter.</li>
 * </ul>
 * An audio book's name and anchor are taken from the data set's book of the same bid when there is
 * one.
 */
class ListenArea implements StubServer.Area {

    private static final String CATEGORY_PATH = "/android/queryOperation";
    private static final String LIST_PATH = "/android/listDispatch";
    private static final long EXPIRE_SECONDS = 300;
    private static final int HOT_SIZE = 5;
    private static final String AUDIO_CHAPTERS_PATH = "/android/audio/chapters";
    private static final String AUDIO_FILE_PATH = "/android/audio/file";
    private static final int AUDIO_CHAPTERS = 6;
    private static final int FREE_AUDIO_CHAPTERS = 3;
    private static final double AUDIO_CHAPTER_PRICE = 0.2;
    private static final int AUDIO_SECONDS = 2;
    private static final int SAMPLE_RATE = 8000;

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
        if (path.equals(AUDIO_CHAPTERS_PATH) || path.equals(AUDIO_FILE_PATH)) {
            Map<String, String> params = StubServer.requestParams(ex);
            Object[] book = findAudioBook(params.get("mediaBookId"));
            List<String> names = book == null ? new ArrayList<String>() : chapterNames(data, book);
            if (path.equals(AUDIO_CHAPTERS_PATH)) {
                StubServer.sendJson(ex, audioChapters(data, book, names, StubServer.base(ex)));
                return true;
            }
            int chapterId;
            try {
                chapterId = Integer.parseInt(params.get("chapterId"));
            } catch (RuntimeException e) {
                chapterId = -1;
            }
            if (chapterId < 1 || chapterId > names.size()) {
                StubServer.send(ex, 404, "text/plain", "no such chapter".getBytes("UTF-8"));
            } else {
                StubServer.send(ex, 200, "audio/wav", wav(AUDIO_SECONDS * SAMPLE_RATE));
            }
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
                JsonObject hot = bookList(data, null, HOT_SIZE, true);
                // the same list's print books, for the recommend page (BookRecommendPage reads "books")
                JsonArray books = new JsonArray();
                for (JsonElement e : hot.getAsJsonArray("bookList")) {
                    JsonObject source = e.getAsJsonObject().has("bid") ? StubServer.book(data, StubServer.str(e.getAsJsonObject(), "bid")) : null;
                    if (source != null) {
                        JsonObject b = new JsonObject();
                        for (String key : new String[]{"bid", "title", "author"}) {
                            b.addProperty(key, StubServer.str(source, key));
                        }
                        b.addProperty("intro", source.getAsJsonArray("chapters").size() + " chapters");
                        books.add(b);
                    }
                }
                hot.add("books", books);
                StubServer.sendJson(ex, hot);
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
            JsonObject source = bid.isEmpty() ? null : StubServer.book(data, bid);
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

    private static Object[] findAudioBook(String mediaBookId) {
        for (Object[] book : AUDIO_BOOKS) {
            if (String.valueOf(book[0]).equals(mediaBookId)) {
                return book;
            }
        }
        return null;
    }

    /**
     * The chapter names of the audio book: its data set book's chapters, then numbered ones up to
     * AUDIO_CHAPTERS.
     */
    private static List<String> chapterNames(JsonObject data, Object[] book) {
        List<String> names = new ArrayList<>();
        String bid = (String) book[1];
        JsonObject source = bid.isEmpty() ? null : StubServer.book(data, bid);
        JsonArray chapters = source != null ? source.getAsJsonArray("chapters") : null;
        for (int i = 1; i <= Math.max(AUDIO_CHAPTERS, chapters == null ? 0 : chapters.size()); i++) {
            names.add(chapters != null && i <= chapters.size()
                    ? StubServer.str(chapters.get(i - 1).getAsJsonObject(), "name") : "Chapter " + i);
        }
        return names;
    }

    private static JsonObject audioChapters(JsonObject data, Object[] book, List<String> names, String base) {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        out.addProperty("code", book == null ? -1 : 0);
        if (book != null) {
            String bid = (String) book[1];
            JsonObject source = bid.isEmpty() ? null : StubServer.book(data, bid);
            out.addProperty("mediaBookId", (Long) book[0]);
            out.addProperty("audioName", source != null ? StubServer.str(source, "title") : (String) book[3]);
            out.addProperty("anchor", (String) book[4]);
            for (int i = 1; i <= names.size(); i++) {
                boolean free = i <= FREE_AUDIO_CHAPTERS;
                JsonObject c = new JsonObject();
                c.addProperty("chapterId", i);
                c.addProperty("chapterName", names.get(i - 1));
                c.addProperty("free", free);
                c.addProperty("price", free ? 0 : AUDIO_CHAPTER_PRICE);
                c.addProperty("playUrl", base + AUDIO_FILE_PATH + "?mediaBookId=" + book[0] + "&chapterId=" + i);
                list.add(c);
            }
        }
        out.add("chapters", list);
        return out;
    }

    /** A WAV header followed by the given number of silent 16-bit mono samples. */
    private static byte[] wav(int samples) {
        int dataSize = samples * 2;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(44 + dataSize);
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le32(out, 36 + dataSize);
        out.write('W'); out.write('A'); out.write('V'); out.write('E');
        out.write('f'); out.write('m'); out.write('t'); out.write(' ');
        le32(out, 16);
        le16(out, 1);               // PCM
        le16(out, 1);               // mono
        le32(out, SAMPLE_RATE);
        le32(out, SAMPLE_RATE * 2); // bytes per second
        le16(out, 2);               // block align
        le16(out, 16);              // bits per sample
        out.write('d'); out.write('a'); out.write('t'); out.write('a');
        le32(out, dataSize);
        out.write(new byte[dataSize], 0, dataSize);
        return out.toByteArray();
    }

    private static void le32(java.io.ByteArrayOutputStream out, int v) {
        le16(out, v & 0xffff);
        le16(out, (v >>> 16) & 0xffff);
    }

    private static void le16(java.io.ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }
}
