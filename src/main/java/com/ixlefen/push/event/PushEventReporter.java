/*
 * Sends one report per push event. The report method builds a JSON body from the message and the
 * event type, adds a sign field computed over the fields already placed, and hands an HTTP POST to
 * a shared three-thread pool, so the caller never blocks on the network. The worker picks a test
 * or production host, lets the system property reader.server replace it, and posts to /push/report
 * through a shared OkHttpClient. It only logs the response text, or prints the IOException when
 * the call fails.
 */
package com.ixlefen.push.event;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.b.AesCrypto;
import com.ixlefen.push.b.Logger;
import com.ixlefen.push.message.PushMessage;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PushEventReporter {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient httpClient = new OkHttpClient();
    private static ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void report(final PushMessage message, final YWPushEventType type) {
        // A null message or type drops the event silently with no report.
        if (null == message || null == type) {
            return;
        }
        final long milliTime = System.currentTimeMillis();
        final JSONObject json = new JSONObject();
        // If any put or the encryption throws, including a NullPointerException from a message
        // with no server type or type, the catch prints it and the partly built JSON is still
        // posted.
        try {
            json.put("eventType", type.value());
            json.put("extra", null != message.getExtra() ? message.getExtra() : "");
            json.put("mcChannel", message.getServerType().code());
            json.put("messageId", message.getMessageId()); // 消息ID
            json.put("os", 2);
            json.put("pushType", message.getType().value());
            json.put("s_id", YWPushSDK.YW_PUSH_APPKEY);
            json.put("t_id", String.valueOf(milliTime)); // 时间戳
            // The JSON text is taken before sign is added, so the encrypted value covers every
            // field put above but not sign itself.
            json.put("sign", AesCrypto.encrypt(json.toString(), "AES_KEY_16_BYTES", "AES_IV__16_BYTES")); //数字签名
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The executor field isn't final, so it is rebuilt with the same three threads if it was
        // ever set to null.
        if (null == executor) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String baseUrl = YWPushSDK.isAPIDebug() ? "http://push-test.example" : "https://push.example";
                baseUrl = serverHost(baseUrl);
                String result = "";
                try {
                    result = post(baseUrl, json.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Logger.log("post result: " + result);
            }
        });
    }

    /**
     * The app's server setting "reader.server" (see UrlConstants) points the report at that
     * server's "push" host; without it the given host stays.
     */
    private static String serverHost(String baseUrl) {
        String server = System.getProperty("reader.server");
        if (server != null && server.length() > 0) {
            // A server value of "a" or "a/" both become "a/push", and post then appends
            // "/push/report" to that.
            return (server.endsWith("/") ? server : server + "/") + "push";
        }
        return baseUrl;
    }

    private static String post(String baseUrl, String json) throws IOException {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(baseUrl + "/push/report")
                .post(body)
                .build();
        if (null == httpClient) {
            httpClient = new OkHttpClient();
        }
        // This call runs synchronously on a pool thread; an HTTP error status doesn't throw, so
        // its body text is returned just like a success.
        Response response = httpClient.newCall(request).execute();
        // string() reads the whole body and closes it; a response with no body yields an empty
        // string.
        ResponseBody responseBody = response != null ? response.body() : null;
        if (responseBody == null) {
            return "";
        }
        return responseBody.string();
    }

}
