/*
 * Builds the main screen and checks what push registration writes into the "yw_push_sdk"
 * preferences. After setup and an idle of the main looper, the registration and token-upload flags
 * are set and the tags hold only the qimei. Setting uin 10001 and registering again stores that
 * alias, and unbindAlias removes it. tearDown resets the uin so the value set here does not carry
 * into other tests.
 */
package com.qq.reader.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.qq.reader.ReaderApplication;
import com.qq.reader.SeededReaderApplication;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.CommonUtility;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class PushManagerTest {

    @After
    public void tearDown() {
        AutoPayUtil.setUin("");
    }

    /**
     * The main screen registers as it opens: a token, then the upload: tags are the device id
     * always, the alias only for a logged-in uin.
     */
    @Test
    public void registerUploadsTagsAndAlias() {
        SharedPreferences sdk = ReaderApplication.getInstance().getSharedPreferences("yw_push_sdk", Context.MODE_PRIVATE);
        // No tags are stored at the start, so the set asserted below must come from this
        // activity's registration.
        assertNull(sdk.getStringSet("tags", null));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets work posted to the main looper run before the flags and preferences are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushConstants.pushRegistered);
        assertTrue(PushConstants.tokenUploaded);
        // Exactly one tag, the qimei, and no alias before any uin is given.
        assertEquals(Collections.singleton(CommonUtility.getQimei()), sdk.getStringSet("tags", null));
        assertNull(sdk.getString("alias", null));

        AutoPayUtil.setUin("10001");
        // With uin 10001, registering again stores it as the alias.
        PushManager.getInstance().register(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10001", sdk.getString("alias", null));

        PushManager.getInstance().unbindAlias();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(sdk.getString("alias", null));
    }
}
