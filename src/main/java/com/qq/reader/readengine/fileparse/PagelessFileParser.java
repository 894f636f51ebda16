package com.qq.reader.readengine.fileparse;

/**
 * A parser for a format that is not read by page, so its pages get no numbers.
 */
public abstract class PagelessFileParser extends FileParser {
}
