// Stand-in for the app's servers: the reading gene tag list and a user's reading gene (MyReadingGeneActivity).
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

/**
 * <ul>
 * <li>GET /user/gene/list?version=: {"code","version","tags":[{"id","name","sex","url"}]}, every tag
 * of TAGS (sex 1 male, 2 female, 3 both), whatever version the client holds.</li>
 * <li>GET /user/gene/user?uid=: {"code","sex","gtype","tags":[{"tag","tagName"}]}: the gene of
 * GENES for the uid, sex 0 and no tags for another user; gtype 1 when the gene has tags, else 0.
 * code -1 without a uid.</li>
 * </ul>
 */
class ReadingGeneArea implements StubServer.Area {

    private static final String LIST = "/user/gene/list";
    private static final String USER = "/user/gene/user";
    private static final String VERSION = "2";

    /** id, name, sex. */
    private static final Object[][] TAGS = {
            {11L, "Fantasy", 1},
            {12L, "Immortals", 1},
            {13L, "City", 1},
            {21L, "Romance", 2},
            {22L, "Palace", 2},
            {23L, "Campus", 2},
            {31L, "Mystery", 3},
            {32L, "History", 3},
    };

    /** uid, reading sex, tag ids. */
    private static final Object[][] GENES = {
            {"10001", 1, new long[]{11L, 31L}},
            {"10002", 2, new long[]{21L}},
    };

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (path.equals(LIST)) {
            StubServer.sendJson(ex, tagList(StubServer.base(ex)));
            return true;
        }
        if (path.equals(USER)) {
            Map<String, String> params = StubServer.requestParams(ex);
            StubServer.sendJson(ex, gene(params.get("uid")));
            return true;
        }
        return false;
    }

    private static JsonObject tagList(String base) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("version", VERSION);
        JsonArray list = new JsonArray();
        for (Object[] tag : TAGS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (Long) tag[0]);
            o.addProperty("name", (String) tag[1]);
            o.addProperty("sex", (Integer) tag[2]);
            o.addProperty("url", base + "/adv/img/tag" + tag[0] + "_96x96.png");
            list.add(o);
        }
        out.add("tags", list);
        return out;
    }

    private static JsonObject gene(String uid) {
        JsonObject out = new JsonObject();
        if (uid == null || uid.isEmpty()) {
            out.addProperty("code", -1);
            return out;
        }
        int sex = 0;
        long[] ids = new long[0];
        for (Object[] gene : GENES) {
            if (gene[0].equals(uid)) {
                sex = (Integer) gene[1];
                ids = (long[]) gene[2];
            }
        }
        JsonArray tags = new JsonArray();
        for (long id : ids) {
            for (Object[] tag : TAGS) {
                if ((Long) tag[0] == id) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tag", String.valueOf(id));
                    o.addProperty("tagName", (String) tag[1]);
                    tags.add(o);
                }
            }
        }
        out.addProperty("code", 0);
        out.addProperty("sex", sex);
        out.addProperty("gtype", tags.size() > 0 ? 1 : 0);
        out.add("tags", tags);
        return out;
    }
}
