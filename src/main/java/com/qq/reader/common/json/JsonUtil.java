/*
 * Wraps Gson conversions, creating a new Gson instance on each call. Failures are handled
 * differently per method. fromJson2 and fromJsonType let parse errors propagate. listToJson
 * returns an empty string on failure, objectToJson returns null, and jsonToList logs the error and
 * returns what it has collected so far.
 */
package com.qq.reader.common.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JsonUtil {
    public static <T> T fromJson2(String str, Class<T> clazz) {
        return new Gson().fromJson(str, clazz);
    }

    public static <T> T fromJsonType(String str, Type type) throws JsonSyntaxException {
        // A null input returns null without reaching Gson.
        if (str == null) {
            return null;
        }
        return new Gson().fromJson(str, type);
    }

    public static <T> String listToJson(List<T> list) {
        Gson gson = new Gson();
        String str = "";
        try {
            return gson.toJson(list);
        } catch (Exception e) {
            Log.e("gson\u8f6c\u6362list\u2014\u2014\u300bjson", "\u51fa\u73b0\u5f02\u5e38\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
            return str;
        }
    }

    public static <T> List<T> jsonToList(String str, Class<T> clazz) {
        Gson gson = new Gson();
        // A raw list, so that results of gson.fromJson can be added; callers receive it as
        // List<T>.
        ArrayList arrayList = new ArrayList();
        try {
            JsonParser jsonParser = new JsonParser();
            // Null or empty input returns an empty list without parsing.
            if (!(str == null || "".equals(str))) {
                // Input must be a JSON array; an object or malformed text throws here, and the
                // empty list is returned. If one element fails, for example the third of five, the
                // two already added are kept.
                Iterator<JsonElement> it = jsonParser.parse(str).getAsJsonArray().iterator();
                while (it.hasNext()) {
                    arrayList.add(gson.fromJson(it.next(), clazz));
                }
            }
        } catch (Exception e) {
            Log.e("gson\u8f6c\u6362json\u2014\u2014\u300blist", "\u51fa\u73b0\u5f02\u5e38\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
        }
        return arrayList;
    }

    public static <T> String objectToJson(T t) {
        Gson gson = new Gson();
        String str = null;
        try {
            return gson.toJson(t);
        } catch (Exception e) {
            Log.e("objectToJson gson\u8f6c\u6362json\u2014\u2014>String", "\u51fa\u73b0\u5f02\u5e38 e = " + e);
            return str;
        }
    }
}
