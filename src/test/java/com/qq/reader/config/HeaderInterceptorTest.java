/*
 * Sends requests through a copy of HttpManager's client with one extra interceptor at the end.
 * That interceptor records the request it receives and answers a made-up 200 without any network.
 * Comparing the recorded request with what the caller sent shows which headers the app's
 * interceptors added or replaced. The cases cover app servers, other hosts and image urls, both
 * logged out and logged in. The uin is cleared after each test so login state does not carry into
 * the next.
 */
package com.qq.reader.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.core.http.HttpManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Sends requests through the app's HttpManager client (HeaderInterceptor installed by the app start)
 * and records, one interceptor further down the chain, the request HeaderInterceptor passed on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class HeaderInterceptorTest {

    /**
     * Set by the recording interceptor on each send; it holds only the most recent request.
     */
    private Request seen;

    @After
    public void tearDown() {
        AccountCache.setUin("");
    }

    private Request send(String url) throws IOException {
        // newBuilder keeps the client's existing interceptors and addInterceptor appends to them,
        // so the recorder runs last and sees their output.
        OkHttpClient client = HttpManager.getInstance().getClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) {
                        seen = chain.request();
                        // A made-up empty text response ends the chain here, so no request leaves
                        // the test.
                        return new Response.Builder().request(seen).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                                .body(ResponseBody.create(MediaType.get("text/plain"), "")).build();
                    }
                }).build();
        // The caller's own User-Agent "caller" shows whether an interceptor replaced it, and
        // close() releases the response.
        client.newCall(new Request.Builder().url(url).header("User-Agent", "caller").build()).execute().close();
        return seen;
    }

    /** App servers get the client User-Agent (no Authorization while logged out), other hosts the common params, images nothing. */
    @Test
    public void headersByDestination() throws Exception {
        Request app = send(UrlConstants.BOOK_SERVER_URL + "book/detail?bid=1");
        // For app servers, the User-Agent starts with a fixed prefix and the app name and contains
        // the device id between spaces; no qimei header is added.
        assertTrue(app.header("User-Agent").startsWith("ExampleReader/" + AppConfig.appName + "/"));
        assertTrue(app.header("User-Agent").contains(" DeviceId/" + CommonUtility.getQimei() + " "));
        assertNull(app.header("Authorization"));
        assertNull(app.header("qimei"));

        Request other = send("http://other.example/list");
        assertEquals("caller", other.header("User-Agent"));
        assertEquals("android", other.header("os"));
        // On other hosts the qimei header carries the device id in encrypted form, so it is
        // decrypted before the comparison.
        assertEquals(CommonUtility.getQimei(), CommonUtility.decryptString(other.header("qimei")));
        assertNull(other.header("ywkey"));

        Request image = send(UrlConstants.BASE_SERVER_URL + "cover/1.png");
        assertEquals("caller", image.header("User-Agent"));
        assertNull(image.header("os"));
        // A count of 1 means only the caller's User-Agent remains, so nothing was added for this
        // image url.
        assertEquals(1, image.headers().size());
    }

    /** A logged-in user's open id goes into the Authorization header of app-server requests. */
    @Test
    public void authorizationWhenLoggedIn() throws Exception {
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        Request app = send(UrlConstants.USER_SERVER_URL + "profile");
        // Authorization joins the app id and key, then a space, then uin and key separated by a
        // colon.
        assertEquals("Examplesoft/" + AppConfig.appId + "/" + AppConfig.appKey + " 10001:key-1", app.header("Authorization"));

        Request other = send("http://other.example/list");
        // Other hosts get the login type and key as plain headers instead.
        assertEquals("1", other.header("loginType"));
        assertEquals("key-1", other.header("ywkey"));
    }
}
