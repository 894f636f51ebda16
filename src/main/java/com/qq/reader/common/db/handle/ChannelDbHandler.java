package com.qq.reader.common.db.handle;

import com.qq.reader.common.monitor.channel.StatEvent;
import com.qq.reader.core.utils.PrefsHelper;

/**
 * Keeps the channel (stat parameters) each book was added from, by book id, so the book's later
 * statistics can name it.
 */
public class ChannelDbHandler {

    private static final String STORE = "BOOK_CHANNEL";
    private static ChannelDbHandler instance;

    public static synchronized ChannelDbHandler getInstance() {
        if (instance == null) {
            instance = new ChannelDbHandler();
        }
        return instance;
    }

    private ChannelDbHandler() {
    }

    public void saveChannel(StatEvent event) {
        PrefsHelper.putString(STORE, event.getName(), event.getConfig());
    }
}
