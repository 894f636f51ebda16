/*
 * Declares the callbacks an audio player reports through: state changes, event data, progress with
 * position and duration, and command results.
 */
package com.qq.reader.cservice.download.audio;

import android.os.Bundle;

/**
 * 音频播放回调接口。
 */
public interface AudioCallback {

    void onStateChanged(int status);

    void onEventData(int dataId, Bundle args);

    /** 进度更新回调，参数含 ext Bundle */
    boolean onProgressUpdate(Bundle ext, long currentPos, long duration);

    void onCommand(int cmd, Bundle result);
}
