package com.qq.reader.common.monitor;

/**
 * Listener handed to a monitor at init.
 */
public interface MonitorListener {
}
