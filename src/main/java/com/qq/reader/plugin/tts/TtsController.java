package com.qq.reader.plugin.tts;

/**
 * Speaks text for the TTS player.
 */
public interface TtsController {

    void speak(String text);

    void stop();

    void setSpeed(int percent);
}
