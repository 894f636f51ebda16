package com.qq.reader.common.monitor.v1.stat;

import com.qq.reader.common.monitor.v1.MonitorEvent;

/**
 * The page a bookstore list reports its shown and click events under.
 */
public class StatPageInfo extends MonitorEvent.MonitorParam {

    public StatPageInfo(String pageName) {
        super(pageName);
    }
}
