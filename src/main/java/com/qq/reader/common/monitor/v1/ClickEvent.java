/*
 * Builds "clicked" monitor events. ClickEventBuilder fills string fields (bid, action, cid,
 * startTime) through chained setters, and build() wraps the builder in a ClickEvent. The nested
 * Builder reuses StatEvent.Builder with the same event name.
 */
package com.qq.reader.common.monitor.v1;

/**
 * 点击统计
 * 
 *
 */
public class ClickEvent extends MonitorEvent {

    /**
     * Private, so ClickEvents come only from the two nested builders, each passing itself as the
     * record.
     */
    private ClickEvent(EventRecord builder) {
        super(builder);
    }

    public static class ClickEventBuilder extends EventRecord {

        public ClickEventBuilder(String statInfo) {
            super("clicked", statInfo);
        }

        public ClickEventBuilder(MonitorParam param) {
            super("clicked", param);
        }

        public ClickEventBuilder setBookId(String bookId) {
            // Each setter writes to the inherited fields map under a short key and returns the
            // builder for chaining; calling one twice keeps only the later value.
            fields.put("bid", bookId);
            return this;
        }

        public ClickEventBuilder setActionId(String actionId) {
            fields.put("action", actionId);
            return this;
        }

        public ClickEventBuilder setCid(String cid) {
            fields.put("cid", cid);
            return this;
        }

        /** When what was clicked came up (ms). */
        public ClickEventBuilder setStartTime(long startTime) {
            // Stored as the decimal string of the number, e.g. 1500 becomes "1500".
            fields.put("startTime", String.valueOf(startTime));
            return this;
        }

        public ClickEvent build() {
            return new ClickEvent(this);
        }

        /**
         * Lets callers that hold only an EventRecord get the typed event; it just delegates to
         * build().
         */
        @Override
        public MonitorEvent buildEvent() {
            return build();
        }
    }

    /**
     * The buy dialogs' builder: a "clicked" event with the book, an id, the time and extras.
     */
    public static class Builder extends StatEvent.Builder {
        public Builder(String pageName) {
            super("clicked", pageName);
        }

        @Override
        public MonitorEvent buildEvent() {
            return new ClickEvent(this);
        }
    }
}
