/*
 * Checks the privacy terms dialog that TermsHelper.show puts over a MainActivity. showTerms runs
 * before each test, and once more mid-test. It builds the activity, shows the dialog with a
 * callback that counts agree and decline calls, and keeps the dialog. The link test finds the two
 * clickable spans by the text they cover and counts contract openings through log lines tagged
 * JumpUtils, with markAgreed controlling whether a click opens anything. The button test checks
 * that back leaves the dialog open and that each button closes it with exactly one callback.
 */
package com.qq.reader.activity.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.testing.TestServer;
import com.qq.reader.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The privacy terms dialog: its two contract links, and its two buttons as the only way out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class TermsHelperTest {

    /** The app's hosts (UrlConstants) must point at the stand-in server before the app first loads them. */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    private Activity activity;
    /**
     * One-element arrays let the anonymous callback increment counts the test reads; as instance
     * fields they start at zero for each test.
     */
    private final int[] agreed = new int[1];
    private final int[] declined = new int[1];
    private Dialog dialog;

    @Before
    public void showTerms() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TermsHelper.show(activity, new TermsHelper.TermsCallback() {
            @Override
            public void onAgree() {
                agreed[0]++;
            }

            @Override
            public void onDecline() {
                declined[0]++;
            }
        });
        // Idles the main looper so anything posted by show has run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Counts JumpUtils log lines that start with the given name; ShadowLog keeps lines until
     * cleared, so the counts add up within a test.
     */
    private static int opened(String which) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JumpUtils")) {
            if (item.msg.startsWith(which)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void linksSitOnTheContractNamesAndOpenOnlyOncePerMarkAgreed() {
        TextView text = dialog.findViewById(R.id.four_section);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        ClickableSpan first = null;
        ClickableSpan second = null;
        for (ClickableSpan span : spans) {
            // Each span is matched by the exact text between its start and end, so a span off by
            // one character matches neither contract name.
            String covered = spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString();
            if (covered.equals(activity.getString(R.string.contract1))) {
                first = span;
            } else if (covered.equals(activity.getString(R.string.contract2))) {
                second = span;
            }
        }
        assertTrue("a link is not exactly on contract1 / contract2", first != null && second != null);
        // Spans get taps only through a link movement method.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);

        // Consume whatever an earlier screen left armed.
        first.onClick(text);
        // Clearing the log after that first click makes the counts below start from zero.
        ShadowLog.clear();

        first.onClick(text);
        assertEquals("opened before markAgreed", 0, opened("openFirstContract"));

        TermsHelper.markAgreed();
        first.onClick(text);
        assertEquals(1, opened("openFirstContract"));
        // The click consumed the flag.
        first.onClick(text);
        // Trace: one markAgreed let the first link open once (count 1); the repeat click and the
        // second link then open nothing, because the mark is shared by both links and was already
        // used.
        second.onClick(text);
        assertEquals(1, opened("openFirstContract"));
        assertEquals(0, opened("openSecondContract"));

        TermsHelper.markAgreed();
        // A fresh markAgreed lets the second link open once, and the first link's count stays at
        // 1.
        second.onClick(text);
        assertEquals(1, opened("openSecondContract"));
        assertEquals(1, opened("openFirstContract"));
    }

    @Test
    public void onlyTheButtonsCloseItEachCallingOneCallback() {
        // Back must leave the dialog showing and call neither callback.
        dialog.onBackPressed();
        assertTrue("the terms dialog can be cancelled", dialog.isShowing());
        assertEquals(0, agreed[0] + declined[0]);

        dialog.findViewById(R.id.alert_button_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, agreed[0]);
        assertEquals(0, declined[0]);

        // showTerms builds a new activity and dialog but the counters keep their values, so agree
        // stays 1 while decline goes to 1.
        showTerms();
        dialog.findViewById(R.id.alert_button_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, agreed[0]);
        assertEquals(1, declined[0]);
    }
}
