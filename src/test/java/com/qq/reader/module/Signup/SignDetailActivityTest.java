/*
 * Tests the daily sign-in page. login sets the account fields that the sign server and
 * LoginManager read. openSignPage uses MainActivity's profile tab to load the week's sign state,
 * then follows the /profile/signDetails route to SignDetailActivity. One test signs today and
 * checks that day's tip and the model. The other builds weeks with missed days in
 * weekWithMissedDays and drives MakeUpTipDialog through makeUp, which records what a subclassed
 * presenter would send, to check the price against VIP level and balance.
 */
package com.qq.reader.module.Signup;

import static com.qq.reader.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.config.ChannelHelper;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.module.Signup.view.MakeUpTipDialog;
import com.qq.reader.testing.TestServer;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J30: the daily sign-in page and its make-up rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class SignDetailActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        // Clears the uin after each test so the next login starts from an empty account.
        AccountCache.setUin("");
    }

    /**
     * Logs in the way LoginManager keeps a QQ login (the sign server knows the user by this id),
     * after the privacy terms were agreed at the splash.
     */
    private static void login(String uid) {
        ChannelHelper.ReaderSettings.setPrivacyCheckRequired(RuntimeEnvironment.getApplication(), false);
        LoginConfig.setLoginType(1);
        LoginConfig.setUin(uid);
        LoginConfig.setYwKey("key-" + uid);
        LoginConfig.setNickname("Reader");
        LoginConfig.setQqExpiresIn("7200");
    }

    /** The profile tab loads the week's sign state; the sign page is opened by its route. */
    private static SignDetailActivity openSignPage() throws InterruptedException {
        // Cleared so the wait below sees sign info loaded by this profile tab, not info left by an
        // earlier test.
        SignManager.getInstance().setSignInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        waitFor(50, () -> SignManager.getInstance().getSignInfo() != null);
        ARouter.getInstance().build("/profile/signDetails").navigation(main);
        // Polls up to 50 times, sleeping 50 ms and idling the main looper each round, until the
        // navigation has started an activity.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) { // the route's interceptors run off the main thread
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(SignDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SignDetailActivity.class, next).setup().get();
    }

    @Test
    public void signTodayMarksTheDay() throws Exception {
        login("30001");
        SignDetailActivity page = openSignPage();
        TextView button = page.findViewById(R.id.sign_btn);
        // The button is read only after the presenter is a SignPresenter whose model holds loaded
        // sign info.
        waitFor(50, () -> page.presenter instanceof SignPresenter
                && ((SignPresenter) page.presenter).model.getSignInfo() != null);
        assertEquals(page.getString(R.string.sign_btn), button.getText().toString());

        button.performClick();
        // ISO day of week, Monday 1 to Sunday 7, so today - 1 indexes dayViews; Wednesday is 3,
        // giving index 2.
        int today = LocalDate.now().getDayOfWeek().getValue();
        TextView todayTip = page.dayViews.get(today - 1).findViewById(R.id.day_text_tip);
        waitFor(50, () -> page.getString(R.string.sign_yet).equals(todayTip.getText().toString()));
        // Signing must also have shown a dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(((SignPresenter) page.presenter).model.getSignInfo().mAlreadySigned);
    }

    /**
     * mCurrentSignDay is missed + 1, so 3 missed days give day 4. mTotalSupplyCount is the price
     * the dialog shows. All seven days get a Ticket prize.
     */
    private static SignInfo weekWithMissedDays(int missed, int price) {
        SignInfo info = new SignInfo();
        info.mCurrentSignDay = missed + 1;
        info.mTotalSupplyCount = price;
        for (int day = 1; day <= 7; day++) {
            SignItem item = new SignItem();
            item.mDay = day;
            item.mPrize = "Ticket";
            info.mItems.add(item);
        }
        return info;
    }

    /**
     * Written by the recorder presenter; still null after makeUp means no days were sent.
     */
    private int[] madeUp;

    /** Opens the make-up dialog for the week and taps its pay button; true when days were sent. */
    private boolean makeUp(SignDetailActivity page, SignInfo week, String expectedLabel) {
        madeUp = null;
        // Records the days instead of sending them; every call here must carry netAction 1.
        LoggedInSignPresenter recorder = new LoggedInSignPresenter(page) {
            @Override
            public void updateDays(int[] days, int netAction) {
                assertEquals(1, netAction);
                madeUp = days;
            }
        };
        new MakeUpTipDialog(page, week, recorder).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView pay = dialog.findViewById(R.id.alert_button_negative);
        // The pay button must show the expected price label before it is pressed.
        assertEquals(expectedLabel, pay.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the fast-click guard
        pay.performClick();
        // Runs anything the click posted, so madeUp is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return madeUp != null;
    }

    /** Ten coins a missed day; a VIP's first day is free; a short balance sends nothing. */
    @Test
    public void makeUpCostFollowsVipAndBalance() throws Exception {
        login("30002");
        SignDetailActivity page = openSignPage();
        String coins = page.getString(R.string.sign_make_up_btn);

        LoginManager.getUser().setVipLevel(0); // not a VIP
        LoginManager.getUser().setBalance(29); // balance
        // 29 coins against a price of 30 for 3 missed days at 10 each: too short, nothing sent.
        assertFalse(makeUp(page, weekWithMissedDays(3, 30), String.format(coins, 30)));
        LoginManager.getUser().setBalance(30);
        // 30 coins is enough, and all 3 missed days are sent.
        assertTrue(makeUp(page, weekWithMissedDays(3, 30), String.format(coins, 30)));
        assertEquals(3, madeUp.length);

        LoginManager.getUser().setVipLevel(1); // VIP
        LoginManager.getUser().setBalance(19);
        // For a VIP the first of 3 days is free, so the price is 20: 19 is short and 20 is enough.
        assertFalse(makeUp(page, weekWithMissedDays(3, 20), String.format(coins, 20)));
        LoginManager.getUser().setBalance(20);
        assertTrue(makeUp(page, weekWithMissedDays(3, 20), String.format(coins, 20)));
        LoginManager.getUser().setBalance(0);
        // A single missed day is free for a VIP: the label reads sign_free, it goes through with a
        // balance of 0, and day 1 is sent.
        assertTrue(makeUp(page, weekWithMissedDays(1, 0), page.getString(R.string.sign_free)));
        assertEquals(1, madeUp[0]);
    }
}
