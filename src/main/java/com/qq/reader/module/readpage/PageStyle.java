package com.qq.reader.module.readpage;

/**
 * A style sheet for the page painter.
 */
public interface PageStyle {
}
