// Stand-in for the app's bookstore server: channel tabs and the cards of each channel, computed from a small data set and StubData's books.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Paths (under the main API host, "/android/"):
 * <ul>
 * <li>GET or POST /android/bookstore/tabinfo?sex=: the channel tabs, as a JSON array of
 * {id, title, type, url, weight, immersion} in weight order.</li>
 * <li>GET /android/bookstore/get?sex=&amp;actionId=&amp;type=&amp;index=&amp;num=: page index (from 0,
 * num cards a page) of channel actionId's cards, as {expireTime, hasNext, footer, dataItemList}.
 * Each card is {id, category, type, style, title, more, elements}; a book element carries the
 * book's title, author, cover and qurl. The recommend channel (type 3) goes on in the info
 * stream once its own cards end.</li>
 * <li>GET /android/bookstore/infostream?sex=&amp;index=: page index of the info stream, one
 * single-book card per book, INFO_PAGE_SIZE books a page.</li>
 * <li>GET /android/bookstore/cover/&lt;bid&gt;.png, /banner/&lt;bid&gt;.png,
 * /icon/&lt;channel id&gt;.png: the images the cards show, each a PNG in the book's or channel's
 * colour.</li>
 * </ul>
 */
class BookstoreArea implements StubServer.Area {

    private static final String PREFIX = "/android/bookstore/";
    private static final int INFO_PAGE_SIZE = 2;
    /** How long an answer stays fresh in the app's cache. */
    private static final long FRESH_MS = 60_000L;

    /**
     * channels: id, title, type (1 channel, 2 web page, 3 recommend), weight, immersion, color (its entry
     * icon), books ("all", "boy", "girl" or "finished": which books its cards show).
     * bookInfo: per bid of StubData's books: category, sex (1 boys, 2 girls), finished ("1"
     * done), words, intro, color (RRGGBB of its cover).
     */
    private static final String JSON = "{"
            + "\"channels\":["
            + "{\"id\":101,\"title\":\"Picks\",\"type\":3,\"weight\":1,\"immersion\":false,\"color\":\"C0504D\",\"books\":\"all\"},"
            + "{\"id\":102,\"title\":\"Boys\",\"type\":1,\"weight\":2,\"immersion\":false,\"color\":\"4F81BD\",\"books\":\"boy\"},"
            + "{\"id\":103,\"title\":\"Girls\",\"type\":1,\"weight\":3,\"immersion\":false,\"color\":\"D868A8\",\"books\":\"girl\"},"
            + "{\"id\":104,\"title\":\"Finished\",\"type\":1,\"weight\":4,\"immersion\":false,\"color\":\"9BBB59\",\"books\":\"finished\"},"
            + "{\"id\":105,\"title\":\"Help\",\"type\":2,\"weight\":5,\"immersion\":false,\"page\":\"helpIndex.html\"}"
            + "],"
            + "\"bookInfo\":{"
            + "\"100001\":{\"category\":\"Adventure\",\"sex\":1,\"finished\":\"1\",\"words\":\"182k\","
            + "\"intro\":\"Two strangers share a ferry down a flooding river.\",\"color\":\"3A6EA5\"},"
            + "\"100002\":{\"category\":\"History\",\"sex\":1,\"finished\":\"0\",\"words\":\"96k\","
            + "\"intro\":\"A smith's daughter keeps the forge running through a long war.\",\"color\":\"A5533A\"},"
            + "\"100003\":{\"category\":\"Romance\",\"sex\":2,\"finished\":\"0\",\"words\":\"41k\","
            + "\"intro\":\"A clockmaker plants a garden that keeps time.\",\"color\":\"3AA56E\"}"
            + "}"
            + "}";

    private final JsonObject set = JsonParser.parseString(JSON).getAsJsonObject();

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.startsWith(PREFIX)) {
            return false;
        }
        String name = path.substring(PREFIX.length());
        String base = StubServer.base(ex) + PREFIX;
        if (name.equals("tabinfo")) {
            StubServer.sendJson(ex, tabInfo(StubServer.base(ex) + "/activity/"));
        } else if (name.equals("get")) {
            Map<String, String> params = StubServer.requestParams(ex);
            StubServer.sendJson(ex, channelPage(params, data, base));
        } else if (name.equals("infostream")) {
            Map<String, String> params = StubServer.requestParams(ex);
            StubServer.sendJson(ex, infoStreamPage(params, data, base));
        } else if (name.startsWith("cover/") || name.startsWith("banner/") || name.startsWith("icon/")) {
            sendImage(ex, name, data);
        } else {
            return false;
        }
        return true;
    }

    // ---- tabs ----

    /** A web channel (type 2) carries its page's address under webBase. */
    private JsonArray tabInfo(String webBase) {
        List<JsonObject> channels = new ArrayList<>();
        for (JsonElement e : set.getAsJsonArray("channels")) {
            channels.add(e.getAsJsonObject());
        }
        channels.sort(Comparator.comparingInt(c -> c.get("weight").getAsInt()));
        JsonArray tabs = new JsonArray();
        for (JsonObject c : channels) {
            JsonObject tab = new JsonObject();
            tab.addProperty("id", c.get("id").getAsInt());
            tab.addProperty("title", StubServer.str(c, "title"));
            tab.addProperty("type", c.get("type").getAsInt());
            tab.addProperty("url", c.has("page") ? webBase + StubServer.str(c, "page") : "");
            tab.addProperty("weight", c.get("weight").getAsInt());
            tab.addProperty("immersion", c.get("immersion").getAsBoolean());
            tabs.add(tab);
        }
        return tabs;
    }

    // ---- channel cards ----

    private JsonObject channelPage(Map<String, String> params, JsonObject data, String base) {
        JsonObject channel = channel(intParam(params, "actionId", 0));
        int index = Math.max(0, intParam(params, "index", 0));
        int num = intParam(params, "num", 20);
        if (num <= 0) {
            num = 20;
        }
        int sex = intParam(params, "sex", 0);
        List<JsonObject> cards = channel == null ? new ArrayList<>() : channelCards(channel, data, base, sex);
        int from = Math.min(cards.size(), index * num);
        int to = Math.min(cards.size(), from + num);
        JsonArray page = new JsonArray();
        for (JsonObject card : cards.subList(from, to)) {
            page.add(card);
        }
        boolean hasNext = to < cards.size();
        if (!hasNext && channel != null && channel.get("type").getAsInt() == 3) {
            // The recommend channel continues in the info stream.
            hasNext = !books(data, "all", sex).isEmpty();
        }
        return response(page, hasNext, hasNext || channel == null ? "" : "No more books in " + StubServer.str(channel, "title"));
    }

    /**
     * The cards of a channel: a banner of its books, the entries of the other channels, then a
     * three-cover row when it has three books, and one card per book under a section title.
     */
    private List<JsonObject> channelCards(JsonObject channel, JsonObject data, String base, int sex) {
        int channelId = channel.get("id").getAsInt();
        List<JsonObject> books = books(data, StubServer.str(channel, "books"), sex);
        List<JsonObject> cards = new ArrayList<>();
        int cardId = channelId * 100;
        if (!books.isEmpty()) {
            JsonArray banner = new JsonArray();
            for (JsonObject book : books) {
                JsonObject element = bookElement(book, channelId, base);
                JsonArray img = new JsonArray();
                img.add(base + "banner/" + StubServer.str(book, "bid") + ".png");
                element.add("img", img);
                banner.add(element);
            }
            cards.add(card(++cardId, 2, 1, 1, null, banner));
        }

        JsonArray entries = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("channels")) {
            JsonObject other = e.getAsJsonObject();
            int otherId = other.get("id").getAsInt();
            if (otherId == channelId || !other.has("books")) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", otherId);
            entry.addProperty("type", 0);
            entry.addProperty("title", StubServer.str(other, "title"));
            JsonArray img = new JsonArray();
            img.add(base + "icon/" + otherId + ".png");
            entry.add("img", img);
            entry.addProperty("qurl", "unitecofree://app/main/channelTwo/?CHANNEL_TAB_BUNDLE_ID=" + otherId
                    + "&CHANNEL_TAB_BUNDLE_TITLE=" + encode(StubServer.str(other, "title"))
                    + "&CHANNEL_TAB_BUNDLE_TYPE=1&CHANNEL_TAB_BUNDLE_URL=");
            entries.add(entry);
        }
        if (entries.size() > 0) {
            cards.add(card(++cardId, 2, 2, 1, null, entries));
        }

        if (books.size() >= 3) {
            JsonArray row = new JsonArray();
            for (JsonObject book : books.subList(0, 3)) {
                row.add(bookElement(book, channelId, base));
            }
            cards.add(card(++cardId, 1, 1, 1, "Editors' choice", row));
        }

        if (!books.isEmpty()) {
            cards.add(card(++cardId, 3, 4, 1, StubServer.str(channel, "title") + " books", new JsonArray()));
            for (JsonObject book : books) {
                JsonArray one = new JsonArray();
                one.add(bookElement(book, channelId, base));
                cards.add(card(++cardId, 3, 1, 1, null, one));
            }
        }
        return cards;
    }

    // ---- info stream ----

    private JsonObject infoStreamPage(Map<String, String> params, JsonObject data, String base) {
        int index = Math.max(0, intParam(params, "index", 0));
        List<JsonObject> books = books(data, "all", intParam(params, "sex", 0));
        int from = Math.min(books.size(), index * INFO_PAGE_SIZE);
        int to = Math.min(books.size(), from + INFO_PAGE_SIZE);
        JsonArray page = new JsonArray();
        for (JsonObject book : books.subList(from, to)) {
            JsonArray one = new JsonArray();
            one.add(bookElement(book, 0, base));
            page.add(card(900000 + index * INFO_PAGE_SIZE + page.size(), 3, 1, 1, "More to read", one));
        }
        boolean hasNext = to < books.size();
        return response(page, hasNext, hasNext ? "" : "You have seen every book");
    }

    // ---- data ----

    private JsonObject channel(int id) {
        for (JsonElement e : set.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id) {
                return c;
            }
        }
        return null;
    }

    /**
     * StubData's books that the filter takes, those of the reader's sex first.
     */
    private List<JsonObject> books(JsonObject data, String filter, int sex) {
        JsonObject info = set.getAsJsonObject("bookInfo");
        List<JsonObject> books = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            JsonObject extra = info.getAsJsonObject(StubServer.str(book, "bid"));
            if (extra == null) {
                continue;
            }
            int bookSex = extra.get("sex").getAsInt();
            boolean take;
            switch (filter == null ? "all" : filter) {
                case "boy":
                    take = bookSex == 1;
                    break;
                case "girl":
                    take = bookSex == 2;
                    break;
                case "finished":
                    take = "1".equals(StubServer.str(extra, "finished"));
                    break;
                default:
                    take = true;
                    break;
            }
            if (take) {
                books.add(book);
            }
        }
        if (sex == 1 || sex == 2) {
            books.sort(Comparator.comparingInt(b -> info.getAsJsonObject(StubServer.str(b, "bid")).get("sex").getAsInt() == sex ? 0 : 1));
        }
        return books;
    }

    private JsonObject bookElement(JsonObject book, int channelId, String base) {
        String bid = StubServer.str(book, "bid");
        JsonObject extra = set.getAsJsonObject("bookInfo").getAsJsonObject(bid);
        JsonObject element = new JsonObject();
        element.addProperty("id", Integer.parseInt(bid));
        element.addProperty("type", 0);
        JsonArray img = new JsonArray();
        img.add(base + "cover/" + bid + ".png");
        element.add("img", img);
        element.addProperty("title", StubServer.str(book, "title"));
        element.addProperty("content", StubServer.str(extra, "intro"));
        element.addProperty("qurl", "unitecofree://app/bookStore/bookDetail?bid=" + bid);
        element.addProperty("author", StubServer.str(book, "author"));
        element.addProperty("category", StubServer.str(extra, "category"));
        element.addProperty("finished", StubServer.str(extra, "finished"));
        element.addProperty("wordCount", StubServer.str(extra, "words"));
        element.addProperty("lable", StubServer.str(extra, "category"));
        element.addProperty("itemSex", extra.get("sex").getAsInt());
        int chapters = book.getAsJsonArray("chapters").size();
        element.addProperty("hotValue", String.valueOf(chapters));
        element.addProperty("hotUnit", chapters == 1 ? "chapter" : "chapters");
        JsonObject stat = new JsonObject();
        stat.addProperty("name", "channel_" + channelId);
        element.add("statParam", stat);
        return element;
    }

    private static JsonObject card(int id, int category, int type, int style, String title, JsonArray elements) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("category", category);
        card.addProperty("type", type);
        card.addProperty("style", style);
        if (title != null) {
            card.addProperty("title", title);
        }
        card.add("elements", elements);
        return card;
    }

    private static JsonObject response(JsonArray cards, boolean hasNext, String footer) {
        JsonObject response = new JsonObject();
        response.addProperty("expireTime", System.currentTimeMillis() + FRESH_MS);
        response.addProperty("hasNext", hasNext);
        response.addProperty("footer", footer);
        response.add("dataItemList", cards);
        return response;
    }

    // ---- images ----

    private void sendImage(HttpExchange ex, String name, JsonObject data) throws IOException {
        int slash = name.indexOf('/');
        String kind = name.substring(0, slash);
        String key = name.substring(slash + 1).replace(".png", "");
        String color = null;
        if (kind.equals("icon")) {
            JsonObject c = channel(StubServer.parseInt(key, -1));
            color = c == null ? null : StubServer.str(c, "color");
        } else {
            JsonObject extra = set.getAsJsonObject("bookInfo").getAsJsonObject(key);
            color = extra == null ? null : StubServer.str(extra, "color");
        }
        if (color == null) {
            StubServer.send(ex, 404, "text/plain; charset=utf-8", ("no image " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        int w = kind.equals("banner") ? 720 : kind.equals("icon") ? 96 : 150;
        int h = kind.equals("banner") ? 300 : kind.equals("icon") ? 96 : 200;
        StubServer.send(ex, 200, "image/png", StubServer.png(w, h, Integer.parseInt(color, 16)));
    }

    // ---- helpers ----

    private static int intParam(Map<String, String> params, String key, int def) {
        return StubServer.parseInt(params.get(key), def);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
