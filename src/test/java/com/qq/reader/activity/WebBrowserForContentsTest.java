/*
 * Tests the in-app browser screen, WebBrowserForContents, as it is reached from entries on
 * MainActivity's profile tab, together with the JavaScript bridges its page calls. fromProfile
 * taps a profile entry and returns the intent it starts. page unwraps the WebView inside its
 * container view. prompt drives the chrome client's onJsPrompt the way the page's own prompt call
 * would. fetch reads a served page so its HTML can be checked. The tests cover key-value storage,
 * a request made for the page, the charge round trip, the buy-pack dialog, the events and redeem
 * pages, and running in the ":web" process with calls routed through BinderPool.
 */
package com.qq.reader.activity;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.config.AppConfig;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.ipc.IDialogClickListener;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.multiprocess.binderpool.BinderPoolHelper;
import com.qq.reader.common.multiprocess.binderpool.BinderPoolService;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.web.js.v1.JSContent;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.testing.TestServer;
import com.qq.reader.web.js.KvStorageDb;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J40-J43: the profile tab's Help opens the in-app web page, whose page calls the app's JS bridges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class WebBrowserForContentsTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /** The page's prompt("jsbridge://...", args), answered by the page's chrome client. */
    private static String prompt(android.webkit.WebView page, String call, String args) throws Exception {
        // JsPromptResult needs a ResultReceiver, so that nested type is found by name and
        // implemented by a proxy whose every method returns null; confirming or cancelling the
        // result therefore does nothing else.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType}, (p, m, a) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class, ClassParameter.from(receiverType, receiver));
        // onJsPrompt must return true, meaning the chrome client took the call itself instead of
        // letting a prompt box show.
        assertTrue(shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(), call, args, result));
        // confirm(String) stores the bridge's answer in mStringResult, so this is what the page
        // would get back; it stays null if the bridge never confirms with a string.
        return ReflectionHelpers.getField(result, "mStringResult");
    }

    @Test
    public void helpPageOpensAndItsPageUsesTheAppsBridges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        main.findViewById(R.id.rl_feedback).performClick();
        settle(4);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserForContents.class.getName(), help.getComponent().getClassName());

        WebBrowserForContents browser = Robolectric.buildActivity(WebBrowserForContents.class, help).setup().get();
        settle(4);
        // The R.id.webview view is a container, and the WebView is its first child, the same
        // assumption page() makes.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) browser.findViewById(R.id.webview)).getChildAt(0);
        assertEquals(UrlConstants.ACTIVITY_SERVER_URL + "helpIndex.html", shadowOf(page).getLastLoadedUrl());

        // Args are a JSON array: insert takes the key then the value, and select takes the key and
        // the name of the page function to call with the value.
        prompt(page, "jsbridge://JSStorage/insert", "[\"theme\",\"it's night\"]");
        prompt(page, "jsbridge://JSStorage/select", "[\"theme\",\"onTheme\"]");
        String expected = "javascript:onTheme(\"it's night\")";
        // The select answer arrives later, as a javascript: URL loaded into the page, so this
        // settles up to 30 times until it appears; the apostrophe shows the value is passed inside
        // double quotes unchanged.
        for (int i = 0; i < 30 && !expected.equals(shadowOf(page).getLastLoadedUrl()); i++) {
            settle(4);
        }
        assertEquals(expected, shadowOf(page).getLastLoadedUrl());
        // The inserted value must also be readable from KvStorageDb directly, outside the page.
        assertEquals("it's night", KvStorageDb.getInstance().getValue("theme"));

        // the page's own request, made by the app and answered to the page's callback
        prompt(page, "jsbridge://JSOfflineInterface/req", "[\"" + UrlConstants.ACTIVITY_SERVER_URL + "helpIndex.html?topic=1\",\"onHelp\",\"1\"]");
        for (int i = 0; i < 30 && !shadowOf(page).getLastLoadedUrl().startsWith("javascript:onHelp("); i++) {
            settle(4);
        }
        // The message argument prints the last URL on failure; the callback's payload must contain
        // text from the help answer.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("What are book coins?"));

        // the page's charge call opens the charge screen; its cancel comes back to the page
        prompt(page, "jsbridge://JSUser/chargeBookCoin", "[\"onCharge\",\"\"]");
        settle(4);
        // The charge screen is started for a result, so it is taken from the for-result queue and
        // answered directly with receiveResult.
        Intent charge = shadowOf(browser).getNextStartedActivityForResult().intent;
        shadowOf(browser).receiveResult(charge, -3, null);
        settle(4);
        // The page callback gets a single-quoted JSON string whose code is -1 for this outcome.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("javascript:onCharge('{\"code\":-1,"));
    }

    /**
     * Reads a whole response body as UTF-8 outside any WebView, so the content served at a page's
     * URL can be checked; try-with-resources closes the stream even when reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static android.webkit.WebView page(android.view.View webView) {
        return (android.webkit.WebView) ((ViewGroup) webView).getChildAt(0);
    }

    /** The profile tab's entry entryId, tapped: the screen it opens. */
    private static Intent fromProfile(int entryId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        main.findViewById(entryId).performClick();
        Intent next = null;
        // The entry may start the browser only after asynchronous work, so up to 20 settles are
        // tried, taking the first started activity.
        for (int i = 0; i < 20 && next == null; i++) {
            settle(4);
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(WebBrowserForContents.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** J41: a page's buy-pack event opens the monthly dialog with the pack's page; a purchase closes it and reloads the page. */
    @Test
    public void aPagesBuyPackEventOpensTheMonthlyDialog() throws Exception {
        WebBrowserForContents browser = Robolectric.buildActivity(WebBrowserForContents.class, fromProfile(R.id.rl_feedback)).setup().get();
        settle(4);
        android.webkit.WebView help = page(browser.findViewById(R.id.webview));
        // The page's JSContent bridge object is taken from the WebView's registered interfaces and
        // called directly, as the page's script would call it.
        JSContent content = (JSContent) shadowOf(help).getJavascriptInterface("JSContent");
        // Reload count before the loop; each completed purchase must add exactly one.
        int reloads = shadowOf(help).getReloadInvocations();

        // Two packs with different ids check that each event opens a new dialog loading its own
        // pid, with the pack's name and terms in the served page.
        String[][] packs = {{"301", "Autumn Reading Pack", "300 coins for 30 days"}, {"302", "Harbour Nights Pack", "500 coins for 90 days"}};
        Dialog last = null;
        for (String[] pack : packs) {
            content.pageEvent("{\"packageid\":\"" + pack[0] + "\"}");
            settle(4);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // dialog != last proves that a new dialog was created instead of the previous one
            // being shown again.
            assertTrue(dialog != last && dialog.isShowing());
            android.webkit.WebView buy = page(dialog.findViewById(R.id.advwebview));
            String url = shadowOf(buy).getLastLoadedUrl();
            assertTrue(url, url.endsWith("/buyPack.html?pid=" + pack[0]));
            String html = fetch(url);
            assertTrue(html, html.contains(pack[1]) && html.contains(pack[2]));

            // the page says the purchase is done: the dialog closes and the page under it reloads
            ((JSContent) shadowOf(buy).getJavascriptInterface("JSContent")).closeDialog("{\"code\":0}");
            settle(4);
            assertFalse(dialog.isShowing());
            // ++reloads raises the expected count before the comparison, so if the start count is
            // n, the first purchase expects n+1 and the second n+2.
            assertEquals(++reloads, shadowOf(help).getReloadInvocations());
            last = dialog;
        }
        // an event without a pack id opens nothing
        content.pageEvent("{}");
        settle(4);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    /** J40: the profile's Events and Redeem entries open their pages, served by the app's web server. */
    @Test
    public void eventsAndRedeemPagesLoad() throws Exception {
        WebBrowserForContents events = Robolectric.buildActivity(WebBrowserForContents.class, fromProfile(R.id.rl_activity_area)).setup().get();
        settle(4);
        String url = shadowOf(page(events.findViewById(R.id.webview))).getLastLoadedUrl();
        assertEquals(UrlConstants.ACTIVITY_SERVER_URL + "area.html?new=0", url);
        String html = fetch(url);
        // The served events page must include the event title and must not contain a bold New
        // marker.
        assertTrue(html, html.contains("Autumn Reading Week") && !html.contains("<b>New</b>"));

        // The redeem entry is opened with a signed-in account stored in LoginConfig.
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        LoginConfig.setQqOpenid("openid-redeem");
        LoginConfig.setQqAccessToken("token-1");
        LoginConfig.setQqExpiresIn("3600");
        try {
            WebBrowserForContents redeem = Robolectric.buildActivity(WebBrowserForContents.class, fromProfile(R.id.rl_exchange)).setup().get();
            settle(4);
            url = shadowOf(page(redeem.findViewById(R.id.webview))).getLastLoadedUrl();
            assertEquals(AppConfig.MINE_WEB_URL, url);
            assertTrue(fetch(url).contains("<input name=\"code\">"));
            // the page's form sends the code back to the page, which checks it
            assertTrue(fetch(url + "?code=autumn%202026").contains("Code accepted: 100 book coins."));
            assertTrue(fetch(url + "?code=WRONG").contains("The code WRONG is not valid."));
        } finally {
            // finally clears the cached uin even when an assertion fails, so later tests don't see
            // this account.
            AccountCache.setUin("");
        }
    }

    /**
     * J43: the browser runs in the web process; its page loads once the binder pool has connected,
     * and its shelf calls reach the main process through the pool.
     */
    @Test
    public void inTheWebProcessShelfCallsGoThroughTheBinderPool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest must place the browser in the package's ":web" process; the name is reused
        // below when the running processes are set.
        String process = app.getPackageManager().getActivityInfo(new ComponentName(app, WebBrowserForContents.class), 0).processName;
        assertEquals(app.getPackageName() + ":web", process);
        com.qq.reader.common.db.handle.MarkDbHandler shelf = com.qq.reader.common.db.handle.MarkDbHandler.getInstance();
        // Empties the shelf first so findBook for book 100001 starts at "0".
        for (com.qq.reader.common.mark.Mark m : shelf.getAllMarks()) {
            shelf.deleteMark(m.getMarkId());
        }
        // The intent is taken while the process list is still the default, before it is switched
        // to the web process below.
        Intent help = fromProfile(R.id.rl_feedback);

        // from here on this is the web process; its pool binds when the browser starts
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(process, android.os.Process.myPid(), null);
        // Reports a single running process: the ":web" name with this test's pid.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        // Clears BinderPool's static connection state so the browser must bind again instead of
        // reusing a binder from an earlier test.
        ReflectionHelpers.setStaticField(BinderPool.class, "binderService", null);
        ReflectionHelpers.setStaticField(BinderPool.class, "isConnected", false);
        // Binding BinderPoolService hands back the binder of a service set up here, so the bind
        // completes inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BinderPoolService.class),
                Robolectric.setupService(BinderPoolService.class).onBind(null));
        WebBrowserForContents browser = Robolectric.buildActivity(WebBrowserForContents.class, help).setup().get();
        android.webkit.WebView page = page(browser.findViewById(R.id.webview));
        // Waits up to 30 settles for the first page load, then checks both the connection and the
        // loaded URL.
        for (int i = 0; i < 30 && shadowOf(page).getLastLoadedUrl() == null; i++) {
            settle(4);
        }
        assertTrue(BinderPool.isConnected);
        assertEquals(UrlConstants.ACTIVITY_SERVER_URL + "helpIndex.html", shadowOf(page).getLastLoadedUrl());

        // findBook answers through the prompt result right away: "0" before the add, and "1" once
        // the asynchronous addBook has reached the shelf, which the loop below waits for.
        assertEquals("0", prompt(page, "jsbridge://JSBook/findBook", "[\"100001\"]"));
        prompt(page, "jsbridge://JSBook/addBook", "[\"100001\"]");
        for (int i = 0; i < 30 && !"1".equals(prompt(page, "jsbridge://JSBook/findBook", "[\"100001\"]")); i++) {
            settle(4);
        }
        assertEquals("1", prompt(page, "jsbridge://JSBook/findBook", "[\"100001\"]"));
        // queryMark reads the shelf directly, confirming the add wrote a mark that carries the
        // book's name.
        assertEquals("The River Road", shelf.queryMark("100001", true).getBookName());

        // the page registers its callback with the pool: a confirm dialog asked for elsewhere shows on the page
        for (int i = 0; i < 30 && BinderPool.listener == null; i++) {
            settle(4);
        }
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards.
        boolean[] confirmed = new boolean[1];
        BinderPoolHelper.showConfirmDialog(browser.getApplicationContext(), "Leave the page?", "Help", "Leave", "Stay",
                new IDialogClickListener.Stub() {
                    @Override
                    public void onPositiveClick() {
                        confirmed[0] = true;
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
        settle(4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        Context shownOn = confirm.getContext();
        // The dialog's context may be wrapped; peeling ContextWrapper layers until an Activity
        // appears shows which screen hosts the dialog.
        while (!(shownOn instanceof android.app.Activity) && shownOn instanceof android.content.ContextWrapper) {
            shownOn = ((android.content.ContextWrapper) shownOn).getBaseContext();
        }
        assertSame(browser, shownOn);
        ((com.qq.reader.view.AlertDialog) confirm).findButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(confirmed[0]);
        // Resets the static listener so later tests do not inherit this page's registration.
        BinderPool.listener = null;
    }
}
