/*
 * Base for the audiobook players. Each instance owns a MediaPlayer created here with a partial
 * wake lock and the shared error and completion listeners, plus an integer state that starts at 3.
 * Subclasses implement the playback operations. Both the subclasses and the listeners report
 * through dispatchEvent to one PlayerCallback, passing an event code, an extra value and an info
 * object.
 */
package com.qq.reader.plugin.audiobook.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.tencent.mars.xlog.Log;

public abstract class BasePlayer extends Thread {
    protected MediaPlayer mediaPlayer;
    /**
     * Subclasses write this directly or through setState, and getPlayState returns it.
     */
    protected int state = 3;
    protected SongInfo songInfo;
    protected String sourcePath;
    protected boolean prepared;
    protected Context context;
    private final PlayerCallback listener;
    /**
     * Fixed for each subclass at construction (LocalPlayer passes 1); AudioPlayer reads it to
     * report which kind of player is active.
     */
    public final int playerType;

    public BasePlayer(Context context, SongInfo songInfo, PlayerCallback listener, int type) {
        this.songInfo = songInfo;
        this.listener = listener;
        this.context = context;
        this.playerType = type;

        this.mediaPlayer = new MediaPlayer();

        // A partial wake lock keeps the CPU running during playback while the screen is off.
        mediaPlayer.setWakeMode(this.context, PowerManager.PARTIAL_WAKE_LOCK);

        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    protected final void dispatchEvent(int event, int extra, Object info) {
        // With a null callback, every event is dropped.
        if (listener != null) {
            listener.onPlayerEvent(event, extra, info);
        }
    }

    /**
     * Sets the same volume on the left and right channels; any exception is logged, not thrown.
     */
    protected void setVolume(float vol) {
        try {
            mediaPlayer.setVolume(vol, vol);
        } catch (Exception e) {
            Log.printErrStackTrace("APlayer", e, null, null);
        }
    }

    protected abstract void release();

    protected abstract boolean isPlaying();

    protected abstract boolean prepare();

    protected abstract long getCurrentPosition();

    protected abstract long getDuration();

    protected abstract long seekTo(int position);

    protected abstract int getMaxProgress();

    protected abstract void halt();

    protected abstract void continuePlayback();

    protected abstract void setPlayingState();

    protected abstract void pause();

    protected abstract void onPlaybackCompleted(MediaPlayer player);

    protected abstract void startPlayback(boolean first);

    protected abstract long getBufferedDuration();

    protected abstract long getBufferedPosition();

    protected void setState(int state) {
        this.state = state;
    }

    protected int getPlayState() {
        return state;
    }

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            boolean keep = true;

            // Only a server-died error is reported, as event 2 with the song info, and it returns
            // true so MediaPlayer treats it as handled. Any other error returns false, which makes
            // MediaPlayer invoke the completion listener next.
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                    dispatchEvent(2, 0, songInfo);
                    break;
                }
                default:
                    keep = false;
            }
            return keep;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The subclass decides whether a completion turns into an event.
            onPlaybackCompleted(mp);
        }
    };

}
