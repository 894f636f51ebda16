/*
 * Robolectric test for UpdateFileUtil.installApk: it writes a small package file under external
 * storage, asks the util to install it, then inspects the activity intent the application started.
 * It checks the MIME type, a content scheme, the read grant flag, and that the app's content
 * resolver reports the same type for the address.
 */
package com.qq.reader.common.upgrade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.qq.reader.SeededReaderApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SeededReaderApplication.class)
public class UpdateFileUtilTest {

    /** The installer gets a content address it may read, not a file:// one that throws from Android 7. */
    @Test
    public void theDownloadedPackageGoesToTheInstallerAsReadableContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "ExampleReader/download/2.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Three bytes keep the file non-empty; the installer intent does not depend on its
            // contents.
            out.write(new byte[]{1, 2, 3});
        }
        UpdateFileUtil.installApk(app, apk.getPath());
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", started.getType());
        // A content scheme shows the FileProvider branch was taken, which needs the test's SDK
        // level to be Android 7 or later.
        assertEquals("content", started.getData().getScheme());
        assertTrue((started.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A matching type from the resolver shows the provider registered under the package name
        // plus ".fileprovider" actually resolves this address.
        assertEquals(started.getType(), app.getContentResolver().getType(started.getData()));
    }
}
