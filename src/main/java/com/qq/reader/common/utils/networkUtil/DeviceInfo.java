/*
 * Builds a one-line text naming the device model, OS release, SDK level and this app's version
 * name.
 */
package com.qq.reader.common.utils.networkUtil;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qq.reader.ReaderApplication;
import com.qq.reader.core.BaseApplication;

/**
 * 设备信息类
 */
public class DeviceInfo {

    public static String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        // The Java literal "\\" is one backslash, so the result reads like "Device info
        // :Model\13\33\2.1", and it ends in a bare backslash when the version lookup fails.
        builder.append("Device info :").append(Build.MODEL).append("\\").append(Build.VERSION.RELEASE).append("\\").append(Build.VERSION.SDK_INT).append("\\").append(getAppVersionName());
        return builder.toString();
    }

    private static String getAppVersionName() {
        String result = "";
        try {
            // The app looks up its own package; any exception is printed and the empty string is
            // returned.
            PackageInfo info = ReaderApplication.getInstance().getPackageManager().getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            result = info.versionName;
            // A null or empty version name becomes "" so that "null" is never appended.
            if (TextUtils.isEmpty(result))
                result = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
