// Stand-in for the app's servers: the rank board (its ranks, the books of each rank, the ten-year
// rank), computed from the reading counts below and the data set's books.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * <ul>
 * <li>GET /android/rank?rankPrefer=1|2|3: the ranks of a board (boys, girls, publishing),
 * {"expireTime" (s), "groups":[{"id","title","ranks":[{"columnId","title","intro","tenYears"}]}]}
 * in group order.</li>
 * <li>GET /android/rank/book?groupId=&amp;columnId=&amp;pageNo=&amp;pageSize=: one page of the books
 * of a rank, most read first, {"expireTime","title","slogon","frequency","unit","pageNo","total",
 * "books":[{"id","title","author","shortIntro","finished","num","rankDiff"}]}; rankDiff is the
 * places gained since the last period, null for a book new on the rank. The inventory group (id 3)
 * adds each book's "sellingPoint".</li>
 * <li>GET /android/rank/tenYears?rankPrefer=: per year (of a book's first chapter) the board's most
 * read book of that year, newest year first, {"expireTime","title","frequency","unit",
 * "years":[{"year","tenyear_ranking":1, book}]}.</li>
 * </ul>
 */
class RankArea implements StubServer.Area {

    private static final String RANK_PATH = "/android/rank";
    private static final String BOOK_PATH = "/android/rank/book";
    private static final String TEN_YEARS_PATH = "/android/rank/tenYears";
    private static final long EXPIRE_SECONDS = 300;

    /** columnId, board (rankPrefer), group id, group title, rank title, intro, frequency, ten-year rank. */
    private static final Object[][] COLUMNS = {
            {"101", "1", "1", "人气", "畅销榜", "男生最爱读的书", "每周一更新", false},
            {"102", "1", "1", "人气", "新书榜", "新上架的男生书", "每周一更新", false},
            {"103", "1", "2", "经典", "十年榜", "每一年的男生书王", "每年更新", true},
            {"104", "1", "3", "盘点", "周盘点", "上周男生书的盘点", "每周一更新", false},
            {"201", "2", "1", "人气", "畅销榜", "女生最爱读的书", "每周一更新", false},
            {"202", "2", "3", "盘点", "周盘点", "上周女生书的盘点", "每周一更新", false},
            {"301", "3", "1", "人气", "畅销榜", "出版书的畅销榜", "每月一日更新", false},
    };

    /** bid, columnId, reads this period, reads last period (-1: not on the rank last period). */
    private static final Object[][] READS = {
            {"100001", "101", 52000, 31000},
            {"100002", "101", 48000, 56000},
            {"100003", "101", 9000, -1},
            {"100002", "102", 12000, 3000},
            {"100003", "102", 15000, -1},
            {"100001", "103", 52000, 52000},
            {"100002", "103", 48000, 48000},
            {"100001", "104", 30000, 28000},
            {"100003", "104", 26000, 12000},
            {"100003", "201", 21000, 20000},
            {"100001", "201", 17000, 23000},
            {"100003", "202", 8000, 9000},
            {"100002", "301", 7000, -1},
    };

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.equals(RANK_PATH) && !path.equals(BOOK_PATH) && !path.equals(TEN_YEARS_PATH)) {
            return false;
        }
        Map<String, String> params = StubServer.requestParams(ex);
        JsonArray books = data.getAsJsonArray("books");
        if (path.equals(RANK_PATH)) {
            StubServer.sendJson(ex, groups(params.get("rankPrefer")));
        } else if (path.equals(BOOK_PATH)) {
            int pageNo = Math.max(1, StubServer.parseInt(params.get("pageNo"), 1));
            int pageSize = Math.max(1, StubServer.parseInt(params.get("pageSize"), 20));
            StubServer.sendJson(ex, rankBooks(books, params.get("columnId"), pageNo, pageSize));
        } else {
            StubServer.sendJson(ex, tenYears(books, params.get("rankPrefer")));
        }
        return true;
    }

    private static JsonObject answer() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("expireTime", System.currentTimeMillis() / 1000L + EXPIRE_SECONDS);
        return answer;
    }

    private static JsonObject groups(String prefer) {
        Map<String, JsonObject> groups = new TreeMap<>();
        for (Object[] c : COLUMNS) {
            if (!c[1].equals(prefer)) {
                continue;
            }
            JsonObject group = groups.get(c[2]);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("id", Integer.parseInt((String) c[2]));
                group.addProperty("title", (String) c[3]);
                group.add("ranks", new JsonArray());
                groups.put((String) c[2], group);
            }
            JsonObject rank = new JsonObject();
            rank.addProperty("columnId", (String) c[0]);
            rank.addProperty("title", (String) c[4]);
            rank.addProperty("intro", (String) c[5]);
            rank.addProperty("tenYears", (Boolean) c[7]);
            group.getAsJsonArray("ranks").add(rank);
        }
        JsonObject answer = answer();
        JsonArray list = new JsonArray();
        for (JsonObject group : groups.values()) {
            list.add(group);
        }
        answer.add("groups", list);
        return answer;
    }

    private static Object[] column(String columnId) {
        for (Object[] c : COLUMNS) {
            if (c[0].equals(columnId)) {
                return c;
            }
        }
        return null;
    }

    /** The READS rows of a column, most read first; with lastPeriod, those of the last period. */
    private static List<Object[]> ranked(String columnId, boolean lastPeriod) {
        final int index = lastPeriod ? 3 : 2;
        List<Object[]> rows = new ArrayList<>();
        for (Object[] r : READS) {
            if (r[1].equals(columnId) && (Integer) r[index] >= 0) {
                rows.add(r);
            }
        }
        rows.sort(Comparator.comparingInt((Object[] r) -> -(Integer) r[index]));
        return rows;
    }

    private static int positionOf(List<Object[]> rows, String bid) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0].equals(bid)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject rankBooks(JsonArray books, String columnId, int pageNo, int pageSize) {
        JsonObject answer = answer();
        Object[] c = column(columnId);
        JsonArray list = new JsonArray();
        List<Object[]> now = ranked(columnId, false);
        List<Object[]> last = ranked(columnId, true);
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < now.size() && i < from + pageSize; i++) {
            Object[] r = now.get(i);
            JsonObject book = book(books, (String) r[0], (Integer) r[2]);
            if (book == null) {
                continue;
            }
            int lastPos = positionOf(last, (String) r[0]);
            if (lastPos < 0) {
                book.add("rankDiff", JsonNull.INSTANCE);
            } else {
                book.addProperty("rankDiff", lastPos - i);
            }
            if (c != null && "3".equals(c[2])) {
                book.addProperty("sellingPoint", "上周阅读" + r[2] + "次");
            }
            list.add(book);
        }
        if (c != null) {
            answer.addProperty("title", (String) c[4]);
            answer.addProperty("slogon", (String) c[5]);
            answer.addProperty("frequency", (String) c[6]);
        }
        answer.addProperty("unit", "阅读");
        answer.addProperty("pageNo", pageNo);
        answer.addProperty("total", now.size());
        answer.add("books", list);
        return answer;
    }

    private static JsonObject tenYears(JsonArray books, String prefer) {
        JsonObject answer = answer();
        Object[] tenYearColumn = null;
        for (Object[] c : COLUMNS) {
            if (c[1].equals(prefer) && (Boolean) c[7]) {
                tenYearColumn = c;
            }
        }
        // year -> the column's most read book first published that year
        Map<Integer, Object[]> best = new TreeMap<>(Comparator.reverseOrder());
        if (tenYearColumn != null) {
            for (Object[] r : ranked((String) tenYearColumn[0], false)) {
                int year = firstYear(books, (String) r[0]);
                if (year > 0 && !best.containsKey(year)) {
                    best.put(year, r);
                }
            }
            answer.addProperty("title", (String) tenYearColumn[4]);
            answer.addProperty("frequency", (String) tenYearColumn[6]);
        }
        JsonArray years = new JsonArray();
        for (Map.Entry<Integer, Object[]> e : best.entrySet()) {
            JsonObject book = book(books, (String) e.getValue()[0], (Integer) e.getValue()[2]);
            if (book != null) {
                book.addProperty("year", e.getKey());
                book.addProperty("tenyear_ranking", 1);
                years.add(book);
            }
        }
        answer.addProperty("unit", "阅读");
        answer.add("years", years);
        return answer;
    }

    /** The year (UTC) of the book's first chapter; 0 for a book without chapters. */
    private static int firstYear(JsonArray books, String bid) {
        JsonObject b = StubServer.findById(books, "bid", bid);
        if (b == null || !b.has("chapters") || b.getAsJsonArray("chapters").size() == 0) {
            return 0;
        }
        long first = Long.MAX_VALUE;
        for (JsonElement ch : b.getAsJsonArray("chapters")) {
            first = Math.min(first, ch.getAsJsonObject().get("updateTime").getAsLong());
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.setTimeInMillis(first);
        return cal.get(Calendar.YEAR);
    }

    private static JsonObject book(JsonArray books, String bid, int reads) {
        JsonObject b = StubServer.findById(books, "bid", bid);
        if (b == null) {
            return null;
        }
        JsonArray chapters = b.has("chapters") ? b.getAsJsonArray("chapters") : new JsonArray();
        JsonObject book = new JsonObject();
        book.addProperty("id", bid);
        book.addProperty("title", StubServer.str(b, "title"));
        book.addProperty("author", StubServer.str(b, "author"));
        String latest = chapters.size() > 0
                ? StubServer.str(chapters.get(chapters.size() - 1).getAsJsonObject(), "name") : "";
        book.addProperty("shortIntro", chapters.size() + "章，最新：" + latest);
        book.addProperty("finished", 0);
        book.addProperty("num", reads);
        return book;
    }
}
