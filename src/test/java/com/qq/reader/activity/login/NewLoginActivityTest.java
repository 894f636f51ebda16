/*
 * Signs in from the profile tab under Robolectric. The test taps the login entry on MainActivity
 * and builds the NewLoginActivity from the intent that was started. It then taps btn_login_qq and
 * waits for the login screen to finish. Finally it resumes MainActivity and checks that
 * LoginManager reports a login with a numeric uin and that the header shows the stored nickname.
 * tearDown clears AccountCache's uin after each test.
 */
package com.qq.reader.activity.login;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginConfig;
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

/** J34: signing in from the profile tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class NewLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        // Runs even when the test fails, so the signed-in uin does not carry over into other
        // tests.
        AccountCache.setUin("");
    }

    /** "Tap to log in" opens the login screen; a QQ sign-in closes it and the header shows the user. */
    @Test
    public void tapToLogInSignsInWithQq() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        main.findViewById(R.id.btn_account_login).performClick();
        settle(4);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewLoginActivity.class.getName(), next.getComponent().getClassName());

        // Main is paused while the login screen is in front and resumed afterwards, so its resume
        // handling can update the profile header.
        mainController.pause();
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, next).setup().get();
        login.findViewById(R.id.btn_login_qq).performClick();
        // Up to 40 rounds, each a 50 ms real sleep plus 100 ms of looper time: about 2 s of wall
        // time for the sign-in to finish.
        for (int i = 0; i < 40 && !login.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(login.isFinishing());
        assertTrue(LoginManager.isLogin());
        assertTrue(LoginConfig.getUin().matches("\\d+"));

        mainController.resume();
        settle(4);
        String nickname = LoginConfig.getNickname();
        // The nickname stored by the sign-in starts with "QQ ", so it is known to come from this
        // login.
        assertTrue(nickname.startsWith("QQ "));
        TextView name = main.findViewById(R.id.tv_nick_name);
        // endsWith allows some text before the nickname in the header.
        assertTrue(name.getText().toString().endsWith(nickname));
        assertTrue(name.isShown());
    }
}
