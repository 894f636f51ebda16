/*
 * Small helpers: a region code from the default locale, and parsing of "key=value;key=value"
 * strings into a map.
 */
package com.ixlefen.ywlogin;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginUtils {

    public static String getRegion() {
        String region = "cn";

        Locale locale = Locale.getDefault();

        String country = locale.getCountry().toLowerCase();
        // Only Taiwan and Hong Kong locales map to "tw"; every other country, including an empty
        // one, gives "cn".
        if ("tw".equals(country) || "hk".equals(country)) {
            region = "tw";
        }


        return region;
    }

    public static Map<String, String> parseParams(String paramStr) {
        Map<String, String> result = new HashMap<String, String>();
        if (!TextUtils.isEmpty(paramStr)) {
            String[] arrayParam = paramStr.split(";");
            if (arrayParam != null && arrayParam.length > 0) {
                for (int i = 0; i < arrayParam.length; i++) {
                    // An item is kept only when it splits into exactly two parts, and both are
                    // trimmed. For example, "a=1; b = 2;c;d=x=y;e=" yields {a=1, b=2}. When a key
                    // repeats, the later value wins.
                    String[] item = arrayParam[i].split("=");
                    if (item != null && item.length == 2) {
                        result.put(item[0].trim(), item[1].trim());
                    }
                }
            }
        }
        return result;
    }
}
