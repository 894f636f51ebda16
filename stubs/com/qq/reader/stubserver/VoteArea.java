// Stand-in for the user server's votes: each user's tickets and the votes cast for books.
package com.qq.reader.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A user holds a balance per kind (type 0 coins for rewards, 1 recommend tickets, 2 month
 * tickets; a new user starts with START[type]).
 * GET /user/vote/tickets?uid=: {code 0, leftTicket} (the recommend tickets).
 * GET /user/vote?uid=&amp;type=&amp;bid=&amp;cid=&amp;count=: takes count from the user's balance of
 * that kind and adds it to the book's votes of that kind; code 0 (with leftTicket and the book's
 * votes); when the balance is short the code the dialogs of that kind read (NOT_ENOUGH[type]:
 * 1 coins, 101 recommend, -10000 month); 102 without a uid, -1 for a bad kind, count or book.
 */
class VoteArea implements StubServer.Area {

    static final int[] START = {1000, 3, 2};
    static final int[] NOT_ENOUGH = {1, 101, -10000};

    private final Map<String, Integer> tickets = new HashMap<>();
    private final Map<String, Integer> votes = new HashMap<>();

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (path.equals("/user/vote/tickets")) {
            StubServer.sendJson(ex, tickets(StubServer.requestParams(ex).get("uid")));
            return true;
        }
        if (path.equals("/user/vote")) {
            Map<String, String> p = StubServer.requestParams(ex);
            StubServer.sendJson(ex, vote(p.get("uid"), p.get("type"), p.get("bid"), p.get("count")));
            return true;
        }
        return false;
    }

    synchronized JsonObject tickets(String uid) {
        JsonObject answer = new JsonObject();
        if (uid == null || uid.trim().isEmpty()) {
            answer.addProperty("code", 102);
            return answer;
        }
        answer.addProperty("code", 0);
        answer.addProperty("leftTicket", left(uid, 1));
        return answer;
    }

    synchronized JsonObject vote(String uid, String type, String bookId, String countText) {
        JsonObject answer = new JsonObject();
        if (uid == null || uid.trim().isEmpty()) {
            answer.addProperty("code", 102);
            return answer;
        }
        Integer count = StubServer.intOrNull(countText);
        Integer kind = StubServer.intOrNull(type);
        if (kind == null || kind < 0 || kind > 2 || count == null || count <= 0 || bookId == null || bookId.isEmpty()) {
            answer.addProperty("code", -1);
            return answer;
        }
        int left = left(uid, kind);
        if (left < count) {
            answer.addProperty("code", NOT_ENOUGH[kind]);
            answer.addProperty("leftTicket", left);
            return answer;
        }
        tickets.put(uid + "/" + kind, left - count);
        String key = bookId + "/" + kind;
        votes.put(key, votes.getOrDefault(key, 0) + count);
        answer.addProperty("code", 0);
        answer.addProperty("leftTicket", left - count);
        answer.addProperty("votes", votes.get(key));
        return answer;
    }

    private int left(String uid, int kind) {
        return tickets.computeIfAbsent(uid + "/" + kind, k -> START[kind]);
    }
}
