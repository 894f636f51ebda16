/*
 * Defines the intent action names, extra keys and command values that the audiobook playback code
 * uses for broadcasts and service commands. Each string is a fixed prefix followed by
 * packageSuffix. The constants are therefore computed once, when the class is initialized.
 */
package com.qq.reader.plugin.audiobook.core;

public final class PlaybackActions {

    /**
     * The constants below are computed from this field at class initialization, so assigning it
     * later does not change them. Moving it below them would be an illegal forward reference and
     * would not compile.
     */
    public static String packageSuffix = ".qqmusic4zmini4reader";

    public static final String ACTION_SERVICE_EXIT = "com.qq.reader.music.ACTION_SERVICE_EXIT" + packageSuffix;
    public static final String ACTION_SERVICE_TOGGLEPAUSE = "com.qq.reader.music.ACTION_SERVICE_TOGGLEPAUSE" + packageSuffix;
    public static final String ACTION_SERVICE_PREVIOUS = "com.qq.reader.music.ACTION_SERVICE_PREVIOUS" + packageSuffix;
    public static final String ACTION_SERVICE_NEXT = "com.qq.reader.music.ACTION_SERVICE_NEXT" + packageSuffix;
    public static final String ACTION_SERVICE_PAUSE = "com.qq.reader.music.ACTION_SERVICE_PAUSE" + packageSuffix;

    /**
     * As the comments below state, a command is named by the CMD_NAME key and takes one of the
     * CMD_ values.
     */
    public static final String ACTION_SERVICE_CMD = "com.qq.reader.music.ACTION_SERVICE_CMD" + packageSuffix;

    public static final String ACTION_META_CHANGED = "com.qq.reader.music.ACTION_META_CHANGED" + packageSuffix; //广播 meta changed
    public static final String ACTION_PLAYLIST_CHANGED = "com.qq.reader.music.ACTION_PLAYLIST_CHANGED" + packageSuffix;//广播 playlist changed
    public static final String ACTION_PLAYSTATE_CHANGED = "com.qq.reader.music.ACTION_PLAYSTATE_CHANGED" + packageSuffix;//广播 PlayState changed
    public static final String ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY = "com.qq.reader.music.ACTION_PLAYSTATE_AUDIO_BECOMING_NOISY" + packageSuffix; //广播 audio noisy
    public static final String ACTION_PLAYBACK_COMPLETE = "com.qq.reader.music.ACTION_PLAYBACK_COMPLETE" + packageSuffix;


    public static final String ACTION_AUTHORIZE_FAILED = "com.qq.reader.music.ACTION_AUTHORIZE_FAILED" + packageSuffix; //广播 网络授权错误
    public static final String ACTION_NET_ERROR = "com.qq.reader.music.ACTION_NET_ERROR" + packageSuffix; //广播 网络错误

    public static final String ACTION_SERVICE_START_PLAY = "com.qq.reader.music.ACTION_SERVICE_START_PLAY" + packageSuffix;//广播 准备开始播放

    //广播附加的extra 的key
    public static final String KEY_SONGINFO = "com.qq.reader.music.ACTION_SERVICE_KEY_SONGINFO" + packageSuffix;
    public static final String KEY_PLAY_STATE = "com.qq.reader.music.ACTION_SERVICE_KEY_PLAY_STATE" + packageSuffix;
    public static final String KEY_EXTRA = "com.qq.reader.music.ACTION_SERVICE_KEY_EXTRA" + packageSuffix;

    //播放命令的key
    public static final String CMD_NAME = "com.qq.reader.music.ACTION_SERVICE_CMD_NAME" + packageSuffix;
    //播放命令的值
    public static final String CMD_TOGGLE_PAUSE = "com.qq.reader.music.ACTION_SERVICE_CMD_TOGGLE_PAUSE" + packageSuffix;
    /**
     * Each command value is a distinct full string, so a receiver can tell commands apart by
     * comparing strings for equality.
     */
    public static final String CMD_STOP = "com.qq.reader.music.ACTION_SERVICE_CMD_STOP" + packageSuffix;
    public static final String CMD_PAUSE = "com.qq.reader.music.ACTION_SERVICE_CMD_PAUSE" + packageSuffix;
    public static final String CMD_PREVIOUS = "com.qq.reader.music.ACTION_SERVICE_CMD_PREVIOUS" + packageSuffix;
    public static final String CMD_NEXT = "com.qq.reader.music.ACTION_SERVICE_CMD_NEXT" + packageSuffix;
}
