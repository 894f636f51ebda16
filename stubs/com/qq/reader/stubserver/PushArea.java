// Stand-in for the vendor push service's event endpoint that the push SDK (PushEventReporter) reports to: arrivals, shows and clicks counted in memory.
package com.qq.reader.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST /push/push/report with the report JSON {eventType, extra, mcChannel, messageId, os, pushType,
 * s_id, t_id, sign}. sign is the Base64 AES-CBC encryption (the SDK's shared key and IV) of the
 * same JSON without sign: the report counts only when the decrypted JSON names the same messageId
 * and eventType. Answer: {code 0, messageId, eventType, count} with the count of that event for
 * that message so far, or code -1 and a message for a missing field or a wrong sign.
 */
class PushArea implements StubServer.Area {

    private static final String KEY = "AES_KEY_16_BYTES";
    private static final String IV = "AES_IV__16_BYTES";

    /** Event count by messageId + "/" + eventType. */
    private final Map<String, Integer> counts = new HashMap<>();

    @Override
    public synchronized boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.equals("/push/push/report")) {
            return false;
        }
        JsonObject report = StubServer.readJson(StubServer.readBody(ex));
        String messageId = StubServer.str(report, "messageId");
        String eventType = StubServer.str(report, "eventType");
        JsonObject answer = new JsonObject();
        if (messageId == null || eventType == null) {
            answer.addProperty("code", -1);
            answer.addProperty("message", "messageId and eventType are required");
        } else if (!signMatches(StubServer.str(report, "sign"), messageId, eventType)) {
            answer.addProperty("code", -1);
            answer.addProperty("message", "bad sign");
        } else {
            String key = messageId + "/" + eventType;
            int count = counts.getOrDefault(key, 0) + 1;
            counts.put(key, count);
            answer.addProperty("code", 0);
            answer.addProperty("messageId", messageId);
            answer.addProperty("eventType", Integer.parseInt(eventType));
            answer.addProperty("count", count);
        }
        StubServer.sendJson(ex, answer);
        return true;
    }

    private static boolean signMatches(String sign, String messageId, String eventType) {
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8);
            JsonObject signed = StubServer.readJson(plain);
            return messageId.equals(StubServer.str(signed, "messageId"))
                    && eventType.equals(StubServer.str(signed, "eventType"));
        } catch (Exception e) {
            return false;
        }
    }
}
