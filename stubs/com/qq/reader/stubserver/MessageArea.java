// Stand-in for the app's user server as the message centre uses it: a user's message pages and message deletes, computed from StubData's books and a few held replies.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths (each answer is JSON with "code": 0 on success, -1 without a uid):
 * <ul>
 * <li>GET /user/message/list?uid=&amp;type=&amp;time=: {code, messages}: up to 20 of the user's
 * messages of the type, newest first, older than time (all when time is 0 or missing). Type 1 are
 * notifications, one per chapter of StubData's books (title, content, iconUrl, activityImgUrl);
 * type 2 are replies to the user's comments (nickName, reply, quoteContent, chapter, isAuthor).
 * Each message has msgid, type, time and bookId.</li>
 * <li>GET /user/message/delete?uid=&amp;msgid=: removes the message for that user; code -2 when
 * the user has no such message.</li>
 * </ul>
 */
class MessageArea implements StubServer.Area {

    private static final String PREFIX = "/user/message/";
    private static final int PAGE_SIZE = 20;

    /**
     * replies: book (index into StubData's books), chapter (index into its chapters), the replier,
     * the reply, the quoted comment of the user, whether the replier is the book's author, and how
     * long after the chapter's update the reply came (minutes).
     */
    private static final String JSON = "{\"replies\":["
            + "{\"book\":0,\"chapter\":0,\"nickName\":\"Mara Lin\",\"reply\":\"Thank you, the ferry comes back later.\","
            + "\"quote\":\"I loved the ferry scene.\",\"isAuthor\":true,\"after\":90},"
            + "{\"book\":0,\"chapter\":1,\"nickName\":\"reed_reader\",\"reply\":\"Same here, I read it twice.\","
            + "\"quote\":\"Low Water was so quiet and sad.\",\"isAuthor\":false,\"after\":240},"
            + "{\"book\":1,\"chapter\":1,\"nickName\":\"Ivo Brandt\",\"reply\":\"The tide answers that in chapter 3.\","
            + "\"quote\":\"Where did the ship go?\",\"isAuthor\":true,\"after\":30},"
            + "{\"book\":2,\"chapter\":0,\"nickName\":\"tick_tock\",\"reply\":\"The clocks are all set to noon for a reason.\","
            + "\"quote\":\"Why is every clock at noon?\",\"isAuthor\":false,\"after\":600}"
            + "]}";

    private final JsonObject set = JsonParser.parseString(JSON).getAsJsonObject();
    /** Deleted message ids by uid. */
    private final Map<String, Set<Long>> deleted = new HashMap<>();

    @Override
    public synchronized boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.startsWith(PREFIX)) {
            return false;
        }
        String name = path.substring(PREFIX.length());
        if (!name.equals("list") && !name.equals("delete")) {
            return false;
        }
        Map<String, String> params = StubServer.requestParams(ex);
        String uid = params.get("uid");
        JsonObject answer = new JsonObject();
        if (uid == null || uid.isEmpty()) {
            answer.addProperty("code", -1);
        } else if (name.equals("list")) {
            answer = list(uid, StubServer.parseLong(params.get("type"), 0), StubServer.parseLong(params.get("time"), 0), data);
        } else {
            answer = delete(uid, StubServer.parseLong(params.get("msgid"), 0), data);
        }
        StubServer.sendJson(ex, answer);
        return true;
    }

    private JsonObject list(String uid, long type, long time, JsonObject data) {
        Set<Long> gone = deleted.getOrDefault(uid, new HashSet<>());
        List<JsonObject> all = messages(type, data);
        all.removeIf(m -> gone.contains(m.get("msgid").getAsLong())
                || (time > 0 && m.get("time").getAsLong() >= time));
        all.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray page = new JsonArray();
        for (int i = 0; i < all.size() && i < PAGE_SIZE; i++) {
            page.add(all.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("messages", page);
        return answer;
    }

    private JsonObject delete(String uid, long msgid, JsonObject data) {
        Set<Long> gone = deleted.computeIfAbsent(uid, k -> new HashSet<>());
        boolean known = false;
        for (long type = 1; type <= 2 && !known; type++) {
            for (JsonObject m : messages(type, data)) {
                if (m.get("msgid").getAsLong() == msgid) {
                    known = true;
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", known && gone.add(msgid) ? 0 : -2);
        return answer;
    }

    /** Every message of the type, before deletes. */
    private List<JsonObject> messages(long type, JsonObject data) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray books = data.getAsJsonArray("books");
        if (type == 1) {
            for (int b = 0; b < books.size(); b++) {
                JsonObject book = books.get(b).getAsJsonObject();
                JsonArray chapters = book.getAsJsonArray("chapters");
                for (int c = 0; c < chapters.size(); c++) {
                    JsonObject chapter = chapters.get(c).getAsJsonObject();
                    JsonObject m = base(Long.parseLong(StubServer.str(book, "bid")) * 100 + c, 1,
                            chapter.get("updateTime").getAsLong(), book);
                    m.addProperty("title", StubServer.str(book, "title"));
                    m.addProperty("content", StubServer.str(book, "author") + " updated "
                            + StubServer.str(chapter, "name"));
                    m.addProperty("iconUrl", "");
                    m.addProperty("activityImgUrl", "");
                    out.add(m);
                }
            }
        } else if (type == 2) {
            JsonArray replies = set.getAsJsonArray("replies");
            for (int i = 0; i < replies.size(); i++) {
                JsonObject r = replies.get(i).getAsJsonObject();
                JsonObject book = books.get(r.get("book").getAsInt()).getAsJsonObject();
                JsonObject chapter = book.getAsJsonArray("chapters").get(r.get("chapter").getAsInt()).getAsJsonObject();
                JsonObject m = base(9000000L + i, 2,
                        chapter.get("updateTime").getAsLong() + r.get("after").getAsLong() * 60000L, book);
                m.addProperty("nickName", StubServer.str(r, "nickName"));
                m.addProperty("reply", StubServer.str(r, "reply"));
                m.addProperty("quoteContent", StubServer.str(r, "quote"));
                m.addProperty("chapter", StubServer.str(chapter, "name"));
                m.addProperty("isAuthor", r.get("isAuthor").getAsBoolean());
                m.addProperty("iconUrl", "");
                out.add(m);
            }
        }
        return out;
    }

    private static JsonObject base(long msgid, long type, long time, JsonObject book) {
        JsonObject m = new JsonObject();
        m.addProperty("msgid", msgid);
        m.addProperty("type", type);
        m.addProperty("time", time);
        m.addProperty("bookId", StubServer.str(book, "bid"));
        return m;
    }
}
