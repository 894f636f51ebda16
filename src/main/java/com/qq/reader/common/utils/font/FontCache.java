/*
 * Caches typefaces loaded from font files, keyed by path, so each file is parsed once; a null
 * result is not stored, so a later call for that path tries again.
 */
package com.qq.reader.common.utils.font;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontCache {

    private static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface loadTypeface(String fontPathName) {
        Typeface typeface = typefaces.get(fontPathName);
        if (typeface == null) {
            typeface = Typeface.createFromFile(fontPathName);
            if (typeface != null) {
                typefaces.put(fontPathName, typeface);
            }
        }
        return typeface;
    }

}
