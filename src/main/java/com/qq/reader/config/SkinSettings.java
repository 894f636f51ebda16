/*
 * Saves and loads the current skin id in the SKIN_SETTING group under a key prefixed with
 * StoragePaths.baseDir, so a different baseDir reads a different entry; loads fall back to "2017".
 */
package com.qq.reader.config;

import android.content.Context;

import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.core.utils.PrefsHelper;

public class SkinSettings extends PrefsHelper {
    public static void saveSkinId(Context context, String id) {
        putString("SKIN_SETTING", StoragePaths.baseDir + "SKIN_CUR_ID", id);
    }

    public static String loadSkinId(Context context) {
        return getString("SKIN_SETTING", StoragePaths.baseDir + "SKIN_CUR_ID", "2017");
    }
}
