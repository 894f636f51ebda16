package com.qq.reader.core.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GET requests through the app's one client, the given params sent as request headers.
 */
public class HttpClientHelper {

    /**
     * The caller closes the response body. A reply other than 2xx throws.
     */
    public static Response request(String url, Map<String, String> params) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        Response response = HttpManager.getInstance().getClient().newCall(builder.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }
}
