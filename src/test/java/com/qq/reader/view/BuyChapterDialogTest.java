/*
 * Drives the audio player's chapter-buy dialog against the pay endpoints of the server started by
 * TestServer. An account with enough coins confirms the purchase, which is checked by reading its
 * balance straight from the server over HTTP; the chapter then plays, and buying it again costs
 * nothing. An account that is short sees the confirm button relabelled, is sent to the top-up
 * activity, and an unpaid result there produces a toast and no charge. Login state lives in static
 * configuration, so each test clears it afterwards.
 */
package com.qq.reader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.common.charge.BookCoinChargeActivity;
import com.qq.reader.common.login.LoginConfig;
import com.qq.reader.common.paths.AccountCache;
import com.qq.reader.pay.PayManager;
import com.qq.reader.plugin.audiobook.PlayerActivity;
import com.qq.reader.plugin.audiobook.core.AudioBookCore;
import com.qq.reader.testing.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** J37: the player's chapter buy dialog spends the balance at the pay server, or leads to a top-up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class BuyChapterDialogTest {
    /**
     * Prices and balances are compared in the same integer unit the server returns.
     */
    private static final int CHAPTER_PRICE = 20; // 0.2 yuan

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    /**
     * Before each test, every media source reports a duration of 3600000 ms and no preparation
     * delay, so prepare completes and the player can reach the playing state.
     */
    @Before
    public void media() {
        // Robolectric's MediaPlayer plays nothing: every source is an hour of audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /**
     * Clears the nickname and uin so the next test does not inherit this account.
     */
    @After
    public void tearDown() {
        LoginConfig.setNickname("");
        AccountCache.setUin("");
    }

    /**
     * Polls up to 50 times; each round sleeps 50 ms of real time, so network threads progress, and
     * idles 200 ms of looper time, so posted UI updates run. The final assert fails if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Asks the server directly, so the checks see the server's state rather than what the app
     * displays.
     */
    private static JSONObject balance(String uid) throws Exception {
        URL url = new URL(TestServer.baseUrl() + "/pay/balance?uid=" + uid);
        try (InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * What can be spent is coins plus book tickets; for example, a balance of 15 and 10 tickets
     * give 25, which covers the price of 20.
     */
    private static int spendable(String uid) throws Exception {
        JSONObject b = balance(uid);
        return b.getInt("balance") + b.getInt("bookTicket");
    }

    /**
     * Sets the uin and a key derived from it; the nickname is set to a non-empty value as well.
     */
    private static void login(String uid) {
        LoginConfig.setLoginType(1);
        LoginConfig.setUin(uid);
        LoginConfig.setYwKey("key-" + uid);
        LoginConfig.setNickname("Reader"); // the servers know the account by its uin
    }

    /** The player moves to a paid chapter (the fifth) of audio book 9004 and opens its buy dialog. */
    private static BuyChapterDialog openDialog(PlayerActivity player) throws Exception {
        // The chapter list fills asynchronously, so the wait requires more than four rows before
        // position 4 can be clicked.
        ListView list = (ListView) player.findViewById(R.id.player_chapter_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        // Position 4 is the fifth row, which the assertion below expects to be chapter id 5. No
        // row view is passed.
        list.performItemClick(null, 4, 4);
        // Waits for both the player core and the buy dialog, because either may still be null
        // right after the click.
        waitFor(() -> AudioBookCore.AudioBookCoreHolder != null && player.getBuyDialog() != null);
        // the paid chapter is the player's chapter, but it does not play before it is bought
        assertEquals(5, AudioBookCore.AudioBookCoreHolder.currentChapter.getChapterId());
        assertFalse(AudioBookCore.AudioBookCoreHolder.isPlaying());
        BuyChapterDialog dialog = player.getBuyDialog();
        assertTrue(dialog.getBuyDialog().isShowing());
        return dialog;
    }

    @Test
    public void enoughCoinsBuyTheChapterTooFewLeadToTopUp() throws Exception {
        // The player is created before login, so the same activity serves both accounts.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("mediaBookId", 9004L)).setup().get();

        login("10001");
        // Taken before the dialog opens so the later check can demand an exact deduction of the
        // price.
        int before = spendable("10001");
        assertTrue(before >= CHAPTER_PRICE);
        BuyChapterDialog dialog = openDialog(player);
        // The dialog loads the balance asynchronously, so the wait lasts until its text equals the
        // formatted string built from the server's own numbers.
        TextView balanceView = (TextView) dialog.getBuyDialog().findViewById2(R.id.tv_user_balance);
        // Fetched once; the wait below compares the view against these values.
        JSONObject b = balance("10001");
        waitFor(() -> balanceView.getText().toString().equals(player.getString(R.string.n_bookcoins_n_bookvoucher,
                b.optInt("balance"), b.optInt("bookTicket"))));
        // the app's channel ("common") uses the dialog's own buttons
        TextView confirm = dialog.getBuyDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(player.getString(R.string.alert_dialog_buy_confirm), confirm.getText().toString());
        // Confirming starts the purchase. The wait ends only when the server shows exactly one
        // price deducted, and an HTTP exception counts as not yet.
        confirm.performClick();
        waitFor(() -> {
            try {
                return spendable("10001") == before - CHAPTER_PRICE;
            } catch (Exception e) {
                return false;
            }
        });
        // A successful purchase dismisses the dialog.
        assertFalse(dialog.getBuyDialog().isShowing());
        // After the purchase, playback must start on chapter 5; an exception while reading the
        // current song counts as not yet.
        waitFor(() -> {
            try {
                return AudioBookCore.AudioBookCoreHolder.isPlaying()
                        && AudioBookCore.AudioBookCoreHolder.getCurrentSong().chapter.getChapterId() == 5;
            } catch (Exception e) {
                return false;
            }
        });
        // bought once: the same chapter costs nothing again
        assertEquals(0, new JSONObject(read("/pay/buy/chapter?uid=10001&bid=9004&cids=5")).getInt("cost"));

        // Switches the account on the same player; openDialog clicks the fifth row again.
        login("10002");
        int poor = spendable("10002");
        assertTrue(poor < CHAPTER_PRICE);
        BuyChapterDialog second = openDialog(player);
        TextView secondConfirm = second.getBuyDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        // Once the dialog knows the balance is too low, the confirm button shows the
        // insufficient-balance text.
        waitFor(() -> player.getString(R.string.alert_dialog_buy_balance_insufficient_bat)
                .equals(secondConfirm.getText().toString()));
        // Clicking now starts an activity instead of buying. peekNextStartedActivity leaves the
        // intent queued, and the one-element array carries it out of the lambda.
        secondConfirm.performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(player).peekNextStartedActivity()) != null);
        assertEquals(BookCoinChargeActivity.class.getName(), started[0].getComponent().getClassName());
        // Leading to the top-up must not move any money.
        assertEquals(poor, spendable("10002"));

        // the charge ends unpaid (billing stand-in): the player's dialog toasts why and buys nothing
        Intent unpaid = new Intent().putExtra("resultCode", -23).putExtra("resultMsg", "Payment cancelled");
        // Delivers the result code -23 with that intent as the activity result; the toast must
        // equal PayManager's message for the same intent.
        shadowOf(player).receiveResult(started[0], -23, unpaid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayManager.getChargeMessage(unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals(poor, spendable("10002"));
    }

    /**
     * Issues a GET for the path on the server and returns the body decoded as UTF-8.
     */
    private static String read(String path) throws Exception {
        try (InputStream in = new URL(TestServer.baseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
