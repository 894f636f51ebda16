package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.testing.TestServer;
import com.qq.reader.web.js.KvStorageDb;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J40: the profile tab's Help opens the in-app web page, whose page calls the app's JS bridges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class WebBrowserForContentsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The page's prompt("jsbridge://...", args), answered by the page's chrome client. */
    private static String prompt(android.webkit.WebView page, String call, String args) throws Exception {
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, receiver));
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), call, args, result));
        return ReflectionHelpers.getField(result, "mStringResult");
    }

    @Test
    public void helpPageOpensAndItsPageUsesTheAppsBridges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle();
        main.findViewById(R.id.rl_feedback).performClick();
        settle();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserForContents.class.getName(), help.getComponent().getClassName());

        WebBrowserForContents browser = Robolectric.buildActivity(WebBrowserForContents.class, help).setup().get();
        settle();
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) browser.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(UrlConstants.ACTIVITY_SERVER_URL + "helpIndex.html", shadowOf(page).getLastLoadedUrl());

        prompt(page, "jsbridge://JSStorage/insert", "[\"theme\",\"it's night\"]");
        prompt(page, "jsbridge://JSStorage/select", "[\"theme\",\"onTheme\"]");
        String expected = "javascript:onTheme(\"it's night\")";
        for (int i = 0; i < 30 && !expected.equals(shadowOf(page).getLastLoadedUrl()); i++) {
            settle();
        }
        assertEquals(expected, shadowOf(page).getLastLoadedUrl());
        assertEquals("it's night", KvStorageDb.getInstance().getValue("theme"));

        // the page's own request, made by the app and answered to the page's callback
        prompt(page, "jsbridge://JSOfflineInterface/req", "[\"" + UrlConstants.ACTIVITY_SERVER_URL + "helpIndex.html?topic=1\",\"onHelp\",\"1\"]");
        for (int i = 0; i < 30 && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:onHelp("); i++) {
            settle();
        }
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("What are book coins?"));

        // the page's charge call opens the charge screen; its cancel comes back to the page
        prompt(page, "jsbridge://JSUser/chargeBookCoin", "[\"onCharge\",\"\"]");
        settle();
        Intent charge = shadowOf(browser).getNextStartedActivityForResult().intent;
        shadowOf(browser).receiveResult(charge, -3, null);
        settle();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:onCharge('{\"code\":-1,"));
    }
}
