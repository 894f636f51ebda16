/*
 * Plays a chapter straight from its network url with the MediaPlayer held by BasePlayer, and
 * reports progress on a 0..100 scale. Most playback calls first check that mediaPlayer is still
 * there and that prepare() succeeded. Before preparation or after release, they do nothing or
 * return 0. State 0 is what isPlaying reads as playing, and continuePlayback, startPlayback and
 * setPlayingState set it. Buffering updates from the player land in bufferedPercent, and the
 * buffered duration is derived from that.
 */
package com.qq.reader.plugin.audiobook.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.mars.xlog.Log;

/**
 * Streams a chapter from its play url (player type 2). Progress runs 0..100; the buffered part is
 * what the player reports while it streams.
 */
public class OnlinePlayer extends BasePlayer {
    private final String url;
    /**
     * Written by the buffering callback and read by the getters. It stays 0 until the first update
     * arrives.
     */
    private volatile int bufferedPercent = 0;

    public OnlinePlayer(Context ctx, SongInfo songInfo, String url, PlayerCallback listener) {
        super(ctx, songInfo, listener, 2);
        this.url = url;
        this.sourcePath = url;
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercent = percent;
            }
        });
    }

    @Override
    protected void release() {
        state = 2;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        context = null;
    }

    @Override
    protected boolean isPlaying() {
        return state == 0;
    }

    @Override
    protected boolean prepare() {
        try {
            if (mediaPlayer != null && url != null) {
                // reset returns a used player to idle so setDataSource is allowed again. The
                // prepare below blocks until the stream is ready or fails.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                prepared = true;
            }
        } catch (Exception e) {
            Log.printErrStackTrace("OnlinePlayer", e, null, null);
            // Any failure, network included, leaves prepared false, which turns the playback calls
            // below into no-ops.
            prepared = false;
        }
        return prepared;
    }

    @Override
    protected long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    protected long seekTo(int position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
            return position;
        }
        return 0;
    }

    @Override
    protected int getMaxProgress() {
        return 100;
    }

    @Override
    protected void halt() {
        if (mediaPlayer != null) {
            state = 6;
            dispatchEvent(4, 0, null);
        }
    }

    @Override
    protected void continuePlayback() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            state = 0;
        }
    }

    @Override
    protected void setPlayingState() {
        if (mediaPlayer != null) {
            state = 0;
        }
    }

    @Override
    protected void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            setState(1);
        }
    }

    @Override
    protected void onPlaybackCompleted(MediaPlayer player) {
        // PlaybackController stops on event 1, so a chapter played on its own (index below 0) is
        // left as it is when it ends.
        if (songInfo.getIndex() >= 0) {
            dispatchEvent(1, 0, null);
        }
    }

    @Override
    protected void startPlayback(boolean first) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            state = 0;
        }
    }

    @Override
    protected long getBufferedDuration() {
        // Multiplied before dividing, in long arithmetic. A 200000 ms chapter with 40 percent
        // buffered gives 200000 * 40 / 100 = 80000 ms.
        return getDuration() * bufferedPercent / 100;
    }

    @Override
    protected long getBufferedPosition() {
        return bufferedPercent;
    }
}
