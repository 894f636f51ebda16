// Stand-in for the app's servers: the stack tab's category page (recommend header and category tiles).
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li>GET /android/nativepage/category/index: the category page (UrlConstants.STACK_PAGE_URL):
 * {"code","expireTime" (s, 5 minutes on), "recommend":{"type","items":[{"id","title","imageUrl",
 * "qurl"}]}, "categoryList":[{"id","name","bookCount","imgUrl","qurl"}]}. The categories are
 * those of CATEGORIES that hold at least one of the data set's books, most books first; the
 * recommend header holds the (at most four) books with the latest chapters.</li>
 * <li>GET /android/nativepage/category/img/&lt;RRGGBB&gt;_&lt;w&gt;x&lt;h&gt;.png: a picture in
 * that colour.</li>
 * </ul>
 */
class CategoryArea implements StubServer.Area {

    private static final String INDEX_PATH = "/android/nativepage/category/index";
    private static final Pattern IMAGE_PATH =
            Pattern.compile("/android/nativepage/category/img/([0-9A-Fa-f]{6})_(\\d+)x(\\d+)\\.png");
    private static final int MAX_IMAGE_SIDE = 1024;
    private static final int RECOMMEND_SLOTS = 4;
    private static final long EXPIRE_SECONDS = 300;

    /** id, name, colour (RRGGBB), the bids of the books in it. */
    static final Object[][] CATEGORIES = {
            {"1", "Adventure", "3A6EA5", new String[]{"100001", "100002"}},
            {"2", "Mystery", "7A3AA5", new String[]{"100003"}},
            {"3", "History", "A5753A", new String[]{"100002"}},
            {"4", "Fantasy", "3AA56E", new String[]{"100003", "100001"}},
            {"5", "Romance", "A53A5C", new String[]{}},
            {"6", "Poetry", "5C5C5C", new String[]{"100009"}},
    };

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (path.equals(INDEX_PATH)) {
            StubServer.sendJson(ex, index(StubServer.base(ex), data));
            return true;
        }
        Matcher image = IMAGE_PATH.matcher(path);
        if (image.matches()) {
            int w = Math.min(Integer.parseInt(image.group(2)), MAX_IMAGE_SIDE);
            int h = Math.min(Integer.parseInt(image.group(3)), MAX_IMAGE_SIDE);
            StubServer.send(ex, 200, "image/png", StubServer.png(Math.max(w, 1), Math.max(h, 1),
                    Integer.parseInt(image.group(1), 16)));
            return true;
        }
        return false;
    }

    private JsonObject index(String base, JsonObject data) {
        JsonArray books = data.getAsJsonArray("books");
        List<JsonObject> categories = new ArrayList<>();
        for (Object[] c : CATEGORIES) {
            int count = 0;
            for (String bid : (String[]) c[3]) {
                if (StubServer.findById(books, "bid", bid) != null) {
                    count++;
                }
            }
            if (count == 0) {
                continue;
            }
            JsonObject category = new JsonObject();
            category.addProperty("id", (String) c[0]);
            category.addProperty("name", (String) c[1]);
            category.addProperty("bookCount", count);
            category.addProperty("imgUrl", image(base, (String) c[2], 112, 112));
            category.addProperty("qurl", "unitecofree://nativepage/bookStore/twoLevel?KEY_JUMP_PAGENAME=classify"
                    + "&KEY_ACTIONID=" + c[0] + "&LOCAL_STORE_IN_TITLE="
                    + URLEncoder.encode((String) c[1], StandardCharsets.UTF_8));
            categories.add(category);
        }
        categories.sort(Comparator.comparingInt((JsonObject o) -> -o.get("bookCount").getAsInt())
                .thenComparing(o -> o.get("id").getAsString()));
        JsonArray categoryList = new JsonArray();
        for (JsonObject c : categories) {
            categoryList.add(c);
        }

        List<JsonObject> latest = new ArrayList<>();
        for (JsonElement e : books) {
            latest.add(e.getAsJsonObject());
        }
        latest.sort(Comparator.comparingLong((JsonObject b) -> -StubServer.lastUpdate(b)));
        JsonArray items = new JsonArray();
        for (int i = 0; i < latest.size() && i < RECOMMEND_SLOTS; i++) {
            JsonObject book = latest.get(i);
            String bid = StubServer.str(book, "bid");
            JsonObject item = new JsonObject();
            item.addProperty("id", bid);
            item.addProperty("title", StubServer.str(book, "title"));
            item.addProperty("imageUrl", image(base, colourOf(bid), 320, 180));
            item.addProperty("qurl", "unitecofree://app/bookStore/bookDetail?bid=" + bid);
            items.add(item);
        }
        JsonObject recommend = new JsonObject();
        recommend.addProperty("type", "recommend");
        recommend.add("items", items);

        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("expireTime", System.currentTimeMillis() / 1000L + EXPIRE_SECONDS);
        answer.add("recommend", recommend);
        answer.add("categoryList", categoryList);
        return answer;
    }

    /** The colour of the first category that holds the book; grey for none. */
    private static String colourOf(String bid) {
        for (Object[] c : CATEGORIES) {
            for (String b : (String[]) c[3]) {
                if (b.equals(bid)) {
                    return (String) c[2];
                }
            }
        }
        return "8C8C8C";
    }

    private static String image(String base, String colour, int w, int h) {
        return base + "/android/nativepage/category/img/" + colour + "_" + w + "x" + h + ".png";
    }
}
