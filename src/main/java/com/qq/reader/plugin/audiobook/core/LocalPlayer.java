/*
 * Plays a chapter from local storage through the inherited MediaPlayer, as player type 1. prepare
 * resets the player and recreates the file at StoragePaths.audioDataDir. For an encrypted song it
 * decrypts the source into that file and plays the copy; otherwise it plays the source path
 * directly. The state is 0 while playing, 1 after pause, 2 after release and 6 after halt.
 * Completion and halt are reported as events, and release saves the position reached.
 */
package com.qq.reader.plugin.audiobook.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.paths.StoragePaths;
import com.qq.reader.core.utils.crypto.CryptoUtil;
import com.tencent.mars.xlog.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalPlayer extends BasePlayer {
    /**
     * When no path is given, this falls back to the song's play URL.
     */
    private final String sourcePath2;

    public LocalPlayer(Context ctx, SongInfo songInfo, String startPath, PlayerCallback listener) {
        super(ctx, songInfo, listener, 1);

        this.sourcePath2 = (startPath == null) ? songInfo.getPlayUrl() : startPath;

    }

    @Override
    protected void release() {
        // Set first, so isPlaying reads false from this point on.
        state = 2;
        // The resume position is saved into ReaderConfig.lastPollTime before the MediaPlayer is
        // nulled below; reading it afterwards would give 0.
        if (prepared) {
            /** 保存断点播放 **/
            ReaderConfig.lastPollTime = getCurrentPosition();
            prepared = false;
        }
        if (mediaPlayer != null) {
            this.mediaPlayer.release();
            mediaPlayer = null;
        }
        // After this, prepare returns false because mediaPlayer is null, so a new player is needed
        // for the next chapter.
        context = null;
    }

    @Override
    public boolean isPlaying() {
        return state == 0;
    }

    @Override
    protected boolean prepare() {
        boolean result = false;
        try {
            if (mediaPlayer != null) {
                // reset returns the MediaPlayer to its idle state so a new data source can be set
                // on it.
                mediaPlayer.reset();
                File file = new File(StoragePaths.audioDataDir);
                // The temporary file is deleted and recreated empty before each prepare; if
                // creation fails, prepare returns false.
                if (file.exists()) {
                    file.delete();
                }

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    Log.printErrStackTrace("LocalPlayer", e, null, null);
                    return result;
                }

                // 加密文件先解密到临时文件再播放
                if (songInfo.encrypted) {
                    // A failed decryption leaves prepared false and returns before any data source
                    // is set.
                    if (!copyDecrypted(sourcePath2, songInfo.publishId)) {
                        prepared = false;
                        return result;
                    }
                    mediaPlayer.setDataSource(StoragePaths.audioDataDir);
                } else {
                    mediaPlayer.setDataSource(sourcePath2);
                }

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // This prepare blocks until the source is ready; any exception along the way
                // leaves prepared false.
                mediaPlayer.prepare();
                prepared = true;
            }
        } catch (Exception ex) {
            Log.printErrStackTrace("LocalPlayer", ex, null, null);
            prepared = false;
            ex.printStackTrace();
        }
        result = prepared;

        return result;
    }

    @Override
    protected void pause() {
        // Before a successful prepare the pause is skipped and the state stays unchanged.
        if (mediaPlayer != null && prepared) {
            this.mediaPlayer.pause();
            this.setState(1);
        }
    }

    @Override
    protected void halt() {
        if (mediaPlayer != null) {
            // The MediaPlayer keeps its own state here; only state 6 is set and event 4 is sent to
            // the callback.
            state = 6;
            dispatchEvent(4, 0, null);
        }
    }

    @Override
    protected void startPlayback(boolean isResumeCase) {
        // Both the first start and a resume call start and set state 0, so isPlaying turns true.
        if (mediaPlayer != null) {
            this.mediaPlayer.start();
            state = 0;
        }
    }

    @Override
    protected void setPlayingState() {
        // Marks the state as playing without calling the MediaPlayer.
        if (mediaPlayer != null) {
            this.state = 0;
        }
    }

    @Override
    protected void continuePlayback() {
        if (mediaPlayer != null) {
            this.mediaPlayer.start();
            state = 0;
        }
    }

    @Override
    protected long getBufferedPosition() {
        // A local file needs no buffering, so both buffered values return the constant 100, the
        // same as getMaxProgress.
        return 100;
    }

    @Override
    protected long getBufferedDuration() {
        return 100;
    }

    @Override
    protected long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    protected long seekTo(int progress) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
            // Returns the requested position as given, not the position MediaPlayer actually lands
            // on.
            return progress;
        }
        return 0;
    }

    @Override
    protected int getMaxProgress() {
        return 100;
    }

    @Override
    protected void onPlaybackCompleted(MediaPlayer mp) {
        // dispatch event
        if (songInfo.getIndex() >= 0) {
            // Event 1 is sent only when the song's index is zero or greater.
            this.dispatchEvent(1, 0, null);
        }
    }


    /**
     * Reads the source in 4096-byte blocks, passes each through CryptoUtil.crypt and writes the
     * result to StoragePaths.audioDataDir. The position returned by crypt is carried into the next
     * call so each block continues where the previous one ended. For example, a 10000-byte file is
     * handled as blocks of 4096, 4096 and 1808 bytes. Returns true only after the whole file is
     * copied; any exception returns false, and both streams are closed in finally.
     */
    public boolean copyDecrypted(String sourceFilePath, String publishId) {
        final int BUFFER_LENGTH = 4096;
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        boolean result = false;
        try {
            File sourceFile = new File(sourceFilePath);
            fos = new FileOutputStream(StoragePaths.audioDataDir);
            bis = new BufferedInputStream(new FileInputStream(sourceFile));

            int len = 0;
            int cryptPos = 0;
            byte b[] = new byte[BUFFER_LENGTH];
            while (-1 != (len = bis.read(b, 0, BUFFER_LENGTH))) {
                CryptoUtil.CryptoResult cryptoResult = CryptoUtil.crypt(b, len, cryptPos, publishId);
                cryptPos = cryptoResult.position;
                // Only len bytes are written, so the last, shorter block does not carry leftover
                // bytes from the previous read.
                fos.write(cryptoResult.data, 0, len);
            }
            result = true;
        } catch (Exception e) {
            Log.printErrStackTrace("LocalPlayer", e, null, null);
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.printErrStackTrace("LocalPlayer", e, null, null);
            }
        }
        return result;
    }
}
