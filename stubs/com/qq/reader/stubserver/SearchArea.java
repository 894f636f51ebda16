// Stand-in for the app's search server: hot words, suggestions, search results with filters and pages, and book requests, computed from StubData's books and a small data set.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths (under the main API host, "/android/search/"; parameters in the query or the body):
 * <ul>
 * <li>hotwords?zone=&amp;page=: HOT_PAGE_SIZE hot words of the zone's books, most searched first,
 * as {"hotwords":[{id,name,qurl,type}], "nextPage"}; the qurl opens the word's results.</li>
 * <li>suggest?key=&amp;zone=: the zone's books whose title holds the key (type 13, with cover and
 * qurl) and the authors whose name holds it (type 0), as {"suggests":[...]}.</li>
 * <li>books?key=&amp;zone=&amp;page=&amp;order=&amp;cateId=&amp;tagId=&amp;finished=&amp;price=&amp;words=:
 * the zone's books whose title or author holds the key, narrowed by every filter given, sorted by
 * order, PAGE_SIZE a page (from 1), as {total, page, hasNext, books:[{bid,title,author,category,
 * intro,qurl}], tabinfo}; tabinfo's third section holds the categories and tags of the matching
 * books (before the filters). Each search counts towards the hot words.</li>
 * <li>requestbook?bookname=&amp;author=: a request for a missing book (name 1 to 30 characters,
 * author at most 30), as {code (0 taken, -1 refused), count (requests taken so far)}.</li>
 * </ul>
 */
class SearchArea implements StubServer.Area {

    private static final String PREFIX = "/android/search/";
    private static final int PAGE_SIZE = 2;
    private static final int HOT_PAGE_SIZE = 4;
    private static final String QURL = "unitecofree://app/bookStore/";

    /**
     * info: per bid of StubData's books: cateId, tags, finished (1 done), price (0 free, 1 monthly,
     * 6 paid), words, sale, collection, audio (has an audio edition), intro.
     * categories, tags: id and name. searches: how often each word was searched before.
     */
    private static final String JSON = "{"
            + "\"info\":{"
            + "\"100001\":{\"cateId\":1,\"tags\":[11,12],\"finished\":1,\"price\":6,\"words\":1820000,\"sale\":5200,"
            + "\"collection\":830,\"audio\":true,\"intro\":\"Two strangers share a ferry down a flooding river.\"},"
            + "\"100002\":{\"cateId\":2,\"tags\":[12],\"finished\":0,\"price\":1,\"words\":960000,\"sale\":7400,"
            + "\"collection\":410,\"audio\":false,\"intro\":\"A smith's daughter keeps the forge running through a long war.\"},"
            + "\"100003\":{\"cateId\":3,\"tags\":[13],\"finished\":0,\"price\":0,\"words\":410000,\"sale\":1900,"
            + "\"collection\":1200,\"audio\":true,\"intro\":\"A clockmaker plants a garden that keeps time.\"}"
            + "},"
            + "\"categories\":[{\"id\":1,\"name\":\"Adventure\"},{\"id\":2,\"name\":\"History\"},{\"id\":3,\"name\":\"Romance\"}],"
            + "\"tags\":[{\"id\":11,\"name\":\"Rivers\"},{\"id\":12,\"name\":\"Journeys\"},{\"id\":13,\"name\":\"Gardens\"}],"
            + "\"searches\":{\"River\":9,\"Salt\":7,\"Clocks\":5,\"June Okafor\":4,\"Mara Lin\":3,\"Iron\":2}"
            + "}";

    private final JsonObject set = JsonParser.parseString(JSON).getAsJsonObject();
    /** Search counts: the data set's, plus every search made since the start. */
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private final List<String[]> requests = new ArrayList<>();

    SearchArea() {
        for (Map.Entry<String, JsonElement> e : set.getAsJsonObject("searches").entrySet()) {
            searches.put(e.getKey(), e.getValue().getAsInt());
        }
    }

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.startsWith(PREFIX)) {
            return false;
        }
        String name = path.substring(PREFIX.length());
        Map<String, String> params = StubServer.requestParams(ex);
        String base = StubServer.base(ex) + "/android/bookstore/";
        JsonObject answer;
        if (name.equals("hotwords")) {
            answer = hotWords(params, data);
        } else if (name.equals("suggest")) {
            answer = suggest(params, data, base);
        } else if (name.equals("books")) {
            answer = books(params, data);
        } else if (name.equals("requestbook")) {
            answer = requestBook(params);
        } else {
            return false;
        }
        StubServer.sendJson(ex, answer);
        return true;
    }

    // ---- hot words ----

    private synchronized JsonObject hotWords(Map<String, String> params, JsonObject data) {
        List<JsonObject> zoneBooks = zoneBooks(data, params.get("zone"));
        List<Map.Entry<String, Integer>> words = new ArrayList<>();
        for (Map.Entry<String, Integer> e : searches.entrySet()) {
            if (!matching(zoneBooks, e.getKey()).isEmpty()) {
                words.add(e);
            }
        }
        words.sort((a, b) -> b.getValue() - a.getValue());
        int page = StubServer.parseInt(params.get("page"), 0);
        int from = page * HOT_PAGE_SIZE >= words.size() ? 0 : page * HOT_PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(words.size(), from + HOT_PAGE_SIZE); i++) {
            String word = words.get(i).getKey();
            JsonObject o = new JsonObject();
            o.addProperty("id", i + 1);
            o.addProperty("name", word);
            o.addProperty("qurl", QURL + "searchResults?searchkey=" + java.net.URLEncoder.encode(word, java.nio.charset.StandardCharsets.UTF_8));
            o.addProperty("type", 0);
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.add("hotwords", list);
        int next = from / HOT_PAGE_SIZE + 1;
        answer.addProperty("nextPage", next * HOT_PAGE_SIZE >= words.size() ? 0 : next);
        return answer;
    }

    // ---- suggestions ----

    private JsonObject suggest(Map<String, String> params, JsonObject data, String base) {
        String key = params.get("key");
        JsonArray list = new JsonArray();
        List<String> authors = new ArrayList<>();
        if (key != null && !key.trim().isEmpty()) {
            for (JsonObject book : zoneBooks(data, params.get("zone"))) {
                String bid = StubServer.str(book, "bid");
                if (holds(StubServer.str(book, "title"), key)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", Long.parseLong(bid));
                    o.addProperty("name", StubServer.str(book, "title"));
                    o.addProperty("type", 13);
                    o.addProperty("cover", base + "cover/" + bid + ".png");
                    o.addProperty("qurl", QURL + "bookDetail?bid=" + bid);
                    list.add(o);
                }
                String author = StubServer.str(book, "author");
                if (holds(author, key) && !authors.contains(author)) {
                    authors.add(author);
                    JsonObject o = new JsonObject();
                    o.addProperty("id", 0);
                    o.addProperty("name", author);
                    o.addProperty("type", 0);
                    list.add(o);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("suggests", list);
        return answer;
    }

    // ---- results ----

    private JsonObject books(Map<String, String> params, JsonObject data) {
        String key = params.get("key") == null ? "" : params.get("key").trim();
        int page = Math.max(1, StubServer.parseInt(params.get("page"), 1));
        if (page == 1 && !key.isEmpty()) {
            synchronized (this) {
                searches.merge(key, 1, Integer::sum);
            }
        }
        List<JsonObject> found = matching(zoneBooks(data, params.get("zone")), key);
        JsonObject tabInfo = tabInfo(found);
        List<JsonObject> filtered = new ArrayList<>();
        for (JsonObject book : found) {
            if (passes(book, params)) {
                filtered.add(book);
            }
        }
        filtered.sort(order(StubServer.parseInt(params.get("order"), 0), key));
        JsonArray list = new JsonArray();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(filtered.size(), from + PAGE_SIZE); i++) {
            JsonObject book = filtered.get(i);
            JsonObject info = info(book);
            String bid = StubServer.str(book, "bid");
            JsonObject o = new JsonObject();
            o.addProperty("bid", bid);
            o.addProperty("title", StubServer.str(book, "title"));
            o.addProperty("author", StubServer.str(book, "author"));
            o.addProperty("category", name("categories", info.get("cateId").getAsInt()));
            o.addProperty("intro", StubServer.str(info, "intro"));
            o.addProperty("qurl", QURL + "bookDetail?bid=" + bid);
            list.add(o);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", filtered.size());
        answer.addProperty("page", page);
        answer.addProperty("hasNext", from + PAGE_SIZE < filtered.size());
        answer.add("books", list);
        answer.add("tabinfo", tabInfo);
        return answer;
    }

    /** Every filter given (absent or -1: no restriction) must hold. */
    private boolean passes(JsonObject book, Map<String, String> params) {
        JsonObject info = info(book);
        int cateId = StubServer.parseInt(params.get("cateId"), -1);
        if (cateId != -1 && info.get("cateId").getAsInt() != cateId) {
            return false;
        }
        int tagId = StubServer.parseInt(params.get("tagId"), -1);
        if (tagId != -1 && !hasTag(info, tagId)) {
            return false;
        }
        int finished = StubServer.parseInt(params.get("finished"), -1);
        if (finished != -1 && info.get("finished").getAsInt() != finished) {
            return false;
        }
        int price = StubServer.parseInt(params.get("price"), -1);
        if (price != -1 && info.get("price").getAsInt() != price) {
            return false;
        }
        int words = StubServer.parseInt(params.get("words"), -1);
        return words == -1 || inWordRange(info.get("words").getAsLong(), words);
    }

    /** The word-count filter ids of the app's panel: 11 under 200k ... 26 over 2M. */
    private static boolean inWordRange(long words, int id) {
        switch (id) {
            case 11:
                return words < 200_000;
            case 12:
                return words >= 200_000 && words < 300_000;
            case 3:
                return words >= 300_000 && words < 500_000;
            case 24:
                return words >= 500_000 && words < 1_000_000;
            case 25:
                return words >= 1_000_000 && words < 2_000_000;
            case 26:
                return words >= 2_000_000;
            default:
                return true;
        }
    }

    /** 10 sale, 2 update, 9 words, 3 collection (each most first); else title matches first. */
    private Comparator<JsonObject> order(int order, String key) {
        switch (order) {
            case 10:
                return Comparator.comparingLong((JsonObject b) -> info(b).get("sale").getAsLong()).reversed();
            case 2:
                return Comparator.comparingLong(StubServer::lastUpdate).reversed();
            case 9:
                return Comparator.comparingLong((JsonObject b) -> info(b).get("words").getAsLong()).reversed();
            case 3:
                return Comparator.comparingLong((JsonObject b) -> info(b).get("collection").getAsLong()).reversed();
            default:
                return Comparator.comparingInt((JsonObject b) -> holds(StubServer.str(b, "title"), key) ? 0 : 1);
        }
    }

    private JsonObject tabInfo(List<JsonObject> books) {
        JsonArray categories = new JsonArray();
        JsonArray tags = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("categories")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            for (JsonObject b : books) {
                if (info(b).get("cateId").getAsInt() == id) {
                    categories.add(e);
                    break;
                }
            }
        }
        for (JsonElement e : set.getAsJsonArray("tags")) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            for (JsonObject b : books) {
                if (hasTag(info(b), id)) {
                    tags.add(e);
                    break;
                }
            }
        }
        JsonArray sections = new JsonArray();
        sections.add(section("zone", new JsonArray()));
        sections.add(section("channel", new JsonArray()));
        JsonArray groups = new JsonArray();
        groups.add(group("category", categories));
        groups.add(group("tag", tags));
        sections.add(section("filter", groups));
        JsonObject tabInfo = new JsonObject();
        tabInfo.add("sections", sections);
        return tabInfo;
    }

    private static JsonObject section(String name, JsonArray groups) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("groups", groups);
        return o;
    }

    private static JsonObject group(String name, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("items", items);
        return o;
    }

    // ---- book requests ----

    private synchronized JsonObject requestBook(Map<String, String> params) {
        String bookName = params.get("bookname") == null ? "" : params.get("bookname").trim();
        String author = params.get("author") == null ? "" : params.get("author").trim();
        JsonObject answer = new JsonObject();
        if (bookName.isEmpty() || bookName.length() > 30 || author.length() > 30) {
            answer.addProperty("code", -1);
        } else {
            requests.add(new String[]{bookName, author});
            answer.addProperty("code", 0);
        }
        answer.addProperty("count", requests.size());
        return answer;
    }

    // ---- helpers ----

    /** The books of the zone: free (price 0), month (monthly), listen (audio), else all. */
    private List<JsonObject> zoneBooks(JsonObject data, String zone) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject book = e.getAsJsonObject();
            JsonObject info = info(book);
            if (info == null) {
                continue;
            }
            boolean in = "free".equals(zone) ? info.get("price").getAsInt() == 0
                    : "month".equals(zone) ? info.get("price").getAsInt() == 1
                    : "listen".equals(zone) ? info.get("audio").getAsBoolean()
                    : true;
            if (in) {
                list.add(book);
            }
        }
        return list;
    }

    private static List<JsonObject> matching(List<JsonObject> books, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject book : books) {
            if (holds(StubServer.str(book, "title"), key) || holds(StubServer.str(book, "author"), key)) {
                list.add(book);
            }
        }
        return list;
    }

    private static boolean holds(String text, String key) {
        return text != null && key != null && !key.isEmpty()
                && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private JsonObject info(JsonObject book) {
        return set.getAsJsonObject("info").getAsJsonObject(StubServer.str(book, "bid"));
    }

    private static boolean hasTag(JsonObject info, int tagId) {
        for (JsonElement t : info.getAsJsonArray("tags")) {
            if (t.getAsInt() == tagId) {
                return true;
            }
        }
        return false;
    }

    private String name(String list, int id) {
        for (JsonElement e : set.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return StubServer.str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }
}
