package com.qq.reader.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.qq.reader.ReaderApplication;
import com.qq.reader.SeededReaderApplication;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class CommonUtilityTest {

    /** The device id is made once per install and read back after a process restart. */
    @Test
    public void qimeiStablePerInstall() throws Exception {
        Field cached = CommonUtility.class.getDeclaredField("qimei");
        cached.setAccessible(true);
        cached.set(null, null);
        String first = CommonUtility.getQimei();
        assertEquals(first, ReaderApplication.getInstance()
                .getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getString("qimei", null));

        cached.set(null, null); // a new process
        assertEquals(first, CommonUtility.getQimei());
    }

    /** Stored values round-trip through encryption; text that is not a cipher reads back as null. */
    @Test
    public void encryptDecryptRoundTrip() {
        String secret = "uin-10001";
        String stored = CommonUtility.encryptString(secret);
        assertNotEquals(secret, stored);
        assertEquals(secret, CommonUtility.decryptString(stored));
        assertEquals("", CommonUtility.decryptString(""));
        assertNull(CommonUtility.decryptString("not a cipher"));
    }
}
