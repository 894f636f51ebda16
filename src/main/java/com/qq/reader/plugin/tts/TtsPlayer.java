/*
 * Sends the pager's current page text to a TtsController and keeps a playing flag. start needs
 * both a controller and an engine from bind. release unbinds the engine, so start fails again
 * until bind is called.
 */
package com.qq.reader.plugin.tts;

import com.qq.reader.readengine.fileparse.FileParser;
import com.qq.reader.readengine.kernel.BaseReadEngine;
import com.qq.reader.readengine.kernel.ReadPager;

/**
 * Reads the pager's current page aloud through its controller. Without a controller nothing
 * plays.
 */
public class TtsPlayer {

    private final ReadPager pager;
    private FileParser fileParser;
    private BaseReadEngine engine;
    private TtsController controller;
    private boolean playing;

    public TtsPlayer(ReadPager pager) {
        this.pager = pager;
    }

    public void setFileParser(FileParser fileParser) {
        this.fileParser = fileParser;
    }

    public void setController(TtsController controller) {
        this.controller = controller;
    }

    public TtsController getController() {
        return controller;
    }

    public void bind(BaseReadEngine engine) {
        this.engine = engine;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean start() {
        if (controller == null || engine == null) {
            return false;
        }
        controller.speak(pager.getPageText());
        // Set once the text is handed over. With TtsManager, speech may begin only later, when its
        // engine is ready.
        playing = true;
        return true;
    }

    public void setSpeed(int percent) {
        if (controller != null) {
            // The percent is passed on unchanged; TtsManager reads 50 as normal speed.
            controller.setSpeed(percent);
        }
    }

    public void release() {
        if (controller != null && playing) {
            controller.stop();
        }
        playing = false;
        engine = null;
    }
}
