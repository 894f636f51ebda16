package com.qq.reader.plugin.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.plugin.tts.model.VoiceModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The app's speech engine: speaks text through the device's TextToSpeech with the chosen
 * speed, voice and mode, and can speak the last text again after a setting changed.
 */
public class TtsManager implements TtsController {

    private static TtsManager instance;

    private TextToSpeech engine;
    private boolean ready;
    private String text;
    private int speed = 50;
    private String voiceId = "";
    private int mode;

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    private TextToSpeech engine() {
        if (engine == null) {
            engine = new TextToSpeech(BaseApplication.getInstance(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready) {
                        applySettings();
                        if (text != null) {
                            engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts");
                        }
                    }
                }
            });
        }
        return engine;
    }

    /**
     * Speed 50 is the normal rate; the panel's 10 to 100 map to a fifth up to twice that.
     */
    private void applySettings() {
        engine.setSpeechRate(speed / 50f);
        Voice voice = findVoice(voiceId);
        if (voice != null) {
            engine.setVoice(voice);
        }
    }

    private Voice findVoice(String id) {
        Set<Voice> voices = ready ? engine.getVoices() : null;
        if (voices == null || id == null) {
            return null;
        }
        for (Voice voice : voices) {
            if (id.equalsIgnoreCase(voice.getName())) {
                return voice;
            }
        }
        return null;
    }

    @Override
    public void speak(String text) {
        this.text = text;
        TextToSpeech tts = engine();
        if (ready && text != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts");
        }
    }

    @Override
    public void stop() {
        if (engine != null && ready) {
            engine.stop();
        }
    }

    /**
     * Speaks the last text again, with the settings as they are now.
     */
    public void restart() {
        if (text != null) {
            speak(text);
        }
    }

    @Override
    public void setSpeed(int percent) {
        speed = percent;
        if (engine != null && ready) {
            engine.setSpeechRate(speed / 50f);
        }
    }

    public void setVoice(String id) {
        voiceId = id;
        Voice voice = findVoice(id);
        if (voice != null) {
            engine.setVoice(voice);
        }
    }

    /**
     * 0 lets online voices be used, 1 keeps to offline ones; the device engine then skips voices
     * that need the network.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The device engine's voices (a new list each call; empty until the engine is up). With
     * mode 1 only those that work without network.
     */
    public List<VoiceModel> getVoiceList() {
        List<VoiceModel> list = new ArrayList<VoiceModel>();
        Set<Voice> voices = ready ? engine.getVoices() : null;
        if (voices != null) {
            for (Voice voice : voices) {
                if (mode == 1 && voice.isNetworkConnectionRequired()) {
                    continue;
                }
                VoiceModel model = new VoiceModel();
                model.id = voice.getName();
                model.name = voice.getName();
                model.type = 0;
                list.add(model);
            }
        }
        return list;
    }

    /**
     * The settings panel was closed with back or an outside tap. Its changes were applied as
     * they were made, so playback goes on as it is.
     */
    public void onSettingDialogCancelled() {
    }
}
