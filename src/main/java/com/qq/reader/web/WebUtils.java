/*
 * Static helpers for the web layer: picking the error page URL, reading a whole input stream into
 * a byte array, and testing strings for null, empty or the literal text "null".
 */
package com.qq.reader.web;

import com.qq.reader.web.offline.config.OfflinePathConfig;
import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class WebUtils
{
    public static String getErrorPageUrl() {
        String destUrl = "file:///android_asset/bookstore/web_error.html";
        Log.d("destUrl", "error url");
        // A web_error.html in the offline content directory overrides the bundled asset URL;
        // otherwise the asset path set above is returned.
        File errorFile = new File(OfflinePathConfig.webContentDir + "/web_error.html");
        if (errorFile.exists()) {
            destUrl = "file://" + errorFile.getAbsolutePath();
        }
        return destUrl;
    }

    /**
     * Reads one byte per call until read returns -1; the caller's stream is left open and must be
     * closed by the caller.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int data = inputStream.read();
            if (data == -1) {
                break;
            }
            byteArrayOutputStream.write(data);
        }
        byte[] toByteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return toByteArray;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.equals("null") || text.equals("");
    }
}
