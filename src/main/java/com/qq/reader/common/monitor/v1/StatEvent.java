package com.qq.reader.common.monitor.v1;

/**
 * An event of a dialog or page about one book: the builder the buy dialogs use (ShownEvent.Builder,
 * ClickEvent.Builder), with the book, an id, the time and extras.
 */
public abstract class StatEvent extends MonitorEvent {

    protected StatEvent(EventRecord record) {
        super(record);
    }

    public abstract static class Builder extends EventRecord {
        public Builder(String type, String pageName) {
            super(type, pageName);
        }

        public Builder setId(String id) {
            setDataId(id);
            return this;
        }

        public Builder setTime(long time) {
            setEventTime(time);
            return this;
        }

        public Builder setBookId(String bookId) {
            addParam("bid", bookId);
            return this;
        }

        @Override
        public Builder setAction(String action) {
            super.setAction(action);
            return this;
        }

        public Builder putExtra(String key, String value) {
            addParam(key, value);
            return this;
        }
    }
}
