package com.qq.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.login.NewLoginActivity;
import com.qq.reader.common.login.a.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.testing.TestServer;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J29: the profile tab's account header and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ProfileFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        AccountCache.setUin(""); // the cached account outlives the test's app
    }

    private static MainActivity openProfileTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle();
        return main;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void loggedOutHeaderAndSettingsEntry() throws Exception {
        MainActivity main = openProfileTab();
        TextView login = main.findViewById(R.id.btn_account_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(main.getString(R.string.click_login), login.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.root_container).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_book_gold)).getText().toString());

        main.findViewById(R.id.rl_setting).performClick();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A login-gated entry opens the login screen while logged out; the login that follows opens it. */
    @Test
    public void loginGatedEntryWaitsForLogin() throws Exception {
        MainActivity main = openProfileTab();
        main.findViewById(R.id.rl_collection).performClick();
        settle();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(main.mLoginNextTask);

        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        main.mLoginNextTask.onStatusChanged(1);
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NativeBookStoreTwoLevelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("myfocus", next.getStringExtra("KEY_JUMP_PAGENAME"));
    }

    /** The redeem page, done with OK, brings the main screen to the bookstore; cancelled, the profile stays. */
    @Test
    public void redeemDoneBringsTheBookstore() throws Exception {
        MainActivity main = openProfileTab();
        main.findViewById(R.id.rl_exchange).performClick();
        settle();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        main.mLoginNextTask.onStatusChanged(1);
        settle();
        Intent redeem = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserForContents.class.getName(), redeem.getComponent().getClassName());
        shadowOf(main).receiveResult(redeem, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("profilePage").isHidden());
        shadowOf(main).receiveResult(redeem, Activity.RESULT_OK, null);
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("profilePage").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("feedGoogleCard").isHidden());
    }
}
