package com.qq.reader.common.monitor.v1;

/**
 * A statistics event of one type ("clicked", "shown") on one page, with the item it concerns.
 */
public abstract class MonitorEvent {
    protected final String type;
    protected final String pageName;
    protected final String dataType;
    protected final String dataId;
    protected final int position;

    protected MonitorEvent(EventRecord record) {
        this.type = record.type;
        this.pageName = record.pageName;
        this.dataType = record.dataType;
        this.dataId = record.dataId;
        this.position = record.position;
    }

    /**
     * The page an event belongs to.
     */
    public static class MonitorParam {
        public final String pageName;

        public MonitorParam(String pageName) {
            this.pageName = pageName;
        }
    }

    /**
     * Builder base for the event kinds.
     */
    public abstract static class EventRecord {
        protected final String type;
        protected final String pageName;
        protected String dataType;
        protected String dataId;
        protected int position = -1;

        public EventRecord(String type, String pageName) {
            this.type = type;
            this.pageName = pageName;
        }

        public EventRecord(String type, MonitorParam param) {
            this(type, param == null ? null : param.pageName);
        }

        public EventRecord setDataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public EventRecord setDataId(String dataId) {
            this.dataId = dataId;
            return this;
        }

        public EventRecord setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * Ends the setters; build follows.
         */
        public EventRecord prepare() {
            return this;
        }

        public MonitorEvent build() {
            return buildEvent();
        }

        public abstract MonitorEvent buildEvent();
    }
}
