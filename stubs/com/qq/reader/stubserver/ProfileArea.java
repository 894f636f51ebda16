// Stand-in for the app's user server as the profile tab uses it: profile (balance, VIP), user degree, daily tasks, active report, weekly sign-in and the update check, computed from a small per-user data set.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Paths (each answer is JSON with "code": 0 on success):
 * <ul>
 * <li>GET /user/profile?uid=: the user's balance, ticket, level, vipLevel, monthStatus; code -1
 * without a uid.</li>
 * <li>GET /user/degree?uid=: {code, userdegree}.</li>
 * <li>GET /user/usertask?type=&amp;uid=: {code, unrewarded}: finished daily tasks without their
 * reward.</li>
 * <li>GET /user/active?uid=: counts the report, {code, reports}.</li>
 * <li>GET /user/sign/week?uid=&amp;day=: {code, week}, the sign week of today: currentDay (1
 * Monday .. 7), signedToday, supplyCount (the price of making up this week's missed days),
 * monthState, items (per day: day, prize, count, bookId, extInfo, signedType 0/1 signed/2 made
 * up, state).</li>
 * <li>GET /user/sign/do?uid=&amp;days=1,2&amp;type=0|1: type 0 signs today (code -2 when already
 * signed), type 1 makes up the given earlier days at 10 book coins each, the first free for a
 * VIP (code 1004 when the balance is too low). Answers {code, week, items (the
 * prizes; itemType 1 for make-up), signDays}. A signed ticket prize adds to the user's tickets.</li>
 * <li>GET /user/sign/rewards?uid=: {code, rewards}: the six prizes of the day-7 draw.</li>
 * <li>GET /user/sign/draw?uid=: draws this week's prize once the week is signed through day 7:
 * {code, prize, rewards}; code -1 before that, -2 when already drawn.</li>
 * <li>GET /user/sign/contact?uid=&amp;qq=&amp;phone=: keeps the contact for a prize that needs a
 * postal address; code -1 without a qq number.</li>
 * <li>GET /android/update/check?versionCode=: {code, update}: update is the newer version
 * (code, url, version, info, apkSize) or null; GET /android/update/apk/&lt;version&gt;.apk serves
 * its bytes.</li>
 * </ul>
 */
class ProfileArea implements StubServer.Area {

    private static final String USER = "/user/";
    private static final String UPDATE = "/android/update/";
    private static final int MAKE_UP_PRICE = 10;

    /**
     * users: the known accounts by uid; template: a new account. weekPrizes: the prizes of days 1
     * to 6 (book: index into StubData's books for a free book); day 7 is the draw. drawRewards:
     * the six prizes of the draw (type as the draw cards know them). latest: the newest app
     * version (its name in the client's "channel_x.y.z_build" form).
     */
    private static final String JSON = "{"
            + "\"users\":{"
            + "\"10001\":{\"balance\":120,\"ticket\":8,\"level\":3,\"vipLevel\":1,\"monthStatus\":1,\"degree\":1,\"unrewarded\":1},"
            + "\"10002\":{\"balance\":5,\"ticket\":0,\"level\":1,\"vipLevel\":0,\"monthStatus\":0,\"degree\":2,\"unrewarded\":0}"
            + "},"
            + "\"template\":{\"balance\":0,\"ticket\":0,\"level\":1,\"vipLevel\":0,\"monthStatus\":0,\"degree\":0,\"unrewarded\":0},"
            + "\"weekPrizes\":["
            + "{\"prize\":\"Ticket\",\"count\":5},"
            + "{\"prize\":\"Experience\",\"count\":10},"
            + "{\"prize\":\"Unlock a chapter\",\"count\":1,\"book\":1},"
            + "{\"prize\":\"Ticket\",\"count\":5},"
            + "{\"prize\":\"Free book\",\"count\":24,\"book\":0},"
            + "{\"prize\":\"Experience\",\"count\":20}"
            + "],"
            + "\"daySevenPrize\":\"Prize draw\","
            + "\"drawRewards\":["
            + "{\"type\":102,\"id\":1,\"name\":\"Ticket\",\"count\":10},"
            + "{\"type\":2,\"id\":2,\"name\":\"Card\",\"count\":1},"
            + "{\"type\":1000,\"id\":3,\"name\":\"Q coin\",\"count\":1},"
            + "{\"type\":5,\"id\":4,\"name\":\"Experience\",\"count\":50},"
            + "{\"type\":1001,\"id\":5,\"name\":\"doll\",\"count\":1,\"needAddress\":true},"
            + "{\"type\":103,\"id\":6,\"name\":\"Unlock a chapter\",\"count\":3}"
            + "],"
            + "\"latest\":{\"versionCode\":2,\"version\":\"nyb_1.1.0_2\",\"code\":2,\"info\":\"Faster reading pages\",\"apkSize\":4096}"
            + "}";

    private final JsonObject set = JsonParser.parseString(JSON).getAsJsonObject();
    /** Per uid: the account, with its sign state ("weeks": week start -> day -> signedType). */
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, Integer> activeReports = new HashMap<>();

    ProfileArea() {
        for (Map.Entry<String, JsonElement> e : set.getAsJsonObject("users").entrySet()) {
            users.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
        }
    }

    @Override
    public synchronized boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (path.startsWith(UPDATE)) {
            return update(ex, path.substring(UPDATE.length()));
        }
        if (!path.startsWith(USER)) {
            return false;
        }
        String name = path.substring(USER.length());
        Map<String, String> params = StubServer.requestParams(ex);
        String uid = params.get("uid");
        JsonObject answer;
        switch (name) {
            case "profile":
                answer = profile(uid);
                break;
            case "degree":
                answer = field(uid, "degree", "userdegree");
                break;
            case "usertask":
                answer = field(uid, "unrewarded", "unrewarded");
                break;
            case "active":
                answer = active(uid);
                break;
            case "sign/week":
                answer = withWeek(uid, code(0), data);
                break;
            case "sign/do":
                answer = sign(uid, params.get("days"), "1".equals(params.get("type")), data);
                break;
            case "sign/rewards":
                answer = rewards(uid);
                break;
            case "sign/draw":
                answer = draw(uid);
                break;
            case "sign/contact":
                answer = contact(uid, params.get("qq"), params.get("phone"));
                break;
            default:
                return false;
        }
        StubServer.sendJson(ex, answer);
        return true;
    }

    // ---- accounts ----

    /** The account of uid (a new one from the template), null without a uid; for PayArea. */
    JsonObject account(String uid) {
        return user(uid);
    }

    private JsonObject user(String uid) {
        if (uid == null || uid.isEmpty()) {
            return null;
        }
        return users.computeIfAbsent(uid, k -> set.getAsJsonObject("template").deepCopy());
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private JsonObject profile(String uid) {
        JsonObject user = user(uid);
        if (user == null) {
            return code(-1);
        }
        JsonObject o = code(0);
        for (String key : new String[]{"balance", "ticket", "level", "vipLevel", "monthStatus"}) {
            o.addProperty(key, user.get(key).getAsInt());
        }
        return o;
    }

    private JsonObject field(String uid, String key, String answerKey) {
        JsonObject user = user(uid);
        if (user == null) {
            return code(-1);
        }
        JsonObject o = code(0);
        o.addProperty(answerKey, user.get(key).getAsInt());
        return o;
    }

    private JsonObject active(String uid) {
        String key = uid == null ? "" : uid;
        int reports = activeReports.merge(key, 1, Integer::sum);
        JsonObject o = code(0);
        o.addProperty("reports", reports);
        return o;
    }

    // ---- the sign week ----

    private static LocalDate today() {
        return LocalDate.now();
    }

    /** day -> signedType (1 signed on the day, 2 made up) of this week. */
    private static JsonObject week(JsonObject user) {
        if (!user.has("weeks")) {
            user.add("weeks", new JsonObject());
        }
        JsonObject weeks = user.getAsJsonObject("weeks");
        String key = today().with(DayOfWeek.MONDAY).toString();
        if (!weeks.has(key)) {
            weeks.add(key, new JsonObject());
        }
        return weeks.getAsJsonObject(key);
    }

    private static int signedType(JsonObject week, int day) {
        JsonElement e = week.get(String.valueOf(day));
        return e == null ? 0 : e.getAsInt();
    }

    /**
     * The price of making up the given number of days: 10 book coins a day, the first of them free
     * for a VIP (the rule the make-up dialog shows).
     */
    private static int makeUpCost(JsonObject user, int days) {
        if (days <= 0) {
            return 0;
        }
        boolean vip = user.get("vipLevel").getAsInt() > 0;
        return (vip ? days - 1 : days) * MAKE_UP_PRICE;
    }

    private JsonObject prizeItem(int day, JsonObject data) {
        JsonObject item = new JsonObject();
        item.addProperty("day", day);
        if (day == 7) {
            item.addProperty("prize", StubServer.str(set, "daySevenPrize"));
            item.addProperty("count", 1);
            return item;
        }
        JsonObject prize = set.getAsJsonArray("weekPrizes").get(day - 1).getAsJsonObject();
        item.addProperty("prize", StubServer.str(prize, "prize"));
        item.addProperty("count", prize.get("count").getAsInt());
        if (prize.has("book")) {
            JsonArray books = data.getAsJsonArray("books");
            JsonObject book = books.get(prize.get("book").getAsInt() % books.size()).getAsJsonObject();
            item.addProperty("bookId", StubServer.str(book, "bid"));
            item.addProperty("extInfo", StubServer.str(book, "bid"));
        }
        return item;
    }

    private JsonObject weekJson(JsonObject user, JsonObject data) {
        JsonObject week = week(user);
        int today = today().getDayOfWeek().getValue();
        boolean signedToday = signedType(week, today) != 0;
        boolean allSigned = true;
        JsonArray items = new JsonArray();
        for (int day = 1; day <= 7; day++) {
            JsonObject item = prizeItem(day, data);
            int type = signedType(week, day);
            allSigned &= type != 0;
            item.addProperty("signedType", type);
            items.add(item);
        }
        JsonObject current = items.get(today - 1).getAsJsonObject();
        int state;
        if (!signedToday) {
            state = 1;
        } else if (today == 7) {
            state = allSigned ? 5 : 6;
        } else {
            state = 2;
        }
        current.addProperty("state", state);
        JsonObject o = new JsonObject();
        o.addProperty("currentDay", today);
        o.addProperty("signedToday", signedToday);
        int missed = 0;
        for (int day = 1; day < today; day++) {
            if (signedType(week, day) == 0) {
                missed++;
            }
        }
        o.addProperty("supplyCount", makeUpCost(user, missed));
        o.addProperty("monthState", 0);
        o.add("items", items);
        return o;
    }

    private JsonObject withWeek(String uid, JsonObject answer, JsonObject data) {
        JsonObject user = user(uid);
        if (user == null) {
            return code(-1);
        }
        answer.add("week", weekJson(user, data));
        return answer;
    }

    private JsonObject sign(String uid, String daysParam, boolean makeUp, JsonObject data) {
        JsonObject user = user(uid);
        if (user == null) {
            return code(-1);
        }
        JsonObject week = week(user);
        int today = today().getDayOfWeek().getValue();
        TreeMap<Integer, Boolean> days = new TreeMap<>();
        if (makeUp) {
            if (daysParam != null) {
                for (String d : daysParam.split(",")) {
                    Integer day = StubServer.intOrNull(d);
                    if (day == null || day < 1 || day >= today) {
                        return code(-1);
                    }
                    if (signedType(week, day) != 0) {
                        return code(-2);
                    }
                    days.put(day, true);
                }
            }
            if (days.isEmpty()) {
                return code(-1);
            }
            int cost = makeUpCost(user, days.size());
            int balance = user.get("balance").getAsInt();
            if (balance < cost) {
                return code(1004);
            }
            user.addProperty("balance", balance - cost);
        } else {
            if (signedType(week, today) != 0) {
                return code(-2);
            }
            days.put(today, true);
        }
        JsonArray items = new JsonArray();
        JsonArray signDays = new JsonArray();
        for (int day : days.keySet()) {
            week.addProperty(String.valueOf(day), makeUp ? 2 : 1);
            signDays.add(day);
            JsonObject item = prizeItem(day, data);
            item.addProperty("itemType", makeUp ? 1 : 0);
            items.add(item);
            if ("Ticket".equals(StubServer.str(item, "prize"))) {
                user.addProperty("ticket", user.get("ticket").getAsInt() + item.get("count").getAsInt());
            }
        }
        if (!makeUp && today == 7) {
            // Day 7 itself gives the draw, not a prize of its own.
            items = new JsonArray();
        }
        JsonObject o = code(0);
        o.addProperty("title", makeUp ? "Made up" : "Signed in");
        o.add("items", items);
        o.add("signDays", signDays);
        o.add("week", weekJson(user, data));
        return o;
    }

    private JsonArray drawRewards() {
        JsonArray rewards = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("drawRewards")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("type", r.get("type").getAsInt());
            o.addProperty("id", r.get("id").getAsInt());
            o.addProperty("name", StubServer.str(r, "name"));
            rewards.add(o);
        }
        return rewards;
    }

    private JsonObject rewards(String uid) {
        if (user(uid) == null) {
            return code(-1);
        }
        JsonObject o = code(0);
        o.add("rewards", drawRewards());
        return o;
    }

    private JsonObject draw(String uid) {
        JsonObject user = user(uid);
        if (user == null) {
            return code(-1);
        }
        JsonObject week = week(user);
        if (week.has("drawn")) {
            return code(-2);
        }
        for (int day = 1; day <= 7; day++) {
            if (signedType(week, day) == 0) {
                return code(-1);
            }
        }
        JsonArray all = set.getAsJsonArray("drawRewards");
        // The prize follows from the user and the week, so a repeated request gets the same one.
        int index = Math.floorMod((uid + "/" + today().with(DayOfWeek.MONDAY)).hashCode(), all.size());
        JsonObject reward = all.get(index).getAsJsonObject();
        week.addProperty("drawn", reward.get("id").getAsInt());
        boolean needAddress = reward.has("needAddress") && reward.get("needAddress").getAsBoolean();
        if (needAddress) {
            user.addProperty("needAddress", true);
        }
        if (reward.get("type").getAsInt() == 102) {
            user.addProperty("ticket", user.get("ticket").getAsInt() + reward.get("count").getAsInt());
        }
        JsonObject prize = new JsonObject();
        prize.addProperty("day", 7);
        prize.addProperty("prize", StubServer.str(reward, "name"));
        prize.addProperty("count", reward.get("count").getAsInt());
        prize.addProperty("needAddress", needAddress);
        prize.addProperty("itemType", 0);
        JsonObject o = code(0);
        o.add("prize", prize);
        o.add("rewards", drawRewards());
        return o;
    }

    private JsonObject contact(String uid, String qq, String phone) {
        JsonObject user = user(uid);
        if (user == null || qq == null || qq.trim().isEmpty()) {
            return code(-1);
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("qq", qq.trim());
        contact.addProperty("phone", phone == null ? "" : phone.trim());
        user.add("contact", contact);
        user.addProperty("needAddress", false);
        return code(0);
    }

    // ---- app update ----

    private boolean update(HttpExchange ex, String name) throws IOException {
        JsonObject latest = set.getAsJsonObject("latest");
        String version = StubServer.str(latest, "version");
        if (name.equals("check")) {
            Integer client = StubServer.intOrNull(StubServer.requestParams(ex).get("versionCode"));
            JsonObject o = code(0);
            if (client != null && client < latest.get("versionCode").getAsInt()) {
                JsonObject update = new JsonObject();
                update.addProperty("code", latest.get("code").getAsInt());
                update.addProperty("url", StubServer.base(ex) + UPDATE + "apk/" + version + ".apk");
                update.addProperty("version", version);
                update.addProperty("info", StubServer.str(latest, "info"));
                update.addProperty("apkSize", latest.get("apkSize").getAsLong());
                o.add("update", update);
            } else {
                o.add("update", null);
            }
            StubServer.sendJson(ex, o);
            return true;
        }
        if (name.equals("apk/" + version + ".apk")) {
            byte[] apk = new byte[latest.get("apkSize").getAsInt()];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i * 31 + version.hashCode());
            }
            StubServer.send(ex, 200, "application/vnd.android.package-archive", apk);
            return true;
        }
        return false;
    }
}
