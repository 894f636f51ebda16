/*
 * Robolectric tests that build the main activity, switch to its profile tab and check the account
 * header and menu entries, mostly by the activity each entry starts. Every test reaches the tab
 * through openProfileTab, which sets the activity up, clicks the tab and settles pending work
 * before any view is read. Login state is set through static LoginConfig setters, and tearDown
 * clears the uin held by AccountCache so one test's account does not leak into the next.
 * Login-gated entries first start the login screen and keep a follow-up task, which the tests then
 * call directly with a status.
 */
package com.qq.reader.activity;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.login.NewLoginActivity;
import com.qq.reader.common.charge.BookCoinChargeActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.Signup.SignManager;
import com.qq.reader.module.qmessage.MessageActivity;
import com.qq.reader.testing.TestServer;
import com.qq.reader.testing.Touch;

import java.net.URL;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J29: the profile tab's account header and menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class ProfileFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test in the class; only the call's effect on TestServer is wanted,
        // since the returned base URL is dropped.
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        AccountCache.setUin(""); // the cached account outlives the test's app
    }

    /**
     * A new MainActivity is built on every call, so a test that calls this twice, as the nickname
     * test does, reads the header of a fresh screen; settle(4) runs before returning so callers
     * can look up views at once.
     */
    private static MainActivity openProfileTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        return main;
    }

    @Test
    public void loggedOutHeaderAndSettingsEntry() throws Exception {
        // No login is configured here, so the header shows the login prompt, the account container
        // is INVISIBLE rather than GONE, and the coin count reads "0".
        MainActivity main = openProfileTab();
        TextView login = main.findViewById(R.id.btn_account_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(main.getString(R.string.click_login), login.getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.root_container).getVisibility());
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_book_gold)).getText().toString());

        // The settings entry is not gated on login: even while logged out, it starts
        // ProfileSettingActivity directly.
        main.findViewById(R.id.rl_setting).performClick();
        settle(4);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A login-gated entry opens the login screen while logged out; the login that follows opens it. */
    @Test
    public void loginGatedEntryWaitsForLogin() throws Exception {
        MainActivity main = openProfileTab();
        // While logged out, the collection entry starts NewLoginActivity and stores the deferred
        // action in mLoginNextTask instead of opening its page.
        main.findViewById(R.id.rl_collection).performClick();
        settle(4);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(main.mLoginNextTask);

        // Type, uin and key make the account count as logged in; the stored task is then called
        // with status 1, and only after that does the deferred page start: a bookstore
        // second-level page whose KEY_JUMP_PAGENAME extra is "myfocus".
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        main.mLoginNextTask.onStatusChanged(1);
        settle(4);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NativeBookStoreTwoLevelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("myfocus", next.getStringExtra("KEY_JUMP_PAGENAME"));
    }

    /** The redeem page, done with OK, brings the main screen to the bookstore; cancelled, the profile stays. */
    @Test
    public void redeemDoneBringsTheBookstore() throws Exception {
        MainActivity main = openProfileTab();
        // The redeem entry is gated in the same way, so the login steps below must run before
        // WebBrowserForContents starts.
        main.findViewById(R.id.rl_exchange).performClick();
        settle(4);
        assertEquals(NewLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        main.mLoginNextTask.onStatusChanged(1);
        settle(4);
        Intent redeem = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserForContents.class.getName(), redeem.getComponent().getClassName());
        // The same request is answered twice: RESULT_CANCELED leaves the profile fragment shown,
        // and RESULT_OK then hides it and shows the other tagged fragment.
        shadowOf(main).receiveResult(redeem, Activity.RESULT_CANCELED, null);
        settle(4);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("profilePage").isHidden());
        shadowOf(main).receiveResult(redeem, Activity.RESULT_OK, null);
        settle(4);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("profilePage").isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("feedGoogleCard").isHidden());
    }

    /** A QQ login kept on the device: the uin is the account, the nickname only a name. */
    private static void login(String uin, String nickname) {
        // The key is derived from the uin, so uin "10001" gets "key-10001", and each account has
        // its own key; the expiry is stored as the string "7200".
        LoginConfig.setLoginType(1);
        LoginConfig.setUin(uin);
        LoginConfig.setYwKey("key-" + uin);
        LoginConfig.setNickname(nickname);
        LoginConfig.setQqExpiresIn("7200");
    }

    /** Two QQ users with the same nickname each see their own coins and sign-in week; the app keeps each one's uin. */
    @Test
    public void usersWithTheSameNicknameKeepTheirOwnAccounts() throws Exception {
        // The request to the test server records a sign-in only for uid 10001, so the two accounts
        // below differ in sign-in state as well as in coins.
        new URL(TestServer.baseUrl() + "/user/sign/do?uid=10001&type=0").openStream().close(); // 10001 signed today
        login("10001", "Reader");
        MainActivity main = openProfileTab();
        // The first user's displayed nickname is kept so that the second user's header, under the
        // same nickname, can be checked against it while coins and sign-in are expected to differ.
        String name = ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString();
        assertEquals("120", ((TextView) main.findViewById(R.id.tv_book_gold)).getText().toString());
        assertEquals("10001", AutoPayUtil.getLoginUin());
        assertTrue(SignManager.getInstance().getSignInfo().mAlreadySigned);

        // A logout, then a login with a new uin and the same nickname, then a fresh main activity;
        // because the account is told apart by uin, the coins go from 120 to 5 and the signed flag
        // becomes false.
        LoginManager.logout();
        login("10002", "Reader");
        main = openProfileTab();
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_nick_name)).getText().toString());
        assertEquals("5", ((TextView) main.findViewById(R.id.tv_book_gold)).getText().toString());
        assertEquals("10002", AutoPayUtil.getLoginUin());
        assertFalse(SignManager.getInstance().getSignInfo().mAlreadySigned);
    }

    /**
     * Collects the text of every TextView under view, depth first, each followed by a space. A
     * view that is neither a TextView nor a ViewGroup adds nothing, because the loop condition
     * fails at once. This lets a cell's label be found however deeply it is nested.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** A finger on each header cell reaches that cell's own page, under the cell's own label. */
    @Test
    public void eachHeaderCellOpensItsOwnPageByTouch() throws Exception {
        login("10001", "Reader");
        MainActivity main = openProfileTab();
        assertEquals(View.GONE, main.findViewById(R.id.ll_huawei_gold).getVisibility()); // not the Huawei channel
        // Each row gives the cell's view id, the string id of the label the cell must contain, the
        // activity its tap must start, and the expected request code. Robolectric records a plain
        // startActivity with request code -1, so only the charge cell, with 20001, is expected to
        // ask for a result.
        Object[][] cells = {
                {R.id.rl_first_layout, R.string.profile_recharge, BookCoinChargeActivity.class, -1},
                {R.id.rl_second_layout, R.string.profile_book_gold, ProfileAccountActivity.class, -1},
                {R.id.ll_book_ticket, R.string.book_ticket, ProfileAccountActivity.class, -1},
                {R.id.rl_three_layout, R.string.profile_charge, BookCoinChargeActivity.class, 20001},
                {R.id.rl_four_layout, R.string.message_my_message, MessageActivity.class, -1},
        };
        for (Object[] cell : cells) {
            View view = main.findViewById((Integer) cell[0]);
            assertTrue(texts(view).contains(main.getString((Integer) cell[1])));
            Touch.tap(view);
            // Polls up to 50 times, 50 ms apart (about 2.5 s), idling the main looper each time
            // until a started activity is recorded; if none is recorded, next stays null and the
            // assertions below cannot pass.
            ShadowActivity.IntentForResult next = null;
            for (int i = 0; i < 50 && next == null; i++) { // routes run their interceptors off the main thread
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(main).getNextStartedActivityForResult();
            }
            assertEquals(((Class<?>) cell[2]).getName(), next.intent.getComponent().getClassName());
            // Both sides are boxed Integers compared with equals, so -1 matches a request code of
            // -1 and 20001 matches 20001.
            assertEquals(cell[3], next.requestCode);
        }
    }
}
