/*
 * Covers login expiry and renewal against the test server. A stored login with a negative token
 * expiry is dropped when the profile tab opens. A sign-in from the login screen schedules a
 * repeating daily alarm aimed at LoginReceiver; firing it replaces the stored key while keeping
 * the uin, and logout removes the alarm. The waits poll with short sleeps and main looper idles,
 * because sign-in and renewal finish off the test thread and post back.
 */
package com.qq.reader.common.login;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dravovel.nyb.R;
import com.ixlefen.ywlogin.core.LoginApi;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.login.NewLoginActivity;
import com.qq.reader.common.login.qq.QQLoginHelper;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.testing.TestServer;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** J35: login refresh and expiry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class LoginRefreshTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        AccountCache.setUin("");
    }

    /** The alarms of the context the login helpers schedule with. */
    private static ShadowAlarmManager alarms() {
        // Alarms are read through the helper's appContext, so the shadow sees the alarms the login
        // helpers set.
        return shadowOf((AlarmManager) QQLoginHelper.getInstance().appContext.getSystemService(Context.ALARM_SERVICE));
    }

    /** A stored QQ login whose token has expired is logged out when the profile tab opens. */
    @Test
    public void expiredQqTokenLogsOutOnTheProfileTab() throws Exception {
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        LoginConfig.setQqOpenid("openid-1");
        LoginConfig.setQqAccessToken("token-1");
        // A negative expiry makes the token already expired, yet isLogin still reports true until
        // the tab opens.
        LoginConfig.setQqExpiresIn("-60");
        assertTrue(LoginManager.isLogin());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        assertFalse(LoginManager.isLogin());
        assertEquals("", LoginConfig.getUin());
        // Once logged out, the profile tab shows the login button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_account_login).getVisibility());
    }

    /** A QQ sign-in sets a daily refresh alarm; when it fires the session is renewed; logout cancels it. */
    @Test
    public void dailyAlarmRenewsTheSessionUntilLogout() throws Exception {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        // Up to forty rounds, each sleeping 50 ms for background work and advancing the main
        // looper 100 ms; the loop stops once the login screen finishes.
        for (int i = 0; i < 40 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(LoginManager.isLogin());
        String uin = LoginConfig.getUin();
        String key = LoginConfig.getYwKey();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The interval is one day: 24 x 60 x 60 x 1000 = 86,400,000 ms.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals(LoginReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent stands for the alarm firing.
        alarm.operation.send();
        // Polls until renewal has replaced the stored key.
        for (int i = 0; i < 40 && key.equals(LoginConfig.getYwKey()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotEquals(key, LoginConfig.getYwKey());
        assertEquals(uin, LoginConfig.getUin());

        LoginManager.logout();
        // Logout must leave no scheduled alarms.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    /** "Tap to log in" on the profile tab, then QQ on the login screen. */
    private static void signInFromProfile(ActivityController<MainActivity> main) throws Exception {
        main.get().findViewById(R.id.btn_account_login).performClick();
        settle(4);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused while the login screen is in front and resumed afterwards, so the profile
        // tab sees the new login when it returns.
        main.pause();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, next).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        for (int i = 0; i < 40 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        main.resume();
        settle(4);
        assertTrue(LoginManager.isLogin());
    }

    /** Logged out at the profile tab when the stored QQ token expired, then signed in again: the daily alarm renews the new session. */
    @Test
    public void alarmAfterSigningInAgainRenewsTheSession() throws Exception {
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        LoginConfig.setQqOpenid("openid-1");
        LoginConfig.setQqAccessToken("token-1");
        LoginConfig.setQqExpiresIn("-60");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        assertFalse(LoginManager.isLogin());
        signInFromProfile(main);
        String key = LoginConfig.getYwKey();

        // a day later (the login SDK renews a session once a day)
        LoginApi.getInstance().putValue("LastAutoLoginTime", System.currentTimeMillis() - LoginApi.ONE_DAY);
        // Fires the alarm scheduled by the new sign-in.
        alarms().peekNextScheduledAlarm().operation.send();
        for (int i = 0; i < 40 && key.equals(LoginConfig.getYwKey()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotEquals(key, LoginConfig.getYwKey());
        assertTrue(LoginManager.isLogin());
    }
}
