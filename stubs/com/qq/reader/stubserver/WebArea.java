// Stand-in for the app's web page server (UrlConstants.ACTIVITY_SERVER_URL) as the in-app browser opens it: the book contents page, the help index and the user's bought packs, built from StubData's books and a small help set.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Pages (HTML; the app's JS bridges are used for the links):
 * <ul>
 * <li>GET /activity/contents.html: every book with its author and chapter count; a book links to
 * its detail page (JSDetail.detail) and to reading (readonline.readonline).</li>
 * <li>GET /activity/helpIndex.html: the help topics; ?topic=N shows topic N's answer.</li>
 * <li>GET /activity/mybuypacks.html?uid=: the packs the user bought. Billing answers unpaid in this
 * stand-in, so a user's list holds only what the data set gives.</li>
 * </ul>
 */
class WebArea implements StubServer.Area {

    private static final String PREFIX = "/activity/";

    /** help: question and answer of each topic; packs: bought packs by uid (title, book indexes). */
    private static final String JSON = "{"
            + "\"help\":["
            + "{\"q\":\"How do I add a book to my shelf?\",\"a\":\"Open the book's page and tap Add to shelf. Books you read are added too.\"},"
            + "{\"q\":\"What are book coins?\",\"a\":\"Book coins buy chapters and whole books. Charge them on the Me tab.\"},"
            + "{\"q\":\"How does the daily sign-in work?\",\"a\":\"Sign in once a day on the Me tab; seven days in a row open the prize draw.\"}"
            + "],"
            + "\"packs\":{\"10001\":[{\"title\":\"Autumn Reading Pack\",\"books\":[0,2]}]}"
            + "}";

    private final JsonObject own = JsonParser.parseString(JSON).getAsJsonObject();

    /** The offline page package (UrlConstants.resServerUrl) is served along with the pages. */
    private final OfflineArea offline = new OfflineArea();

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (offline.handle(ex, path, data)) {
            return true;
        }
        if (!path.startsWith(PREFIX)) {
            return false;
        }
        String page = path.substring(PREFIX.length());
        Map<String, String> params = StubServer.requestParams(ex);
        String html;
        if (page.equals("contents.html")) {
            html = contents(data.getAsJsonArray("books"));
        } else if (page.equals("helpIndex.html")) {
            html = help(params.get("topic"));
        } else if (page.equals("mybuypacks.html")) {
            html = packs(data.getAsJsonArray("books"), params.get("uid"));
        } else {
            return false;
        }
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private static String contents(JsonArray books) {
        StringBuilder body = new StringBuilder("<h1>Contents</h1><ul>");
        for (JsonElement e : books) {
            JsonObject book = e.getAsJsonObject();
            String bid = StubServer.str(book, "bid");
            body.append("<li><a href=\"javascript:JSDetail.detail('").append(bid).append("')\">")
                    .append(esc(StubServer.str(book, "title"))).append("</a> by ")
                    .append(esc(StubServer.str(book, "author"))).append(", ")
                    .append(book.getAsJsonArray("chapters").size()).append(" chapters ")
                    .append("<a href=\"javascript:readonline.readonline('").append(bid).append("')\">Read</a></li>");
        }
        return page("Contents", body.append("</ul>").toString());
    }

    private String help(String topic) {
        JsonArray help = own.getAsJsonArray("help");
        Integer index = StubServer.intOrNull(topic);
        if (index != null && index >= 0 && index < help.size()) {
            JsonObject item = help.get(index).getAsJsonObject();
            return page("Help", "<h1>" + esc(StubServer.str(item, "q")) + "</h1><p>"
                    + esc(StubServer.str(item, "a")) + "</p><p><a href=\"helpIndex.html\">All topics</a></p>");
        }
        StringBuilder body = new StringBuilder("<h1>Help</h1><ol>");
        for (int i = 0; i < help.size(); i++) {
            body.append("<li><a href=\"helpIndex.html?topic=").append(i).append("\">")
                    .append(esc(StubServer.str(help.get(i).getAsJsonObject(), "q"))).append("</a></li>");
        }
        return page("Help", body.append("</ol>").toString());
    }

    private String packs(JsonArray books, String uid) {
        JsonObject all = own.getAsJsonObject("packs");
        JsonArray mine = uid != null && all.has(uid) ? all.getAsJsonArray(uid) : new JsonArray();
        if (mine.size() == 0) {
            return page("My packs", "<h1>My packs</h1><p>You have not bought any packs yet.</p>");
        }
        StringBuilder body = new StringBuilder("<h1>My packs</h1>");
        for (JsonElement e : mine) {
            JsonObject pack = e.getAsJsonObject();
            body.append("<h2>").append(esc(StubServer.str(pack, "title"))).append("</h2><ul>");
            for (JsonElement b : pack.getAsJsonArray("books")) {
                JsonObject book = books.get(b.getAsInt()).getAsJsonObject();
                body.append("<li>").append(esc(StubServer.str(book, "title"))).append("</li>");
            }
            body.append("</ul>");
        }
        return page("My packs", body.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
