// Stand-in for the vendor push SDK's byte codec (com.ixlefen.push.b.CodecUtil): Base64 without line breaks.
package com.ixlefen.push.b;

import android.util.Base64;

public class CodecUtil {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
