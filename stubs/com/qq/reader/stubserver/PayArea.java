// Stand-in for the app's pay server: the coin price list, the monthly pass gears, the balance check and buying a book or chapters with book coins, computed from a small price table and the accounts that ProfileArea keeps.
package com.qq.reader.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Paths (each answer is JSON with "code": 0 on success, -1 without a uid):
 * <ul>
 * <li>GET /pay/charge/list?uid=: {code, balance, ticket, packages}: the coin packages (packageId is
 * the coin count, 100 coins a yuan; title; limit; coupons: name, count, description).</li>
 * <li>GET /pay/month/list?uid=: {code, monthStatus, gears}: the monthly pass gears (gearId,
 * amount in yuan, ywAmount, months, days, description, discount in percent, autoDeduct,
 * monthGift).</li>
 * <li>GET /pay/balance?uid=: {code, balance, bookTicket, specialCount, month, activityText,
 * benefitId, chargeFlag}.</li>
 * <li>GET /pay/buy/chapter?uid=&amp;bid=&amp;cids=2,3: buys the chapters (1-based) not bought yet,
 * the first chapter of a book being free: {code, cost, balance, bookTicket, bought}; code 1004 (and
 * the price) when book coins and tickets together do not cover it, -2 for an unknown book or
 * chapter.</li>
 * <li>GET /pay/buy/book?uid=&amp;bid=: buys all the book's chapters at the book price, same
 * answers.</li>
 * <li>GET /pay/limit/buy?uid=&amp;bid=&amp;type=1|2: the book at its limited-time price
 * (limitDiscount percent of the chapters not bought yet): type 1 answers {code (2 when part of
 * the book is bought already), price, balance, bookTicket}; type 2 buys it like buy/book.</li>
 * <li>GET /pay/newuser/reward?uid=&amp;type=: {code, voucherCount, buyPrice, buyCount, id}: the
 * new-user vouchers still to claim (newUserVouchers for an account that has bought nothing and
 * not claimed them).</li>
 * <li>POST /pay/newuser/obtain {uid}: claims them as tickets; code -2 when there are none.</li>
 * </ul>
 * A book the data set does not list (an audio book) has chapters from 1 up, priced the same.
 * Top-ups are billing: nothing here adds coins, so an unpaid order leaves the balance as it is.
 * Tickets are spent before book coins.
 */
class PayArea implements StubServer.Area {

    private static final String PAY = "/pay/";

    /**
     * packages: the coin packages with their bonus coupons. gears: the monthly pass. chapterPrice:
     * book coins a chapter; bookDiscount: percent of the chapter sum a whole book costs.
     */
    private static final String JSON = "{"
            + "\"packages\":["
            + "{\"coins\":600,\"title\":\"6 yuan\"},"
            + "{\"coins\":1000,\"title\":\"10 yuan\"},"
            + "{\"coins\":3000,\"title\":\"30 yuan\",\"coupon\":{\"name\":\" tickets\",\"count\":300,\"description\":\"Ticket bonus\"}},"
            + "{\"coins\":5000,\"title\":\"50 yuan\",\"coupon\":{\"name\":\" tickets\",\"count\":600,\"description\":\"Ticket bonus\"}},"
            + "{\"coins\":10000,\"title\":\"100 yuan\",\"coupon\":{\"name\":\" tickets\",\"count\":1500,\"description\":\"Ticket bonus\"}},"
            + "{\"coins\":20000,\"title\":\"200 yuan\",\"limit\":1,\"coupon\":{\"name\":\" tickets\",\"count\":4000,\"description\":\"Ticket bonus\"}}"
            + "],"
            + "\"gears\":["
            + "{\"gearId\":1,\"amount\":\"15\",\"months\":1,\"days\":31,\"discount\":100,\"autoDeduct\":0,\"description\":\"One month\"},"
            + "{\"gearId\":2,\"amount\":\"45\",\"months\":3,\"days\":92,\"discount\":90,\"autoDeduct\":0,\"description\":\"Three months\","
            + "\"monthGift\":{\"giftType\":3,\"giftNum\":2,\"days\":7,\"limitDays\":30}},"
            + "{\"gearId\":3,\"amount\":\"180\",\"months\":12,\"days\":365,\"discount\":80,\"autoDeduct\":0,\"description\":\"One year\","
            + "\"monthGift\":{\"giftType\":5,\"giftNum\":1,\"days\":31,\"limitDays\":60}},"
            + "{\"gearId\":4,\"amount\":\"15\",\"months\":1,\"days\":31,\"discount\":80,\"autoDeduct\":1,\"description\":\"Monthly, renews itself\"}"
            + "],"
            + "\"chapterPrice\":20,"
            + "\"bookDiscount\":80,"
            + "\"limitDiscount\":50,"
            + "\"newUserVouchers\":0"
            + "}";

    private final JsonObject set = JsonParser.parseString(JSON).getAsJsonObject();
    private final ProfileArea accounts;

    PayArea(ProfileArea accounts) {
        this.accounts = accounts;
    }

    @Override
    public boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        if (!path.startsWith(PAY)) {
            return false;
        }
        String name = path.substring(PAY.length());
        Map<String, String> params = StubServer.requestParams(ex);
        JsonObject answer;
        synchronized (accounts) {
            JsonObject user = accounts.account(params.get("uid"));
            if (user == null && !name.equals("charge/list") && !name.equals("month/list")) {
                answer = code(-1);
            } else {
                switch (name) {
                    case "charge/list":
                        answer = chargeList(user);
                        break;
                    case "month/list":
                        answer = monthList(user);
                        break;
                    case "balance":
                        answer = balance(user, code(0));
                        break;
                    case "buy/chapter":
                        answer = buyChapters(user, data, params.get("bid"), params.get("cids"), 100, true);
                        break;
                    case "buy/book":
                        answer = buyChapters(user, data, params.get("bid"), null, set.get("bookDiscount").getAsInt(), true);
                        break;
                    case "limit/buy":
                        answer = buyChapters(user, data, params.get("bid"), null, set.get("limitDiscount").getAsInt(),
                                "2".equals(params.get("type")));
                        break;
                    case "newuser/reward":
                        answer = newUserReward(user);
                        break;
                    case "newuser/obtain":
                        answer = newUserObtain(user);
                        break;
                    default:
                        return false;
                }
            }
        }
        StubServer.sendJson(ex, answer);
        return true;
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private JsonObject chargeList(JsonObject user) {
        JsonObject o = code(0);
        JsonArray packages = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("packageId", p.get("coins").getAsInt());
            item.addProperty("title", StubServer.str(p, "title"));
            item.addProperty("limit", p.has("limit") ? p.get("limit").getAsInt() : 0);
            JsonArray coupons = new JsonArray();
            if (p.has("coupon")) {
                coupons.add(p.getAsJsonObject("coupon").deepCopy());
            }
            item.add("coupons", coupons);
            packages.add(item);
        }
        o.add("packages", packages);
        if (user != null) {
            o.addProperty("balance", user.get("balance").getAsInt());
            o.addProperty("ticket", user.get("ticket").getAsInt());
        }
        return o;
    }

    private JsonObject monthList(JsonObject user) {
        JsonObject o = code(0);
        o.add("gears", set.getAsJsonArray("gears").deepCopy());
        o.addProperty("monthStatus", user == null ? 0 : user.get("monthStatus").getAsInt());
        return o;
    }

    private static JsonObject balance(JsonObject user, JsonObject o) {
        o.addProperty("balance", user.get("balance").getAsInt());
        o.addProperty("bookTicket", user.get("ticket").getAsInt());
        o.addProperty("specialCount", 0);
        o.addProperty("month", user.get("monthStatus").getAsInt());
        o.addProperty("activityText", "");
        o.addProperty("benefitId", -1);
        o.addProperty("chargeFlag", -1);
        return o;
    }

    /** The chapters (1-based) of bid the user has bought. */
    private static JsonArray bought(JsonObject user, String bid) {
        if (!user.has("bought")) {
            user.add("bought", new JsonObject());
        }
        JsonObject all = user.getAsJsonObject("bought");
        if (!all.has(bid)) {
            all.add(bid, new JsonArray());
        }
        return all.getAsJsonArray(bid);
    }

    /** Whether uid may read chapter cid (1-based) of bid: the first chapter, or one bought. */
    boolean owns(String uid, String bid, int cid) {
        synchronized (accounts) {
            JsonObject user = accounts.account(uid);
            return cid <= 1 || user != null && contains(bought(user, bid), cid);
        }
    }

    private static boolean contains(JsonArray array, int value) {
        for (JsonElement e : array) {
            if (e.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private boolean hasBought(JsonObject user) {
        if (!user.has("bought")) {
            return false;
        }
        for (Map.Entry<String, JsonElement> e : user.getAsJsonObject("bought").entrySet()) {
            if (e.getValue().getAsJsonArray().size() > 0) {
                return true;
            }
        }
        return false;
    }

    private int newUserVouchers(JsonObject user) {
        if (user.has("benefitClaimed") || hasBought(user)) {
            return 0;
        }
        return set.get("newUserVouchers").getAsInt();
    }

    private JsonObject newUserReward(JsonObject user) {
        JsonObject o = code(0);
        o.addProperty("voucherCount", newUserVouchers(user));
        o.addProperty("buyPrice", set.get("chapterPrice").getAsInt());
        o.addProperty("buyCount", 1);
        o.addProperty("id", 1);
        return o;
    }

    private JsonObject newUserObtain(JsonObject user) {
        int vouchers = newUserVouchers(user);
        if (vouchers <= 0) {
            JsonObject o = code(-2);
            o.addProperty("msg", "No new-user tickets to claim");
            return o;
        }
        user.addProperty("benefitClaimed", true);
        user.addProperty("ticket", user.get("ticket").getAsInt() + vouchers);
        return code(0);
    }

    /**
     * cids null buys the whole book at percent of its chapters' price; otherwise the listed
     * chapters at chapterPrice each. Chapter 1 and chapters already bought cost nothing. buy false
     * only prices it (code 2 when part of the book is bought already).
     */
    private JsonObject buyChapters(JsonObject user, JsonObject data, String bid, String cids, int percent, boolean buy) {
        if (bid == null || bid.isEmpty()) {
            return code(-2);
        }
        JsonObject book = StubServer.book(data, bid);
        if (book == null && cids == null) {
            return code(-2);
        }
        int total = book == null ? Integer.MAX_VALUE : book.getAsJsonArray("chapters").size();
        JsonArray bought = bought(user, bid);
        Set<Integer> wanted = new LinkedHashSet<>();
        if (cids == null) {
            for (int i = 1; i <= total; i++) {
                wanted.add(i);
            }
        } else {
            for (String s : cids.split(",")) {
                Integer cid = StubServer.intOrNull(s);
                if (cid == null || cid < 1 || cid > total) {
                    return code(-2);
                }
                wanted.add(cid);
            }
        }
        Set<Integer> toBuy = new LinkedHashSet<>();
        for (int cid : wanted) {
            if (cid > 1 && !contains(bought, cid)) {
                toBuy.add(cid);
            }
        }
        int cost = toBuy.size() * set.get("chapterPrice").getAsInt() * percent / 100;
        if (!buy) {
            JsonObject o = balance(user, code(toBuy.size() < wanted.size() - 1 ? 2 : 0));
            o.addProperty("price", cost);
            return o;
        }
        int ticket = user.get("ticket").getAsInt();
        int coins = user.get("balance").getAsInt();
        if (ticket + coins < cost) {
            JsonObject o = balance(user, code(1004));
            o.addProperty("price", cost);
            return o;
        }
        int fromTicket = Math.min(ticket, cost);
        user.addProperty("ticket", ticket - fromTicket);
        user.addProperty("balance", coins - (cost - fromTicket));
        for (int cid : toBuy) {
            bought.add(cid);
        }
        JsonObject o = balance(user, code(0));
        o.addProperty("cost", cost);
        o.addProperty("price", cost);
        JsonArray list = new JsonArray();
        for (int cid : wanted) {
            list.add(cid);
        }
        o.add("bought", list);
        return o;
    }
}
