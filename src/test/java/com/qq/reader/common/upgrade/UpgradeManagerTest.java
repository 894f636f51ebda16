/*
 * Sets up a connected mobile-data network, opens the profile tab of the main screen and taps the
 * update check, then steps through two dialogs. A polling helper runs the main looper until a
 * condition holds and returns the latest dialog. Pressing the negative button of the first dialog,
 * the mobile-data prompt, goes on with the update. The second dialog must be a different one,
 * showing version 1.1.0 and its release text.
 */
package com.qq.reader.common.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.testing.TestServer;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J31: "check for update" in the profile, when the update server has a newer version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class UpgradeManagerTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test in this class.
        TestServer.baseUrl();
    }

    /**
     * Tries up to 50 rounds of a 100 ms real sleep plus 300 ms of looper time. If the condition
     * never holds, the assertion fails instead of returning a dialog.
     */
    private static Dialog waitForDialog(Supplier<Boolean> ready) throws InterruptedException {
        for (int i = 0; i < 50 && !ready.get(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(ready.get());
        // Returns the latest dialog, which the caller's condition has just confirmed is showing.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateOverMobileDataAsksThenOffersInstall() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is mobile, not wifi; that is the case under test, so the first dialog
        // expected is the prompt before downloading.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_profile).performClick();
        // One second of looper time lets the profile tab finish showing before its update row is
        // clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        main.findViewById(R.id.rl_check_update).performClick();
        Dialog noWifi = waitForDialog(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        noWifi.findViewById(R.id.alert_button_negative).performClick(); // download anyway

        // The condition excludes noWifi, so the poll waits for a new dialog instead of returning
        // the prompt, which is still the latest one.
        Dialog install = waitForDialog(() -> ShadowDialog.getLatestDialog() != noWifi
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(noWifi, install);
        // Compares against the formatted string resource, so the check follows the app's own
        // wording for the version line.
        assertEquals(main.getString(R.string.update_version_new_code, "1.1.0"),
                ((TextView) install.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Faster reading pages", ((TextView) install.findViewById(R.id.tv_version_info)).getText().toString());
    }
}
