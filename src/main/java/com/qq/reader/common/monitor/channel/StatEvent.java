package com.qq.reader.common.monitor.channel;

/**
 * The channel a book came in through: its name (the book id or a stat code) and the stat
 * parameters sent with it.
 */
public class StatEvent {

    private final String name;
    private final String config;

    public StatEvent(String name, String config) {
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public String getConfig() {
        return config;
    }
}
