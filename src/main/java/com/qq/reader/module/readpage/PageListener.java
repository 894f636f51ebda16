package com.qq.reader.module.readpage;

/**
 * Listens to the page painter.
 */
public interface PageListener {
}
