/*
 * Checks how LoginManager derives the current user from what LoginConfig stores. No login gives a
 * guest with an empty uin and key, login type 1 with a uin and key gives a logged-in user of that
 * type, and logout returns to a guest. Login type 2 counts as logged in only once an openid is
 * stored. accountSwitches counts the account switch broadcasts the application has sent, which
 * shows that setting the same uin twice broadcasts only once.
 */
package com.qq.reader.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.qq.reader.ReaderApplication;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.login.model.GuestLoginUser;
import com.qq.reader.common.login.qq.QQLoginUser;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.common.utils.AutoPayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class LoginManagerTest {

    @Before
    public void setUp() {
        // Cleared before the test as well as after, so the guest checks do not depend on an
        // earlier test.
        AccountCache.setUin(""); // a fresh process has no cached account
    }

    @After
    public void tearDown() {
        AccountCache.setUin("");
    }

    /**
     * Scans every broadcast recorded for the application and counts those whose action is the
     * account switch key.
     */
    private int accountSwitches() {
        int n = 0;
        for (Intent sent : shadowOf(ReaderApplication.getInstance()).getBroadcastIntents()) {
            if (StoragePaths.accountSwitchKey.equals(sent.getAction())) {
                n++;
            }
        }
        return n;
    }

    /** Logged out is a guest with no uin; a stored QQ login makes a logged-in QQ user; logout returns to guest. */
    @Test
    public void loginStateFollowsStoredAccount() {
        assertFalse(LoginManager.isLogin());
        assertTrue(LoginManager.getLoginUser() instanceof GuestLoginUser);
        assertEquals("", LoginManager.getLoginUser().getUin());
        assertEquals("", LoginManager.getLoginUser().getYwKey());

        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        // The second set with the same uin must not send another switch broadcast.
        LoginConfig.setUin("10001");
        assertEquals(1, accountSwitches()); // the same uin again is no switch
        assertTrue(LoginManager.isLogin());
        assertTrue(LoginManager.getLoginUser() instanceof QQLoginUser);
        assertEquals("10001", LoginManager.getLoginUser().getUin());
        assertEquals("key-1", LoginManager.getLoginUser().getYwKey());
        // AutoPayUtil reports the same uin as the login user.
        assertEquals("10001", AutoPayUtil.getLoginUin());

        LoginManager.logout();
        // Idling runs any work logout posted to the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.isLogin());
        assertTrue(LoginManager.getLoginUser() instanceof GuestLoginUser);
        assertEquals("", LoginManager.getLoginUser().getYwKey());
        assertEquals("", AutoPayUtil.getLoginUin());
    }

    /** A WeChat login counts only with a stored openid. */
    @Test
    public void wechatLoginNeedsOpenid() {
        LoginConfig.setLoginType(2);
        // Login type 2 without an openid is not logged in.
        assertFalse(LoginManager.isLogin());
        LoginConfig.setOpenid("wx-open");
        assertTrue(LoginManager.isLogin());
        assertFalse(LoginManager.getLoginUser() instanceof GuestLoginUser);
    }
}
