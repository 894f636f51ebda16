/*
 * Registers and unregisters the package's MediaButtonIntentReceiver with AudioManager so hardware
 * media-button events are routed to it. Both methods build the receiver name from the package name
 * stored at construction, and both log failures instead of throwing them.
 */
package com.qq.reader.plugin.audiobook.core;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;

import com.tencent.mars.xlog.Log;

public class MediaButtonHelper {
    private AudioManager audioManager;
    private final String packageName;
    public static MediaButtonHelper instance = null;
    private static String TAG = "MediaButtonHelper";

    public MediaButtonHelper(Context context) {
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        packageName = context.getPackageName();

    }

    public void registerReceiver() {
        try {
            // The receiver is identified by package and class name; unregister builds an equal
            // ComponentName so the system can match the earlier registration.
            ComponentName eventReceiver = new ComponentName(packageName, MediaButtonIntentReceiver.class.getName());
            audioManager.registerMediaButtonEventReceiver(eventReceiver);
        } catch (Exception ex) {
            Log.printErrStackTrace("MediaButtonHelper", ex, null, null);
        }
    }

    public void unregisterReceiver() {
        try {
            ComponentName eventReceiver = new ComponentName(packageName, MediaButtonIntentReceiver.class.getName());
            audioManager.unregisterMediaButtonEventReceiver(eventReceiver);
        } catch (Exception ex) {
            Log.printErrStackTrace("MediaButtonHelper", ex, null, null);
        }
    }
}
