/*
 * Asks the application's PackageManager whether the named package holds the permission, then logs
 * the answer and returns it.
 */
package com.qq.reader.permission;

import android.content.pm.PackageManager;
import android.util.Log;

import com.qq.reader.ReaderApplication;

public class PermissionChecker {
    public static boolean isPermissionGranted(String permissionName, String packageName) {
        // Needs ReaderApplication.getInstance() to be set, which rules out calls made before the
        // application object exists.
        boolean isGrant = ReaderApplication.getInstance().getPackageManager().checkPermission(permissionName, packageName) == PackageManager.PERMISSION_GRANTED;

        Log.i("permission", "isGrantPermission isGrant = " + isGrant);
        return isGrant;
    }
}
