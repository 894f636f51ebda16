// Stand-in for MMKV (com.tencent.mmkv.MMKV), whose native library cannot load on a JVM: initialize only.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    /** Creates the store directory under the app's files dir and returns its path. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
