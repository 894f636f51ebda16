package com.qq.reader.common.monitor.v1;

/**
 * 展示事件
 * 
 *
 */
public class ShownEvent extends MonitorEvent {

    private ShownEvent(EventRecord builder) {
        super(builder);
    }

    /**
     * Builder whose event type is always "shown"; buildEvent lets generic code build without
     * knowing the concrete event class.
     */
    public static class ShownEventBuilder extends EventRecord {
        public ShownEventBuilder(String statInfo) {
            super("shown", statInfo);
        }

        public ShownEventBuilder(MonitorParam param) {
            super("shown", param);
        }

        public ShownEventBuilder setBookId(String bookId) {
            fields.put("bid", bookId);
            return this;
        }

        public ShownEventBuilder setCid(String cid) {
            fields.put("cid", cid);
            return this;
        }

        /** When what was shown came up (ms). */
        public ShownEventBuilder setStartTime(long startTime) {
            fields.put("startTime", String.valueOf(startTime));
            return this;
        }

        /** Marks the event as coming from its page (the page name given to the builder). */
        public ShownEventBuilder setSource() {
            fields.put("source", pageName);
            return this;
        }

        public ShownEvent build() {
            return new ShownEvent(this);
        }

        @Override
        public MonitorEvent buildEvent() {
            return build();
        }
    }

    /**
     * The buy dialogs' builder: a "shown" event with the book, an id, the time and extras.
     */
    public static class Builder extends StatEvent.Builder {
        public Builder(String pageName) {
            super("shown", pageName);
        }

        @Override
        public MonitorEvent buildEvent() {
            return new ShownEvent(this);
        }
    }
}
