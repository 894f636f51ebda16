// Stand-in for the user server's read-day endpoint: it adds up each account's reading time of the day and hands out the day's reading rewards as thresholds are passed.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET /user/readtime?uid=&amp;readDayId=&amp;type=1&amp;progress=&amp;sign=: adds progress (ms
 * read since the client's last accepted report) to the account's total of today. The sign is
 * the client's HMAC-MD5 (Base64) over readDayId (8 bytes), type and progress (4 bytes each).
 * Answers {code, readTime (today's total), rewards (those of the thresholds this report passed),
 * totalRewards (all of today's), completed (every threshold passed)}; code -1 without a uid, -2
 * for another type, -4 for a bad progress or sign.
 */
class ReadTimeArea implements StubServer.Area {

    private static final String PATH = "/user/readtime";
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** The day's thresholds (ms of reading) with their rewards. */
    private static final String JSON = "{\"plan\":["
            + "{\"time\":120000,\"reward\":{\"type\":102,\"name\":\"Ticket\",\"count\":1,\"multiple\":1}},"
            + "{\"time\":600000,\"reward\":{\"type\":5,\"name\":\"Experience\",\"count\":10,\"multiple\":2}},"
            + "{\"time\":1800000,\"reward\":{\"type\":102,\"name\":\"Ticket\",\"count\":2,\"multiple\":1}}"
            + "]}";

    private final JsonArray plan = JsonParser.parseString(JSON).getAsJsonObject().getAsJsonArray("plan");
    /** "uid day" -> ms read that day. */
    private final Map<String, Long> totals = new HashMap<>();

    @Override
    public synchronized boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.equals(PATH)) {
            return false;
        }
        Map<String, String> params = StubServer.requestParams(ex);
        StubServer.sendJson(ex, report(params));
        return true;
    }

    private JsonObject report(Map<String, String> params) {
        String uid = params.get("uid");
        if (uid == null || uid.isEmpty()) {
            return code(-1);
        }
        if (!"1".equals(params.get("type"))) {
            return code(-2);
        }
        long progress;
        long readDayId;
        try {
            progress = Long.parseLong(params.get("progress"));
            readDayId = Long.parseLong(params.get("readDayId"));
        } catch (NumberFormatException | NullPointerException e) {
            return code(-4);
        }
        if (progress <= 0 || !sign(readDayId, 1, progress).equals(params.get("sign"))) {
            return code(-4);
        }
        String key = uid + " " + LocalDate.now();
        long before = totals.getOrDefault(key, 0L);
        long after = before + progress;
        totals.put(key, after);
        JsonArray rewards = new JsonArray();
        JsonArray totalRewards = new JsonArray();
        for (JsonElement e : plan) {
            long time = e.getAsJsonObject().get("time").getAsLong();
            JsonObject reward = e.getAsJsonObject().getAsJsonObject("reward");
            if (time <= after) {
                totalRewards.add(reward.deepCopy());
                if (time > before) {
                    rewards.add(reward.deepCopy());
                }
            }
        }
        JsonObject o = code(0);
        o.addProperty("readTime", after);
        o.add("rewards", rewards);
        o.add("totalRewards", totalRewards);
        o.addProperty("completed", totalRewards.size() == plan.size());
        return o;
    }

    private static String sign(long readDayId, int type, long progress) {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(readDayId);
        buffer.putInt(type);
        buffer.putInt((int) progress);
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), mac.getAlgorithm()));
            return Base64.getEncoder().encodeToString(mac.doFinal(buffer.array()));
        } catch (Exception e) {
            return "";
        }
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }
}
