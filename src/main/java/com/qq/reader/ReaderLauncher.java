package com.qq.reader;

import android.app.Activity;
import android.content.Intent;

import com.qq.reader.activity.ReaderPageActivity;

/**
 * Opens the reader for the book whose Mark the intent carries under "com.qq.reader.mark".
 */
public class ReaderLauncher {

    public static void startReader(Intent intent, Activity activity) {
        intent.setClass(activity, ReaderPageActivity.class);
        activity.startActivity(intent);
    }
}
