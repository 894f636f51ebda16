/*
 * Turns push payloads into analytics events and carries a push's origin through Intents.
 * onPushResult parses the payload JSON and builds a string map of "from" and "type" plus four
 * copied fields. It sends the map to EventMonitor as either a receive event or a click event. The
 * static helpers build an origin JSON (origin, id, optional bid and source type) and read or clear
 * it in the "push_origin_json" Intent extra. They turn it back into a map only when the requested
 * origin matches or is "MORE".
 */
package com.qq.reader.common.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.router.PushResultCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStatAction implements PushResultCallback {
    /**
     * No setup is needed, because onPushResult keeps no state between calls.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * i is the type code and i2 the event code: i2 of 0 sends event_push_receiver and 1 sends
     * event_push_click. Any other i2 builds the map but sends nothing, and any other i leaves
     * "type" out.
     */
    @Override
    public void onPushResult(String str, int i, int i2) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                String optString = jSONObject.optString("jobKey", "");
                String optString2 = jSONObject.optString("qurl", "");
                String optString3 = jSONObject.optString("push_srctype", "");
                String optString4 = jSONObject.optString("push_origin", "");
                HashMap<String, String> hashMap = new HashMap<>();
                // "from" is 1 when the payload has no jobKey and 0 when it has one; for example,
                // {"qurl":"x"} gives from=1 and jobKey="".
                if (TextUtils.isEmpty(optString)) {
                    hashMap.put("from", String.valueOf(1));
                } else {
                    hashMap.put("from", String.valueOf(0));
                }
                if (i == 0) {
                    hashMap.put("type", String.valueOf(0));
                } else if (i == 1) {
                    hashMap.put("type", String.valueOf(1));
                }
                hashMap.put("jobKey", optString);
                hashMap.put("qurl", optString2);
                hashMap.put("push_srctype", optString3);
                hashMap.put("push_origin", optString4);
                if (i2 == 0) {
                    EventMonitor.onEvent("event_push_receiver", hashMap);
                } else if (i2 == 1) {
                    EventMonitor.onEvent("event_push_click", hashMap);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Returns null if building fails. Origin and id are always written as given, while bid and
     * source type are written only when non-empty.
     */
    public static JSONObject buildPushOriginJson(String str, String str2, String str3, String str4) {
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject();
            jSONObject.put("push_origin", str);
            jSONObject.put("push_id", str2);
            if (!TextUtils.isEmpty(str3)) {
                jSONObject.put("push_bid", str3);
            }
            if (!TextUtils.isEmpty(str4)) {
                jSONObject.put("push_srctype", str4);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            jSONObject = null;
        }
        return jSONObject;
    }

    public static String getPushOriginJson(Intent intent) {
        // Returns "" only when there is no Intent; an Intent without the extra gives null.
        return intent != null ? intent.getStringExtra("push_origin_json") : "";
    }

    public static String buildPushOriginJsonString(String str, String str2, String str3, String str4) {
        JSONObject buildPushOriginJson = buildPushOriginJson(str, str2, str3, str4);
        // A failed build becomes an empty string instead of null.
        return buildPushOriginJson != null ? buildPushOriginJson.toString() : "";
    }

    public static Map<String, String> getPushOriginMap(Intent intent, String str) {
        // A null Intent gives null, not an empty map.
        return intent != null ? parsePushOriginMap(intent.getStringExtra("push_origin_json"), str) : null;
    }

    /**
     * Keys missing from the JSON come through as empty strings. Input that cannot be parsed gives
     * an empty map, while a mismatched origin gives null.
     */
    public static Map<String, String> parsePushOriginMap(String str, String str2) {
        Map<String, String> buildPushOriginMap;
        try {
            JSONObject jSONObject = new JSONObject(str);
            buildPushOriginMap = buildPushOriginMap(jSONObject.optString("push_origin"), jSONObject.optString("push_id"), jSONObject.optString("push_bid"), jSONObject.optString("push_srctype"), str2);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            buildPushOriginMap = new HashMap<>();
        }
        return buildPushOriginMap;
    }

    public static Map<String, String> buildPushOriginMap(String str, String str2, String str3, String str4, String str5) {
        // For example, a stored origin "shelf" with request "shelf" or "MORE" gives a map, while
        // request "store" gives null.
        if (TextUtils.equals(str, str5) || TextUtils.equals("MORE", str5)) {
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("push_origin", str);
            hashMap.put("push_id", str2);
            if (!TextUtils.isEmpty(str3)) {
                hashMap.put("push_bid", str3);
            }
            if (!TextUtils.isEmpty(str4)) {
                hashMap.put("push_srctype", str4);
            }
            return hashMap;
        }
        return null;
    }

    public static void clearPushOriginJson(Intent intent) {
        if (intent != null) {
            intent.putExtra("push_origin_json", "");
        }
    }
}
