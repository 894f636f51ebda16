package com.qq.reader.plugin.tts.model;

/**
 * One voice offered in the TTS panel: id as stored in the reader settings, the name shown, and
 * its type (1 for the online voices the panel adds itself, 0 for the device engine's own).
 */
public class VoiceModel {

    public String id;
    public String name;
    public int type;
}
