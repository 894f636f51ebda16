package com.qq.reader.plugin.audiobook.core;

import android.content.Context;
import android.os.RemoteException;

import com.tencent.mars.xlog.Log;

/**
 * Access to the audio book player from the rest of the app. AudioBookCoreHolder is the playback
 * controller while an audio book has been started, null before.
 */
public class AudioBookCore {
    public static volatile PlaybackController AudioBookCoreHolder;

    /**
     * Stops what is playing; the controller stays for the next chapter.
     */
    public static void stopPlaying(Context context) {
        PlaybackController holder = AudioBookCoreHolder;
        if (holder != null) {
            try {
                holder.stop();
            } catch (RemoteException e) {
                Log.printErrStackTrace("AudioBookCore", e, null, null);
            }
        }
    }

    /**
     * Stops playback and drops the controller, as the app exits.
     */
    public static void release(Context context) {
        stopPlaying(context);
        AudioBookCoreHolder = null;
    }
}
