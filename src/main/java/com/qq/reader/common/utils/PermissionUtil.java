package com.qq.reader.common.utils;

/**
 * Permission groups the app asks for at run time.
 */
public class PermissionUtil {
    /** Reading and writing files on shared storage (e.g. picking a file to upload). */
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
}
