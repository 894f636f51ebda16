/*
 * Drives the charge screens end to end against the test server. The first test logs an account in
 * through LoginConfig, opens the profile tab and taps the top-up row. It follows the started
 * intent into BookCoinChargeActivity and checks the price grid, the custom amount input and the
 * pay button. It then launches the payment channel screen, which returns the order unpaid,
 * compares the server balance before and after, and feeds the result back to the profile tab. The
 * second test opens the monthly pass screen through JSPay, checks one gear row, and checks that
 * the renewing gear starts a signing payment that also comes back unpaid.
 */
package com.qq.reader.common.charge;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.ixlefen.paylibraryunit.channel.YWPayChannelActivity;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.login.model.LoginStateHolder;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.pay.PayManager;
import com.qq.reader.testing.TestServer;
import com.qq.reader.testing.Touch;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J36: top up from the profile tab; the billing stand-in leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BookCoinChargeActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server so the app's hosts point at it before the app loads them.
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        // Clears the cached uin left by the login this test sets up, so the next test starts with
        // no account.
        AccountCache.setUin("");
    }

    /**
     * Asks the server's pay endpoint for the account's balance, independent of what the app
     * displays, and parses the UTF-8 body as JSON.
     */
    static JSONObject balance(String uid) throws Exception {
        URL url = new URL(TestServer.baseUrl() + "/pay/balance?uid=" + uid);
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void chargeListsPricesAndAnUnpaidOrderChangesNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginConfig.setLoginType(1);
        LoginConfig.setUin("10001");
        LoginConfig.setYwKey("key-1");
        LoginConfig.setQqOpenid("openid-charge");
        LoginConfig.setQqAccessToken("token-1");
        // A positive expiry, unlike the -60 used in the login tests, keeps the session from being
        // dropped when the profile tab opens.
        LoginConfig.setQqExpiresIn("3600");
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        // Taken from the logged-in user once the tab has settled, so it is the uin the app
        // actually uses.
        String uid = LoginStateHolder.getUser().getUin(); // the id the servers know the account by
        // Captured before any charge, so the unpaid order can be shown to leave it unchanged.
        int before = balance(uid).getInt("balance");
        Touch.tap(main.findViewById(R.id.rl_three_layout));
        settle(4);
        // The profile tab starts the charge screen for a result, with request code 20001.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BookCoinChargeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(20001, started.requestCode);

        BookCoinChargeActivity charge = Robolectric.buildActivity(BookCoinChargeActivity.class, started.intent).setup().get();
        GridView grid = charge.findViewById(R.id.book_coin_charge_grid);
        // Polls up to twenty settle rounds until the price list has arrived from the server and
        // the adapter is set.
        for (int i = 0; i < 20 && grid.getAdapter() == null; i++) {
            settle(4);
        }
        assertEquals(7, grid.getAdapter().getCount()); // six packages and the custom amount cell
        assertEquals(charge.getString(R.string.charge_balance, before),
                ((TextView) charge.findViewById(R.id.book_coin_charge_balance)).getText().toString());
        TextView pay = charge.findViewById(R.id.book_coin_charge_pay);
        // With no amount chosen yet, the pay button stays disabled.
        assertTrue(!pay.isEnabled());

        // the custom amount cell keeps two decimals; the amount is in coins (yuan x 100)
        EditText custom = grid.getAdapter().getView(6, null, grid).findViewById(R.id.book_coin_charge_item_price_edit);
        custom.setText("12.345");
        // Extra decimals are cut, not rounded: 12.345 becomes 12.34, which is 1234 coins.
        assertEquals("12.34", custom.getText().toString());
        assertEquals(1234, charge.getChargePrice());
        assertEquals(charge.getString(R.string.charge_pay_button, "12.34"), pay.getText().toString());

        // Position 2 is the third package: 3000 coins, so the button reads 30.00.
        grid.performItemClick(null, 2, 2);
        assertEquals(3000, charge.getChargePrice());
        assertEquals(charge.getString(R.string.charge_pay_button, "30.00"), pay.getText().toString());
        pay.performClick();
        settle(4);

        // Pay hands off to the payment channel screen, passing the amount as a two-decimal string.
        Intent platform = shadowOf(charge).getNextStartedActivity();
        assertEquals(YWPayChannelActivity.class.getName(), platform.getComponent().getClassName());
        assertEquals("30.00", platform.getStringExtra("amount"));
        // Creating the channel screen is enough for it to answer; the charge screen then finishes
        // with result code -23.
        Robolectric.buildActivity(YWPayChannelActivity.class, platform).create();
        settle(4);

        assertTrue(charge.isFinishing());
        assertEquals(-23, shadowOf(charge).getResultCode());
        Intent result = shadowOf(charge).getResultIntent();
        assertNotNull(result);
        // The message is the failure string followed by the cancel reason in square brackets.
        assertEquals(charge.getString(R.string.charge_failed) + "[" + charge.getString(R.string.ywpay_platform_pay_third_cancel) + "]",
                PayManager.getChargeMessage(result));
        assertEquals(before, balance(uid).getInt("balance"));

        // the profile tab hears of it: an unpaid charge is toasted with its message
        shadowOf(main).receiveResult(started.intent, -23, result);
        settle(4);
        assertEquals(PayManager.getChargeMessage(result), ShadowToast.getTextOfLatestToast());
    }

    /** A page's pay bridge opens the monthly pass; a gear that renews itself is signed as a contract, and stays unpaid. */
    @Test
    public void monthlyPassListsGearsAndARenewingGearIsSignedUnpaid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page bridge's openVip starts the monthly pass screen from main.
        new JSPay(main).openVip();
        settle(4);
        Intent started = shadowOf(main).peekNextStartedActivity();
        assertEquals(BookMonthChargeActivity.class.getName(), started.getComponent().getClassName());

        BookMonthChargeActivity month = Robolectric.buildActivity(BookMonthChargeActivity.class, started).setup().get();
        ListView list = month.findViewById(R.id.book_month_charge_list);
        // Polls until the gear list has been filled from the server.
        for (int i = 0; i < 20 && list.getAdapter().getCount() == 0; i++) {
            settle(4);
        }
        assertEquals(4, list.getAdapter().getCount());
        // The result is already RESULT_CLOSED before any payment, so leaving the screen reports it
        // closed.
        assertEquals(BookMonthChargeActivity.RESULT_CLOSED, shadowOf(month).getResultCode()); // closed unpaid so far
        // Row 1 is checked for its price, its discount detail and a gift of two coupons, each
        // formatted through string resources.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("¥40.5", ((TextView) row.findViewById(R.id.book_month_charge_item_price)).getText().toString());
        assertEquals(month.getString(R.string.month_charge_detail_discount, 92, "13.5", 90),
                ((TextView) row.findViewById(R.id.book_month_charge_item_detail)).getText().toString());
        assertEquals(month.getString(R.string.open_month_gift_book_coupon, 2),
                ((TextView) row.findViewById(R.id.book_month_charge_item_gift)).getText().toString());

        // Row 3 is the renewing gear; choosing it starts the channel with tradeType toSign,
        // productType 3 and amount 12.00.
        list.performItemClick(null, 3, 3);
        settle(4);
        Intent platform = shadowOf(month).getNextStartedActivity();
        assertEquals(YWPayChannelActivity.class.getName(), platform.getComponent().getClassName());
        assertEquals("toSign", platform.getStringExtra("tradeType"));
        assertEquals("3", platform.getStringExtra("productType"));
        assertEquals("12.00", platform.getStringExtra("amount"));
        Robolectric.buildActivity(YWPayChannelActivity.class, platform).create();
        settle(4);
        // The signing payment also comes back unpaid, with code -23 as in the coin charge.
        assertTrue(month.isFinishing());
        assertEquals(-23, shadowOf(month).getResultCode());
    }
}
