/*
 * Rewrites the headers of each outgoing OkHttp request according to its URL, then passes it down
 * the chain. URLs ending in .png, .jpg or .jpeg, or accepted by UrlMatcher, count as images and
 * never get client headers, and UrlMatcher hits get the URL-encoded push token as User-Agent.
 * Requests to the listed app servers get a client User-Agent and, when a key is present, an
 * Authorization header. Every other URL gets the common params as headers.
 */
package com.qq.reader.config;

import android.text.TextUtils;

import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.login.LoginUserInfo;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.CommonParams;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.PushConfig;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.http.UrlMatcher;
import com.qq.reader.core.utils.DeviceUtils;
import com.tencent.mars.xlog.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Boolean isImage = false;
        Request request = original;
        String url = request.url().toString();
        Request.Builder requestBuilder = request.newBuilder();
        // The extension checks are case-sensitive and see the whole URL, so "a.PNG" or "a.jpg?x=1"
        // count as images only if UrlMatcher accepts them.
        if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg") || UrlMatcher.getInstance().matches(url)) {
            isImage = Boolean.valueOf(true);
            if (UrlMatcher.getInstance().matches(url)) {
                // Removed first so the builder holds a single User-Agent; if encoding throws, the
                // header simply stays removed.
                requestBuilder.removeHeader("User-Agent");
                try {
                    requestBuilder.addHeader("User-Agent", URLEncoder.encode(PushConfig.pushToken, "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("M+ UserAgent", PushConfig.pushToken);
                request = requestBuilder.build();
            }
        }
        // Image and M+ requests keep their headers; app servers get the client headers, others the common params
        if (url.startsWith(UrlConstants.BASE_SERVER_URL)
                || url.startsWith(UrlConstants.BOOK_SERVER_URL)
                || url.startsWith(UrlConstants.PAY_SERVER_URL)
                || url.startsWith(UrlConstants.USER_SERVER_URL)
                || url.startsWith(UrlConstants.COMMENT_SERVER_URL)
                || url.startsWith(UrlConstants.ACTIVITY_SERVER_URL)) {
            if (!isImage.booleanValue()) {
                requestBuilder.removeHeader("User-Agent");
                // Replaces any caller-set User-Agent with a value like
                // "ExampleReader/<appName>/<baseVersionName>/<payVersion> DeviceId/<qimei>
                // IMEI/<imei>".
                requestBuilder.addHeader("User-Agent", "ExampleReader/" + AppConfig.appName + "/" + AppVersion.baseVersionName + "/" + AutoPayUtil.getPayVersion() + " DeviceId/" + CommonUtility.getQimei() + " IMEI/" + DeviceUtils.getIMEI());
                LoginUserInfo user = LoginStateHolder.getUser();
                // Only a non-empty ywKey adds the header, valued like
                // "Examplesoft/<appId>/<appKey> 1234:abc" for uin 1234 and key abc.
                if (!TextUtils.isEmpty(user.getYwKey())) {
                    requestBuilder.addHeader("Authorization", "Examplesoft/" + AppConfig.appId + "/" + AppConfig.appKey + " " + new String(new StringBuilder(String.valueOf(user.getUin())).append(":").append(user.getYwKey()).toString()));
                }
                request = requestBuilder.build();
            }
        } else if (!isImage.booleanValue()) {
            Map<String, String> headerParams = CommonParams.buildCommonParams();
            if (!headerParams.isEmpty()) {
                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    // Null keys or values are skipped; OkHttp's addHeader throws on illegal header
                    // characters, which is logged so the remaining params are still added.
                    if (!(entry.getKey() == null || entry.getValue() == null)) {
                        try {
                            requestBuilder.addHeader(entry.getKey(), entry.getValue());
                        } catch (Exception e2) {
                            Log.printErrStackTrace("HeadInterceptor", e2, null, null);
                        }
                    }
                }
            }
            request = requestBuilder.build();
        }
        // Image URLs not matched by UrlMatcher arrive here as the untouched original request.
        return chain.proceed(request);
    }
}
