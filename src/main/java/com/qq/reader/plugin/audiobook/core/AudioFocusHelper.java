/*
 * Requests and gives up music-stream audio focus on behalf of a PlaybackController, and pauses or
 * resumes that controller as focus changes. The pausedByFocus flag is set only when a focus loss
 * actually paused a playing controller, and it gates the resume when focus returns, so playback
 * the user paused is not restarted. requestFocus and abandonFocus register and remove the same
 * listener object. Errors from the system or the controller are logged and swallowed.
 */
package com.qq.reader.plugin.audiobook.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.RemoteException;

import com.tencent.mars.xlog.Log;

public class AudioFocusHelper {

    private AudioManager audioManager;
    private PlaybackController playback;
    /**
     * True only between a focus loss that paused playback and the next gain that resumes it.
     */
    private boolean pausedByFocus;

    public AudioFocusHelper(Context context, PlaybackController playback) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.playback = playback;
    }


    public boolean requestFocus() {
        try {
            // The focus calls need API level 8; below that, both methods return false without
            // touching AudioManager.
            if (Build.VERSION.SDK_INT >= 8) {
                int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                // Any result other than a grant, including a delayed one, comes back as false.
                return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
        }
        return false;
    }


    public boolean abandonFocus() {
        try {
            if (Build.VERSION.SDK_INT >= 8) {
                // Passing the listener that requestFocus registered is what lets the system match
                // and drop that registration.
                int result = audioManager.abandonAudioFocus(focusListener);
                return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
        }
        return false;
    }

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (Build.VERSION.SDK_INT >= 8) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        try {
                            // Focus loss pauses a playing controller and sets the flag; on
                            // regaining focus the flag is cleared and playback resumes. A
                            // controller the user paused keeps the flag false and stays paused,
                            // and clearing the flag first means a second gain does nothing.
                            if (playback != null && !playback.isPlaying() && pausedByFocus) {
                                pausedByFocus = false;
                                playback.resume();
                            }
                        } catch (RemoteException e) {
                            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        try {
                            // A permanent loss pauses only a controller that is playing, and
                            // records that focus caused the pause.
                            if (playback.isPlaying()) {
                                pausedByFocus = true;
                                playback.pause();
                            }
                        } catch (RemoteException e) {
                            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
                        }
                        break;

                    // A transient loss, including one that would allow ducking, is treated like a
                    // permanent loss: playback pauses instead of lowering the volume.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        try {
                            if (playback.isPlaying()) {
                                pausedByFocus = true;
                                playback.pause();
                            }
                        } catch (RemoteException e) {
                            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
                            e.printStackTrace();
                        } catch (Exception e) {
                            Log.printErrStackTrace("AudioFocusHelper", e, null, null);
                        }
                        break;
                }
            }

        }
    };
}
