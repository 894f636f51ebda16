// Stand-in for the app's own ad server (the ad lists of its slots) and the bookshelf header ad of the main API, computed from a few held ads and StubData's books.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths:
 * <ul>
 * <li>GET /adv/list: {code: 0, advs: [...]}, every held ad of the app's own slots (advId, slot,
 * title, subTitle, status, advType, showLimit, popupType, popupContent, imageUrl). An image ad's
 * imageUrl is /adv/pic/&lt;slot&gt;_&lt;advId&gt;.png; a web pop-up (popupType 0) carries its page's
 * URL, /adv/popup/&lt;advId&gt;.html.</li>
 * <li>GET /adv/popup/&lt;advId&gt;.html: a web pop-up's page, naming the book it offers.</li>
 * <li>GET /adv/pic/&lt;slot&gt;_&lt;advId&gt;.png: the ad's image, a PNG in its colour.</li>
 * <li>GET /android/bookshelf/headeradv: the bookshelf header ad as a channel page
 * {code: 0, hasNext: false, dataItemList: [{id, type, style, elements}]}: one colour element
 * (type 3) per book of StubData (its title, author and a link to its detail page) after one
 * image element (type 2) from the slot 102713 banner ad.</li>
 * </ul>
 */
class AdvArea implements StubServer.Area {

    private static final Pattern PIC = Pattern.compile("/adv/pic/(\\d+)_(\\d+)\\.png");
    private static final Pattern POPUP = Pattern.compile("/adv/popup/(\\d+)\\.html");
    private static final int PIC_WIDTH = 720;
    private static final int PIC_HEIGHT = 200;

    /**
     * The app's own ads: book (index into StubData's books) names the book a pop-up or a banner
     * offers; color is the image's colour.
     */
    private static final String JSON = "{\"advs\":["
            + "{\"advId\":9101,\"slot\":\"104171\",\"book\":0,\"advType\":1,\"showLimit\":\"0\",\"popupType\":0,\"status\":1},"
            + "{\"advId\":9201,\"slot\":\"103767\",\"book\":1,\"advType\":2,\"status\":1,\"color\":\"E0A040\"},"
            + "{\"advId\":9301,\"slot\":\"102713\",\"book\":0,\"advType\":2,\"status\":1,\"color\":\"4080C0\"},"
            + "{\"advId\":9302,\"slot\":\"102713\",\"book\":1,\"advType\":2,\"status\":1,\"color\":\"60A060\"},"
            + "{\"advId\":9401,\"slot\":\"104051\",\"book\":1,\"advType\":1,\"status\":1}"
            + "]}";

    private final JsonArray advs = JsonParser.parseString(JSON).getAsJsonObject().getAsJsonArray("advs");

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        String base = StubServer.base(ex);
        Matcher pic = PIC.matcher(path);
        Matcher popup = POPUP.matcher(path);
        if (path.equals("/adv/list")) {
            StubServer.sendJson(ex, list(data, base));
        } else if (pic.matches()) {
            JsonObject adv = find(pic.group(1), pic.group(2));
            if (adv == null || !adv.has("color")) {
                StubServer.send(ex, 404, "text/plain; charset=utf-8", ("no image " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(ex, 200, "image/png",
                        StubServer.png(PIC_WIDTH, PIC_HEIGHT, Integer.parseInt(StubServer.str(adv, "color"), 16)));
            }
        } else if (popup.matches()) {
            JsonObject adv = null;
            for (JsonElement e : advs) {
                if (StubServer.str(e.getAsJsonObject(), "advId").equals(popup.group(1)) && e.getAsJsonObject().has("popupType")) {
                    adv = e.getAsJsonObject();
                }
            }
            if (adv == null) {
                return false;
            }
            JsonObject book = book(data, adv);
            String html = "<html><body><h1>" + StubServer.str(book, "title") + "</h1><p>"
                    + book.getAsJsonArray("chapters").size() + " chapters by " + StubServer.str(book, "author")
                    + "</p></body></html>";
            StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/android/bookshelf/headeradv")) {
            StubServer.sendJson(ex, headerAdv(data, base));
        } else {
            return false;
        }
        return true;
    }

    private JsonObject find(String slot, String advId) {
        for (JsonElement e : advs) {
            JsonObject adv = e.getAsJsonObject();
            if (StubServer.str(adv, "slot").equals(slot) && StubServer.str(adv, "advId").equals(advId)) {
                return adv;
            }
        }
        return null;
    }

    private static JsonObject book(JsonObject data, JsonObject adv) {
        JsonArray books = data.getAsJsonArray("books");
        return books.get(adv.get("book").getAsInt() % books.size()).getAsJsonObject();
    }

    private JsonObject list(JsonObject data, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : advs) {
            JsonObject adv = e.getAsJsonObject();
            JsonObject book = book(data, adv);
            String title = StubServer.str(book, "title");
            JsonObject a = new JsonObject();
            a.addProperty("advId", adv.get("advId").getAsLong());
            a.addProperty("slot", StubServer.str(adv, "slot"));
            a.addProperty("title", title);
            a.addProperty("subTitle", "by " + StubServer.str(book, "author"));
            a.addProperty("status", adv.get("status").getAsInt());
            a.addProperty("advType", adv.get("advType").getAsInt());
            if (adv.has("showLimit")) {
                a.addProperty("showLimit", StubServer.str(adv, "showLimit"));
            }
            if (adv.has("popupType")) {
                a.addProperty("popupType", adv.get("popupType").getAsInt());
                a.addProperty("popupContent", base + "/adv/popup/" + StubServer.str(adv, "advId") + ".html");
            }
            if (adv.has("color")) {
                a.addProperty("imageUrl", base + "/adv/pic/" + StubServer.str(adv, "slot") + "_"
                        + StubServer.str(adv, "advId") + ".png");
            }
            out.add(a);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("advs", out);
        return answer;
    }

    private JsonObject headerAdv(JsonObject data, String base) {
        JsonArray elements = new JsonArray();
        for (JsonElement e : advs) {
            JsonObject adv = e.getAsJsonObject();
            if (StubServer.str(adv, "slot").equals("102713")) {
                JsonObject image = new JsonObject();
                image.addProperty("id", adv.get("advId").getAsInt());
                image.addProperty("type", 2);
                JsonArray img = new JsonArray();
                img.add(base + "/adv/pic/102713_" + StubServer.str(adv, "advId") + ".png");
                image.add("img", img);
                image.addProperty("qurl", "unitecofree://app/bookStore/bookDetail?bid=" + StubServer.str(book(data, adv), "bid"));
                elements.add(image);
                break;
            }
        }
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            String bid = StubServer.str(book, "bid");
            JsonObject colour = new JsonObject();
            colour.addProperty("id", Integer.parseInt(bid));
            colour.addProperty("type", 3);
            JsonArray img = new JsonArray();
            img.add(base + "/android/bookstore/cover/" + bid + ".png");
            colour.add("img", img);
            colour.addProperty("title", StubServer.str(book, "title"));
            colour.addProperty("content", "by " + StubServer.str(book, "author"));
            colour.addProperty("qurl", "unitecofree://app/bookStore/bookDetail?bid=" + bid);
            elements.add(colour);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", 1);
        item.addProperty("type", 0);
        item.addProperty("style", 0);
        item.add("elements", elements);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("hasNext", false);
        answer.add("dataItemList", items);
        return answer;
    }
}
