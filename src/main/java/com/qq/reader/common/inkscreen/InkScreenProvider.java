/*
 * A content provider whose only working entry point is call(), acting as a small in-memory store
 * that other processes reach through CONTENT_URI. The set_ methods copy a sub-process flag, a
 * main-process flag or an activity count from the extras into static fields. The matching is_ or
 * get_ methods return that value in a new Bundle under the same key. The values live only in
 * memory, so they reset to false and 0 whenever the hosting process restarts. query, insert,
 * update, delete and getType do nothing and return null or 0.
 */
package com.qq.reader.common.inkscreen;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class InkScreenProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.hnreader.inkscreen");

    private static boolean subProcessStatus = false;

    private static boolean mainProcessStatus = false;

    /**
     * Holds 0 until a set_cur_activity_count call stores a value.
     */
    private static int curActivityCount = 0;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();

        // Used only for logging; callers are not filtered by package.
        String callingPackageName = getCallingPackageName();
        Log.i(InkScreenManager2.TAG, "InkScreenProvider calling package = " + callingPackageName);

        // An unknown method name matches no case and returns an empty Bundle, as every set_ method
        // does.
        switch (method) {
            case "set_sub_process":
                //设置值
                if (extras != null) {
                    // A missing extra stores false, so a setter call without the key clears the
                    // flag.
                    subProcessStatus = extras.getBoolean("sub_process_status", false);
                }
                break;
            case "is_sub_process":
                //获取值
                result.putBoolean("sub_process_status", subProcessStatus);
                break;
            case "set_main_process":
                //设置值
                if (extras != null) {
                    mainProcessStatus = extras.getBoolean("main_process_status", false);
                }
                break;
            case "is_main_process":
                //获取值
                result.putBoolean("main_process_status", mainProcessStatus);
                break;

            case "set_cur_activity_count":
                if( extras != null) {
                    curActivityCount = extras.getInt("cur_activity_count", 0);
                }
                break;

            case "get_cur_activity_count":
                result.putInt("cur_activity_count", curActivityCount);
                break;

        }
        return result;
    }


    private String getCallingPackageName() {
        String callingPkg;
        // getCallingPackage is used from API 19 on. Older releases instead map the Binder caller's
        // uid to a package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            callingPkg = getCallingPackage();
        } else {
            int uid = Binder.getCallingUid();
            callingPkg = getContext().getPackageManager().getNameForUid(uid);
        }
        return callingPkg;
    }

}
