/*
 * Turns media button broadcasts into calls on the audio book's PlaybackController, which it reads
 * from AudioBookCore.AudioBookCoreHolder. Before any chapter has started, that holder is null and
 * a press does nothing.
 */
package com.qq.reader.plugin.audiobook.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Hardware media buttons (headset, bluetooth) for the audio book being played: play/pause toggles,
 * stop ends playback.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcasts that reach this receiver are ignored.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Read once into a local, so a release() that nulls the holder part way through cannot
        // make a later call here hit null.
        PlaybackController playback = AudioBookCore.AudioBookCoreHolder;
        // Each press delivers a down and an up event. Acting only on the down keeps one press from
        // toggling twice.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || playback == null) {
            return;
        }
        try {
            switch (event.getKeyCode()) {
                // A headset's single button arrives as HEADSETHOOK and is treated like play/pause.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (playback.isPlaying()) {
                        playback.pause();
                    } else {
                        playback.resume();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    playback.resume();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    playback.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    playback.stop();
                    break;
                default:
                    break;
            }
        } catch (RemoteException e) {
            // a local call: the player is in this process
        }
    }
}
