package com.qq.reader.common.monitor.v1;

import com.qq.reader.common.monitor.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A statistics event of one type ("clicked", "shown") on one page, with the item it concerns.
 */
public abstract class MonitorEvent {
    protected final String type;
    protected final String pageName;
    protected final String dataType;
    protected final String dataId;
    protected final int position;
    /**
     * Further fields of the event (page id, item id, action, ...), by name; only those set.
     */
    protected final Map<String, String> fields;

    protected MonitorEvent(EventRecord record) {
        this.type = record.type;
        this.pageName = record.pageName;
        this.dataType = record.dataType;
        this.dataId = record.dataId;
        this.position = record.position;
        this.fields = new HashMap<>(record.fields);
    }

    /**
     * Queues the event with the statistics manager under its type.
     */
    public void report() {
        Map<String, String> params = new HashMap<>(fields);
        if (pageName != null) {
            params.put("page", pageName);
        }
        if (dataType != null) {
            params.put("dataType", dataType);
        }
        if (dataId != null) {
            params.put("dataId", dataId);
        }
        if (position != -1) {
            params.put("position", String.valueOf(position));
        }
        StatisticsManager.getInstance().addEvent(type, params);
    }

    /**
     * The event is done: queued like report().
     */
    public void commit() {
        report();
    }

    /**
     * The page an event belongs to.
     */
    public static class MonitorParam {
        public final String pageName;

        /** The id of the page's subject (an editor, a column), or null. */
        public final String pageId;

        public MonitorParam(String pageName) {
            this(pageName, null);
        }

        public MonitorParam(String pageName, String pageId) {
            this.pageName = pageName;
            this.pageId = pageId;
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
        protected final Map<String, String> fields = new HashMap<>();

        public EventRecord(String type, String pageName) {
            this.type = type;
            this.pageName = pageName;
        }

        public EventRecord(String type, MonitorParam param) {
            this(type, param == null ? null : param.pageName);
            if (param != null && param.pageId != null) {
                fields.put("pageId", param.pageId);
            }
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

        public EventRecord setPageId(String pageId) {
            fields.put("pageId", pageId);
            return this;
        }

        /** The id of the position (slot) the event happened at. */
        public EventRecord setPositionId(String positionId) {
            fields.put("positionId", positionId);
            return this;
        }

        public EventRecord setItemId(long itemId) {
            fields.put("itemId", String.valueOf(itemId));
            return this;
        }

        public EventRecord setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventRecord setRefId(String refId) {
            fields.put("refId", refId);
            return this;
        }

        public EventRecord setIndex(int index) {
            fields.put("index", String.valueOf(index));
            return this;
        }

        public EventRecord setExtMap(Map<String, String> extMap) {
            if (extMap != null) {
                fields.putAll(extMap);
            }
            return this;
        }

        /**
         * One more field of the event under its own name.
         */
        public EventRecord addParam(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public EventRecord setExtra(String extra) {
            fields.put("extra", extra);
            return this;
        }

        /**
         * Ends the setters; build follows.
         */
        public EventRecord prepare() {
            return this;
        }

        /**
         * Ends the setters (the rank lists' name for prepare); build follows.
         */
        public EventRecord create() {
            return prepare();
        }

        public EventRecord setColumnId(String columnId) {
            fields.put("columnId", columnId);
            return this;
        }

        /** The display position of the column the event happened in. */
        public EventRecord setColumnDis(String columnDis) {
            fields.put("columnDis", columnDis);
            return this;
        }

        /** The item's place in its list: the event's position. */
        public EventRecord setDataPosition(int position) {
            return setPosition(position);
        }

        public EventRecord setExtInfo(String extInfo) {
            fields.put("extInfo", extInfo);
            return this;
        }

        public EventRecord setPageDataId(String pageDataId) {
            fields.put("pageDataId", pageDataId);
            return this;
        }

        /**
         * The time of the event, ms since the epoch.
         */
        public EventRecord setEventTime(long time) {
            fields.put("time", String.valueOf(time));
            return this;
        }

        public EventRecord setTimestamp(long time) {
            return setEventTime(time);
        }

        public MonitorEvent build() {
            return buildEvent();
        }

        public abstract MonitorEvent buildEvent();
    }
}
