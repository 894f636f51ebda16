package com.qq.reader.config;

/**
 * The reader settings under their top-level name; the members are those of
 * ChannelHelper.ReaderSettings.
 */
public class ReaderSettings extends ChannelHelper.ReaderSettings {
}
