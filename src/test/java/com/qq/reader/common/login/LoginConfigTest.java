/*
 * Checks that LoginConfig stores the uin and key in the "LOGIN" shared preferences in a form
 * different from the plain values, yet reads them back plain. It also checks that logout through
 * the login helper empties both the stored uin and AccountCache.
 */
package com.qq.reader.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.login.qq.QQLoginHelper;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.testing.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class LoginConfigTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        // Clears the cached uin so a failed logout cannot leak an account into later tests.
        AccountCache.setUin("");
    }

    /**
     * Reads the raw stored value, or null if it is absent, without LoginConfig's decoding.
     */
    private static String stored(String key) {
        return BaseApplication.getInstance().getSharedPreferences("LOGIN", Context.MODE_PRIVATE).getString(key, null);
    }

    /** Keys and the uin are stored encrypted and read back plain; logout leaves no uin behind. */
    @Test
    public void accountIsStoredEncryptedAndLogoutForgetsIt() {
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        // Only inequality with the plain value is asserted; the stored form itself is not checked.
        assertNotEquals("10001", stored("login_uin"));
        assertNotEquals("key-1", stored("yw_key"));
        assertEquals("10001", LoginConfig.getUin());
        assertEquals("key-1", LoginConfig.getYwKey());

        QQLoginHelper.getInstance().logout();
        assertFalse(LoginManager.isLogin());
        assertEquals("", LoginConfig.getUin());
        assertEquals("", AccountCache.getUin());
    }
}
