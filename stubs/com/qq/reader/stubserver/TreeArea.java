// Stand-in for the user server's token tree: the state of each user's tree fruit.
package com.qq.reader.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * GET /user/tree/progress?uid=: a user's fruit grows for GROW_MILLIS from the user's first
 * request, then stays ready to pick. Answer: firstEnterFlag (true on the first request of the
 * uid), pickFlag (ready), pickTimeWait (ms from currentReponseTime until ready, 0 when ready),
 * currentReponseTime (server time, ms). code -1 without a uid.
 */
class TreeArea implements StubServer.Area {

    private static final String PATH = "/user/tree/progress";
    static final long GROW_MILLIS = 10 * 60 * 1000L;

    private final Map<String, Long> plantedAt = new HashMap<>();

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.equals(PATH)) {
            return false;
        }
        String uid = StubServer.requestParams(ex).get("uid");
        StubServer.sendJson(ex, progress(uid, System.currentTimeMillis()));
        return true;
    }

    synchronized JsonObject progress(String uid, long now) {
        JsonObject answer = new JsonObject();
        if (uid == null || uid.trim().isEmpty()) {
            answer.addProperty("code", -1);
            return answer;
        }
        boolean first = !plantedAt.containsKey(uid);
        if (first) {
            plantedAt.put(uid, now);
        }
        long wait = Math.max(0, plantedAt.get(uid) + GROW_MILLIS - now);
        answer.addProperty("code", 0);
        answer.addProperty("firstEnterFlag", first);
        answer.addProperty("pickFlag", wait == 0);
        answer.addProperty("pickTimeWait", wait);
        answer.addProperty("currentReponseTime", now);
        return answer;
    }
}
