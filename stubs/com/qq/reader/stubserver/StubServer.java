// Stand-in for the app's servers (main API, external ads): one HTTP server on 127.0.0.1 answering from StubData.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Paths are "/<host>/...", matching UrlConstants when its "reader.server" setting is
 * {@link #baseUrl()}:
 * <ul>
 * <li>POST /android/book/follow/check {"books":[{"bid","updateTime"}]}: the books whose last
 * chapter is newer, as {"books":[{"bid","updateTime","lastChapter"}]}.</li>
 * <li>POST /adv/external/get (an AdvertiseRequest, as JSON, form or query): the ads of its
 * positionId whose layout is in its "layout" list (all when none), as an AdvertiseResponse; the
 * image is sized to fit acceptWidth x acceptHeight.</li>
 * <li>GET /adv/img/&lt;id&gt;_&lt;w&gt;x&lt;h&gt;.png: the ad's image, a PNG in its colour.</li>
 * <li>GET /adv/landing/&lt;id&gt;: the ad's landing page.</li>
 * </ul>
 */
public class StubServer {

    private static final Pattern IMAGE_PATH = Pattern.compile("/adv/img/([^/]+)_(\\d+)x(\\d+)\\.png");
    private static final int MAX_IMAGE_SIDE = 2048;
    private static final int DEFAULT_IMAGE_WIDTH = 720;

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    /** Per position: how many ad requests were answered, so each answer starts at the next ad. */
    private final Map<String, Integer> servedByPosition = new HashMap<>();
    /** The endpoints of the other areas, one class each; the first that takes a path answers it. */
    private final List<Area> areas = new ArrayList<>();

    /** One area's endpoints. */
    interface Area {
        /** Answers the request and returns true when the path is this area's. */
        boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException;
    }

    private StubServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
        this.data = JsonParser.parseString(StubData.JSON).getAsJsonObject();
        areas.add(new BookstoreArea());
        areas.add(new CategoryArea());
        ProfileArea profile = new ProfileArea();
        PayArea pay = new PayArea(profile);
        areas.add(pay);
        areas.add(new ReadTimeArea());
        areas.add(new ReadingGeneArea());
        areas.add(profile);
        areas.add(new WebArea());
        areas.add(new MessageArea());
        areas.add(new OnlineBookArea(pay));
        areas.add(new ListenArea());
        areas.add(new ClassicArea());
        areas.add(new RankArea());
        areas.add(new SearchArea());
        areas.add(new LoginArea());
        areas.add(new AdvArea());
        areas.add(new PushArea());
        areas.add(new ReadEndArea());
        areas.add(new TreeArea());
        areas.add(new VoteArea());
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer stub = new StubServer(http, executor);
        http.createContext("/", stub::handle);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for UrlConstants' "reader.server" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher image = IMAGE_PATH.matcher(path);
            if (path.equals("/android/book/follow/check")) {
                sendJson(ex, followCheck(readJson(readBody(ex))));
            } else if (path.equals("/adv/external/get")) {
                sendJson(ex, externalAds(requestParams(ex)));
            } else if (image.matches()) {
                sendImage(ex, image.group(1), Integer.parseInt(image.group(2)), Integer.parseInt(image.group(3)));
            } else if (path.startsWith("/adv/landing/")) {
                sendLanding(ex, path.substring("/adv/landing/".length()));
            } else if (!handledByArea(ex, path)) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private boolean handledByArea(HttpExchange ex, String path) throws IOException {
        for (Area area : areas) {
            if (area.handle(ex, path, data)) {
                return true;
            }
        }
        return false;
    }

    // ---- book follow ----

    private JsonObject followCheck(JsonObject request) {
        JsonArray updated = new JsonArray();
        JsonArray asked = request.has("books") ? request.getAsJsonArray("books") : new JsonArray();
        for (JsonElement e : asked) {
            JsonObject q = e.getAsJsonObject();
            JsonObject book = book(data, str(q, "bid"));
            if (book == null) {
                continue;
            }
            JsonArray chapters = book.getAsJsonArray("chapters");
            JsonObject last = chapters.get(chapters.size() - 1).getAsJsonObject();
            long known = q.has("updateTime") ? q.get("updateTime").getAsLong() : 0L;
            long latest = last.get("updateTime").getAsLong();
            if (latest > known) {
                JsonObject b = new JsonObject();
                b.addProperty("bid", str(book, "bid"));
                b.addProperty("updateTime", latest);
                b.addProperty("lastChapter", str(last, "name"));
                updated.add(b);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.add("books", updated);
        return answer;
    }

    // ---- external ads ----

    private JsonObject externalAds(Map<String, String> request) {
        String positionId = request.get("positionId");
        JsonObject answer = new JsonObject();
        JsonArray errors = new JsonArray();
        if (positionId == null || positionId.isEmpty()) {
            errors.add("positionId is missing");
        }
        Set<Integer> layouts = new HashSet<>();
        String layout = request.get("layout");
        if (layout != null && !layout.isEmpty()) {
            for (String l : layout.split(",")) {
                layouts.add(Integer.parseInt(l.trim()));
            }
        }
        List<JsonObject> matching = new ArrayList<>();
        boolean knownPosition = false;
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (!str(ad, "positionId").equals(positionId)) {
                continue;
            }
            knownPosition = true;
            if (layouts.isEmpty() || layouts.contains(ad.get("layout").getAsInt())) {
                matching.add(ad);
            }
        }
        if (positionId != null && !positionId.isEmpty() && !knownPosition) {
            errors.add("unknown positionId " + positionId);
        }
        if (errors.size() > 0) {
            answer.addProperty("code", 2);
            answer.add("advertises", new JsonArray());
            answer.add("errors", errors);
            return answer;
        }
        int start;
        synchronized (servedByPosition) {
            Integer served = servedByPosition.get(positionId);
            start = served == null ? 0 : served;
            servedByPosition.put(positionId, start + 1);
        }
        Integer acceptWidth = intOrNull(request.get("acceptWidth"));
        Integer acceptHeight = intOrNull(request.get("acceptHeight"));
        JsonArray advertises = new JsonArray();
        for (int i = 0; i < matching.size(); i++) {
            advertises.add(advertise(matching.get((start + i) % matching.size()), acceptWidth, acceptHeight));
        }
        answer.addProperty("code", 0);
        answer.add("advertises", advertises);
        return answer;
    }

    private JsonObject advertise(JsonObject ad, Integer acceptWidth, Integer acceptHeight) {
        JsonArray ratio = ad.getAsJsonArray("ratio");
        int[] size = fit(ratio.get(0).getAsInt(), ratio.get(1).getAsInt(), acceptWidth, acceptHeight);
        String id = str(ad, "id");
        JsonArray materials = new JsonArray();
        JsonObject image = new JsonObject();
        image.addProperty("id", 1);
        image.addProperty("url", baseUrl() + "/adv/img/" + id + "_" + size[0] + "x" + size[1] + ".png");
        image.addProperty("width", size[0]);
        image.addProperty("height", size[1]);
        materials.add(image);
        materials.add(textMaterial(11, str(ad, "title")));
        materials.add(textMaterial(12, str(ad, "text")));
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("layout", ad.get("layout").getAsInt());
        a.addProperty("clickUrl", baseUrl() + "/adv/landing/" + id);
        a.add("materials", materials);
        return a;
    }

    private static JsonObject textMaterial(int id, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("text", text);
        return m;
    }

    /** Largest rw:rh size inside the accepted box; DEFAULT_IMAGE_WIDTH wide when no box is given. */
    private static int[] fit(int rw, int rh, Integer acceptWidth, Integer acceptHeight) {
        int w;
        int h;
        if (acceptWidth != null && acceptHeight != null && acceptWidth > 0 && acceptHeight > 0) {
            if ((long) acceptWidth * rh <= (long) acceptHeight * rw) {
                w = acceptWidth;
                h = Math.max(1, acceptWidth * rh / rw);
            } else {
                h = acceptHeight;
                w = Math.max(1, acceptHeight * rw / rh);
            }
        } else {
            w = DEFAULT_IMAGE_WIDTH;
            h = DEFAULT_IMAGE_WIDTH * rh / rw;
        }
        return new int[]{w, h};
    }

    private void sendImage(HttpExchange ex, String id, int w, int h) throws IOException {
        JsonObject ad = findById(data.getAsJsonArray("ads"), "id", id);
        if (ad == null || w < 1 || h < 1 || w > MAX_IMAGE_SIDE || h > MAX_IMAGE_SIDE) {
            send(ex, 404, "text/plain; charset=utf-8", ("no image " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", png(w, h, Integer.parseInt(str(ad, "color"), 16)));
    }

    private void sendLanding(HttpExchange ex, String id) throws IOException {
        JsonObject ad = findById(data.getAsJsonArray("ads"), "id", id);
        if (ad == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no ad " + id).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject book = book(data, str(ad, "bid"));
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(str(ad, "title"))).append("</h1><p>")
                .append(escape(str(ad, "text"))).append("</p>");
        if (book != null) {
            html.append("<h2>").append(escape(str(book, "title"))).append("</h2><p>by ")
                    .append(escape(str(book, "author"))).append("</p><ol>");
            for (JsonElement c : book.getAsJsonArray("chapters")) {
                html.append("<li>").append(escape(str(c.getAsJsonObject(), "name"))).append("</li>");
            }
            html.append("</ol>");
        }
        html.append("</body></html>");
        send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- helpers ----

    /** The data set's book with that bid; null for none. */
    static JsonObject book(JsonObject data, String bid) {
        return findById(data.getAsJsonArray("books"), "bid", bid);
    }

    /** The newest updateTime among the book's chapters; 0 for none. */
    static long lastUpdate(JsonObject book) {
        long last = 0;
        for (JsonElement e : book.getAsJsonArray("chapters")) {
            last = Math.max(last, e.getAsJsonObject().get("updateTime").getAsLong());
        }
        return last;
    }

    /** The first object of the list whose key is value; null for none. */
    static JsonObject findById(JsonArray list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, key))) {
                return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer intOrNull(String s) {
        if (s == null || s.isEmpty() || s.equals("null")) {
            return null;
        }
        return Integer.valueOf(s.trim());
    }

    /** s as an int; fallback when it is missing or not a number. */
    static int parseInt(String s, int fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** s as a long; fallback when it is missing or not a number. */
    static long parseLong(String s, long fallback) {
        try {
            return s == null || s.isEmpty() ? fallback : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static JsonObject readJson(String body) {
        String b = body.trim();
        return b.isEmpty() ? new JsonObject() : JsonParser.parseString(b).getAsJsonObject();
    }

    /** Query parameters, then the body's fields (a JSON object or a form). */
    static Map<String, String> requestParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String body = readBody(ex).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The server's base URL as the request named it (its Host header). */
    static String base(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A w x h PNG (8-bit RGB) of one colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            for (int y = 0; y < h; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, w);
        writeInt(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
