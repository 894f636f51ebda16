/*
 * Checks the one-time offer of e-ink read mode. With the app channel set to the value used here,
 * opening the profile tab shows a dialog titled ink_screen_mode. Confirming it turns the mode on
 * in both InkScreenConfig and InkScreenManager2, and opening the tab again shows no dialog and
 * keeps the mode on. tearDown restores the channel "common" and clears both stored flags, so the
 * next test starts with the mode off and the offer not yet shown.
 */
package com.qq.reader.common.inkscreen;

import static com.qq.reader.testing.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.config.AppConfig;
import com.qq.reader.testing.TestServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** J17: on a device with e-ink read mode the profile tab offers it once; turned on, it stays on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class InkScreenManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.baseUrl();
    }

    @After
    public void tearDown() {
        AppConfig.channel = "common";
        InkScreenConfig.setInkScreen(false);
        InkScreenConfig.setHasShowInkScreenDialog(false);
    }

    /**
     * Builds the main activity, switches to the profile tab and settles it; the returned activity
     * is not used by the test.
     */
    private static MainActivity openProfileTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        settle(4);
        return main;
    }

    @Test
    public void theProfileTabOffersInkModeOnceAndTheChoiceStays() throws Exception {
        // Set before the profile tab opens, which is when the offer is decided.
        AppConfig.channel = "huawei";
        openProfileTab();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ink_screen_mode),
                shadowOf(dialog).getTitle().toString());
        // Before the choice is made, the mode is off.
        assertFalse(InkScreenManager2.getInstance().isInkScreenOn());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dismissal and whatever work the button's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(InkScreenConfig.isInkScreen());
        assertTrue(InkScreenManager2.getInstance().isInkScreenOn());

        // Clearing the recorded dialogs means a null latest dialog afterwards proves the second
        // opening showed none.
        ShadowAlertDialog.reset();
        openProfileTab();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(InkScreenManager2.getInstance().isInkScreenOn());
    }
}
