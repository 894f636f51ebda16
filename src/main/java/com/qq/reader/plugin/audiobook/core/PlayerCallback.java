package com.qq.reader.plugin.audiobook.core;

/**
 * Receives a player's events: 1 playback completed, 2 media server died, 4 halted.
 */
public interface PlayerCallback {
    void onPlayerEvent(int event, int extra, Object info);
}
