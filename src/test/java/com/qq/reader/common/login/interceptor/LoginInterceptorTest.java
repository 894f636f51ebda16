/*
 * Drives the JS bridge's loadPage request from a newly built main screen and checks which screen
 * the app starts next. One helper runs the main looper until a started Intent appears. Another
 * counts the broadcasts with LoginManager.coopAction as login requests. The setup clears the
 * cached uin, so the test begins logged out. It then logs in through LoginConfig and opens the
 * same page again, expecting the browser screen and no further login broadcast.
 */
package com.qq.reader.common.login.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qq.reader.ReaderApplication;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.web.js.v2.JSInteract;
import com.qq.reader.activity.login.NewLoginActivity;
import com.qq.reader.testing.TestServer;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web page route's guard: the today-task page needs a login; other pages open either way. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class LoginInterceptorTest {

    private MainActivity main;
    private JSInteract js;

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @Before
    public void open() {
        // The uin is cleared before the activity is built, so the first page open in the test
        // happens while logged out.
        AccountCache.setUin("");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is bound to the main activity, so any screen it starts shows up in that
        // activity's started-activity queue.
        js = new JSInteract(main, null, null);
    }

    /** A web page asks (through the JS bridge) to open a page in a new browser screen. */
    private Intent openPage(String url) throws InterruptedException {
        // The JSON is built by joining strings, so the url must not contain quotes or backslashes.
        js.loadPage("{\"url\":\"" + url + "\",\"loadType\":1}");
        Intent next = null;
        // Tries up to 20 rounds, each a 50 ms real sleep and then 100 ms of looper time, and
        // returns null if nothing starts. The real sleep lets work on other threads post back
        // before the looper is advanced.
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(main).getNextStartedActivity();
        }
        return next;
    }

    private int loginRequests() {
        int n = 0;
        for (Intent sent : shadowOf(ReaderApplication.getInstance()).getBroadcastIntents()) {
            if (LoginManager.coopAction.equals(sent.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theTodayTaskPageAsksForALoginFirst() throws Exception {
        // While logged out, the today-task url leads to the login screen, and exactly one login
        // broadcast is sent.
        assertEquals(NewLoginActivity.class.getName(), openPage("https://reader.example/act/todaytask.html").getComponent().getClassName());
        assertEquals(1, loginRequests());

        // A different task page opens the browser screen directly, even while still logged out.
        Intent optask = openPage("https://reader.example/task/optask.html");
        assertNotNull(optask);
        assertEquals(WebBrowserForContents.class.getName(), optask.getComponent().getClassName());

        // Setting the login type, uin and key together makes LoginManager.isLogin() true, as the
        // next assertion confirms.
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        assertTrue(LoginManager.isLogin());
        Intent today = openPage("https://reader.example/act/todaytask.html");
        assertNotNull(today);
        assertEquals("https://reader.example/act/todaytask.html", today.getStringExtra(WebBrowserForContents.EXTRA_URL));
        // The count still covers every broadcast of this test, so staying at 1 shows the logged-in
        // open sent no new login request.
        assertEquals(1, loginRequests());
    }
}
