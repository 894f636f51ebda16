// Stand-in for the account sign-in service the vendor login SDK (com.ixlefen.ywlogin) calls: a plain sign-in with no real authentication, accounts held in memory.
package com.qq.reader.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths, under /ptlogin/sdk/ and /oaptlogin/sdk/ (the two login hosts of ApiUrls), form POSTs,
 * each answer JSON {code, message, data}:
 * <ul>
 * <li>thirdpartylogin (accesstoken, openid) and tokenlogin (token, openid): signs in the account
 * of that QQ openid, made at its first sign-in. data: {ywGuid, ywKey, autoLoginSessionKey,
 * autoLoginExpiredTime}, a fresh ywKey (the ticket) each time. -1 without a token or openid.</li>
 * <li>sendsms (phone, sessionkey): a 6-digit code for the phone under a new ticket; data
 * {ticket, smsCode} (no SMS gateway here, so the code comes back in the answer). -1 for a phone
 * that is not 11 digits.</li>
 * <li>paramslogin (sessionkey): a new code for the ticket's phone, as sendsms. -2 for an unknown
 * ticket.</li>
 * <li>captchalogin (sessionkey, code): signs in the account of the ticket's phone when the code
 * matches; data as thirdpartylogin. -3 for a wrong code, -2 for an unknown ticket.</li>
 * <li>autologin (ywguid, ywkey, alk): renews a session whose key and auto-login key match; data as
 * thirdpartylogin. -4 when they do not.</li>
 * <li>getsessionkey: {sessionKey, imgSrc "", needValidateCode false}: no image captcha here.</li>
 * </ul>
 */
class LoginArea implements StubServer.Area {

    private static final String[] PREFIXES = {"/ptlogin/sdk/", "/oaptlogin/sdk/"};
    private static final long FIRST_GUID = 100000001L;
    private static final long AUTO_LOGIN_DAYS = 30;

    private final SecureRandom random = new SecureRandom();
    /** Account guid by sign-in name ("qq:" + openid or "phone:" + number). */
    private final Map<String, Long> guids = new HashMap<>();
    /** Current ywKey and auto-login key by guid. */
    private final Map<Long, String> keys = new HashMap<>();
    private final Map<Long, String> autoKeys = new HashMap<>();
    /** Phone and SMS code by ticket. */
    private final Map<String, String> ticketPhones = new HashMap<>();
    private final Map<String, String> ticketCodes = new HashMap<>();

    @Override
    public synchronized boolean handle(HttpExchange ex, String path, JsonObject data) throws IOException {
        String name = null;
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix)) {
                name = path.substring(prefix.length());
            }
        }
        if (name == null) {
            return false;
        }
        Map<String, String> p = StubServer.requestParams(ex);
        switch (name) {
            case "thirdpartylogin":
                StubServer.sendJson(ex, qqLogin(p.get("accesstoken"), p.get("openid")));
                return true;
            case "tokenlogin":
                StubServer.sendJson(ex, qqLogin(p.get("token"), p.get("openid")));
                return true;
            case "sendsms":
                StubServer.sendJson(ex, sendSms(p.get("phone"), newKey()));
                return true;
            case "paramslogin": {
                String phone = ticketPhones.get(p.get("sessionkey"));
                StubServer.sendJson(ex, phone == null ? answer(-2, "unknown ticket", null) : sendSms(phone, p.get("sessionkey")));
                return true;
            }
            case "captchalogin":
                StubServer.sendJson(ex, smsLogin(p.get("sessionkey"), p.get("code")));
                return true;
            case "autologin":
                StubServer.sendJson(ex, autoLogin(p.get("ywguid"), p.get("ywkey"), p.get("alk")));
                return true;
            case "getsessionkey": {
                JsonObject d = new JsonObject();
                d.addProperty("sessionKey", newKey());
                d.addProperty("imgSrc", "");
                d.addProperty("needValidateCode", false);
                StubServer.sendJson(ex, answer(0, "", d));
                return true;
            }
            default:
                return false;
        }
    }

    private JsonObject qqLogin(String token, String openid) {
        if (isEmpty(token) || isEmpty(openid)) {
            return answer(-1, "token or openid is missing", null);
        }
        return signIn("qq:" + openid);
    }

    private JsonObject sendSms(String phone, String ticket) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return answer(-1, "not a phone number", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        ticketPhones.put(ticket, phone);
        ticketCodes.put(ticket, code);
        JsonObject d = new JsonObject();
        d.addProperty("ticket", ticket);
        d.addProperty("smsCode", code);
        return answer(0, "sent", d);
    }

    private JsonObject smsLogin(String ticket, String code) {
        String phone = ticketPhones.get(ticket);
        if (phone == null) {
            return answer(-2, "unknown ticket", null);
        }
        if (code == null || !code.equals(ticketCodes.get(ticket))) {
            return answer(-3, "wrong code", null);
        }
        ticketPhones.remove(ticket);
        ticketCodes.remove(ticket);
        return signIn("phone:" + phone);
    }

    private JsonObject autoLogin(String guidText, String ywKey, String alk) {
        Long guid;
        try {
            guid = Long.valueOf(guidText);
        } catch (RuntimeException e) {
            guid = null;
        }
        if (guid == null || ywKey == null || !ywKey.equals(keys.get(guid)) || alk == null || !alk.equals(autoKeys.get(guid))) {
            return answer(-4, "session is not valid", null);
        }
        return session(guid);
    }

    private JsonObject signIn(String account) {
        Long guid = guids.get(account);
        if (guid == null) {
            guid = FIRST_GUID + guids.size();
            guids.put(account, guid);
        }
        return session(guid);
    }

    /** A new ticket (ywKey) and auto-login key for the account. */
    private JsonObject session(long guid) {
        String ywKey = newKey();
        String alk = newKey();
        keys.put(guid, ywKey);
        autoKeys.put(guid, alk);
        JsonObject d = new JsonObject();
        d.addProperty("ywGuid", String.valueOf(guid));
        d.addProperty("ywKey", ywKey);
        d.addProperty("autoLoginSessionKey", alk);
        d.addProperty("autoLoginExpiredTime", System.currentTimeMillis() + AUTO_LOGIN_DAYS * 24 * 60 * 60 * 1000);
        return answer(0, "", d);
    }

    private String newKey() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JsonObject answer(int code, String message, JsonObject data) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("message", message);
        if (data != null) {
            a.add("data", data);
        }
        return a;
    }
}
