package com.qq.reader.plugin.audiobook.core;

import android.content.Context;
import android.os.RemoteException;

import com.qq.reader.common.mark.OnlineChapter;

/**
 * Plays one audio book chapter at a time through an AudioPlayer, holding audio focus while it
 * plays. Once playing it is AudioBookCore.AudioBookCoreHolder. stop and getCurrentSong keep the
 * RemoteException of the play service interface they stand for.
 */
public class PlaybackController implements PlayerCallback {
    private static PlaybackController instance;

    public OnlineChapter currentChapter;
    private final AudioPlayer player = new AudioPlayer(this);
    private SongInfo currentSong;
    private AudioFocusHelper focusHelper;

    public static synchronized PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    /**
     * Plays the chapter from startPos (milliseconds); false when it cannot be prepared.
     */
    public synchronized boolean play(Context context, SongInfo song, int startPos) {
        if (!player.play(context, song, startPos)) {
            return false;
        }
        currentSong = song;
        currentChapter = song.chapter;
        if (focusHelper == null) {
            focusHelper = new AudioFocusHelper(context.getApplicationContext(), this);
        }
        focusHelper.requestFocus();
        if (startPos > 0) {
            player.seekTo(startPos);
        }
        player.startPlayback(true);
        AudioBookCore.AudioBookCoreHolder = this;
        return true;
    }

    public synchronized SongInfo getCurrentSong() throws RemoteException {
        return currentSong;
    }

    public boolean isPlaying() throws RemoteException {
        return player.isPlaying();
    }

    public void pause() throws RemoteException {
        player.pause();
    }

    public void resume() throws RemoteException {
        player.continuePlayback();
    }

    /**
     * Ends playback and frees the player.
     */
    public synchronized void stop() throws RemoteException {
        player.releaseAndClear();
        if (focusHelper != null) {
            focusHelper.abandonFocus();
        }
        currentSong = null;
        currentChapter = null;
    }

    @Override
    public void onPlayerEvent(int event, int extra, Object info) {
        // 1: the chapter played to its end; 2: the media server died. Either way playback is over.
        if (event == 1 || event == 2) {
            try {
                stop();
            } catch (RemoteException e) {
                // local call
            }
        }
    }
}
