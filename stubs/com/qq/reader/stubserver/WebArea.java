// Stand-in for the app's web page server (UrlConstants.ACTIVITY_SERVER_URL) as the in-app browser opens it: the book contents page, the help index, the user's bought packs, the buy-pack page, the events and the redeem page, built from StubData's books and a small set of help topics, packs, events and codes.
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
 * <li>GET buyPack.html?pid=N (also under the offline package's base, where the monthly dialog's
 * relative address resolves): pack N's title, books and price, with a buy link (JSPay.pay, whose
 * paid answer closes the dialog through JSContent.closeDialog); an unknown pack is not on sale.</li>
 * <li>GET /activity/area.html?new=N: the events, newest first; with new=1 the events flagged new
 * are marked "New".</li>
 * <li>GET /activity/exchange.html: the redeem form; ?code=C checks C (case and spaces aside)
 * against the codes and says what it gives, or that it is not valid.</li>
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
            + "\"packs\":{\"10001\":[{\"title\":\"Autumn Reading Pack\",\"books\":[0,2]}]},"
            + "\"packInfo\":{\"301\":{\"title\":\"Autumn Reading Pack\",\"price\":300,\"days\":30,\"books\":[0,2]},"
            + "\"302\":{\"title\":\"Harbour Nights Pack\",\"price\":500,\"days\":90,\"books\":[1]}},"
            + "\"events\":["
            + "{\"title\":\"Autumn Reading Week\",\"date\":\"2026-12-10\",\"text\":\"Read 30 minutes a day for a week and win 100 coins.\",\"isNew\":true},"
            + "{\"title\":\"Shelf Clean-up\",\"date\":\"2026-11-20\",\"text\":\"Sort your shelf into groups and get a free chapter.\",\"isNew\":false}"
            + "],"
            + "\"codes\":{\"AUTUMN2026\":\"100 book coins\",\"RIVERROAD\":\"The River Road, chapter 3 free\"}"
            + "}";

    private final JsonObject own = JsonParser.parseString(JSON).getAsJsonObject();

    /** The offline page package (UrlConstants.resServerUrl) is served along with the pages. */
    private final OfflineArea offline = new OfflineArea();

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (offline.handle(ex, path, data)) {
            return true;
        }
        String page = null;
        for (String prefix : new String[]{PREFIX, OfflineArea.PREFIXES[0], OfflineArea.PREFIXES[1]}) {
            if (page == null && path.startsWith(prefix)) {
                page = path.substring(prefix.length()).replaceFirst("^/+", "");
            }
        }
        if (page == null) {
            return false;
        }
        Map<String, String> params = StubServer.requestParams(ex);
        String html;
        if (page.equals("contents.html")) {
            html = contents(data.getAsJsonArray("books"));
        } else if (page.equals("helpIndex.html")) {
            html = help(params.get("topic"));
        } else if (page.equals("mybuypacks.html")) {
            html = packs(data.getAsJsonArray("books"), params.get("uid"));
        } else if (page.equals("buyPack.html")) {
            html = buyPack(data.getAsJsonArray("books"), params.get("pid"));
        } else if (page.equals("area.html")) {
            html = events("1".equals(params.get("new")));
        } else if (page.equals("exchange.html")) {
            html = exchange(params.get("code"));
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

    private String buyPack(JsonArray books, String pid) {
        JsonObject all = own.getAsJsonObject("packInfo");
        if (pid == null || !all.has(pid)) {
            return page("Buy pack", "<p>This pack is not on sale.</p>");
        }
        JsonObject pack = all.getAsJsonObject(pid);
        StringBuilder body = new StringBuilder("<h1>").append(esc(StubServer.str(pack, "title"))).append("</h1><ul>");
        for (JsonElement b : pack.getAsJsonArray("books")) {
            body.append("<li>").append(esc(StubServer.str(books.get(b.getAsInt()).getAsJsonObject(), "title"))).append("</li>");
        }
        int price = pack.get("price").getAsInt();
        body.append("</ul><p>").append(price).append(" coins for ").append(pack.get("days").getAsInt()).append(" days</p>")
                .append("<script>function onPaid(r) { if (r.code == 0) JSContent.closeDialog(JSON.stringify(r)); }</script>")
                .append("<a href=\"javascript:pay.pay('{&quot;productType&quot;:3,&quot;pid&quot;:").append(pid)
                .append(",&quot;price&quot;:").append(price).append("}','onPaid')\">Buy</a>");
        return page("Buy pack", body.toString());
    }

    private String events(boolean markNew) {
        StringBuilder body = new StringBuilder("<h1>Events</h1><ul>");
        for (JsonElement e : own.getAsJsonArray("events")) {
            JsonObject event = e.getAsJsonObject();
            body.append("<li>");
            if (markNew && event.get("isNew").getAsBoolean()) {
                body.append("<b>New</b> ");
            }
            body.append(esc(StubServer.str(event, "title"))).append(" (").append(StubServer.str(event, "date"))
                    .append(")<p>").append(esc(StubServer.str(event, "text"))).append("</p></li>");
        }
        return page("Events", body.append("</ul>").toString());
    }

    private String exchange(String code) {
        String form = "<form action=\"exchange.html\"><input name=\"code\"> <button>Redeem</button></form>";
        if (code == null || code.trim().isEmpty()) {
            return page("Redeem", "<h1>Redeem a code</h1>" + form);
        }
        String key = code.replace(" ", "").toUpperCase(java.util.Locale.ROOT);
        JsonObject codes = own.getAsJsonObject("codes");
        String result = codes.has(key) ? "Code accepted: " + codes.get(key).getAsString() + "."
                : "The code " + code.trim() + " is not valid.";
        return page("Redeem", "<h1>Redeem a code</h1><p>" + esc(result) + "</p>" + form);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
