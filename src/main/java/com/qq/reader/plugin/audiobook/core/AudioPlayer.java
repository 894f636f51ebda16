/*
 * Holds one active BasePlayer at a time and forwards control and query calls to it. For each
 * chapter, play chooses between local and online playback. Before building and preparing a new
 * player, play releases any previous one. While no player exists, the other methods either do
 * nothing or return a default: state 3, position 0, type 0, not playing.
 */
package com.qq.reader.plugin.audiobook.core;

import android.content.Context;

import com.qq.reader.common.utils.BookFileUtils;
import com.tencent.mars.xlog.Log;

import java.io.File;

public class AudioPlayer {

    private BasePlayer player = null;
    /**
     * The same callback is handed to every player created, so events from each chapter reach one
     * listener.
     */
    private final PlayerCallback listener;


    public AudioPlayer(PlayerCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns what prepare reports, or false if building or preparing throws. After a failure the
     * field can still hold a player that is not prepared.
     */
    public boolean play(Context ctx, SongInfo songInfo, int startPos) {
        boolean result = false;
        try {
            if (this.player != null) {
                player.release();
            }

            // The local path is derived from the book id and chapter id. A null path or a missing
            // file falls back to streaming from the song's play URL, and only an existing file is
            // played through LocalPlayer.
            final String playerPath = BookFileUtils.getChapterFilePath(String.valueOf(songInfo.getBookId()), songInfo.chapter.getChapterId());
            if (playerPath != null) {
                File file = new File(playerPath);
                if (!file.exists()) {
                    player = new OnlinePlayer(ctx, songInfo, songInfo.getPlayUrl(), this.listener);
                } else {
                    player = new LocalPlayer(ctx, songInfo, playerPath, this.listener);
                }
            } else {
                player = new OnlinePlayer(ctx, songInfo, songInfo.getPlayUrl(), this.listener);
            }
            result = player.prepare();
        } catch (Exception ex) {
            Log.printErrStackTrace("AudioPlayer", ex, null, null);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike release, this also drops the reference, so later calls fall through to the defaults.
     */
    public void releaseAndClear() {
        if (this.player != null) {
            player.release();
            player = null;
        }
    }

    public void startPlayback(boolean first) {
        if (this.player != null) {
            this.player.startPlayback(first);
        }
    }

    /**
     * Keeps the reference, so queries made afterwards still reach the released player.
     */
    public void release() {
        if (player != null)
            player.release();
    }

    public void halt() {
        if (player != null) {
            player.halt();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void setPlayingState() {
        if (player != null) {
            player.setPlayingState();
        }
    }

    public void continuePlayback() {
        if (player != null) {
            player.continuePlayback();
        }
    }

    public int getPlayState() {
        if (player != null) {
            return player.getPlayState();
        }
        // This matches the initial state of BasePlayer, so having no player and having a fresh
        // player report the same value.
        return 3;
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getPlayerType() {
        return player != null ? player.playerType : 0;
    }

    public long seekTo(int progress) {
        return player != null ? player.seekTo(progress) : 0;
    }

    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : 0;
    }

    public long getBufferedDuration() {
        return player != null ? player.getBufferedDuration() : 0;
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }
}
